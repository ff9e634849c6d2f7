/*
 * Waits half a second off the UI thread, then, back on the UI thread, kills the app's own process
 * and calls System.exit(0).
 */
package com.allerel.market;

import android.os.AsyncTask;

final class ExitTask extends AsyncTask<Object, Integer, Object> {

	private JMarketView marketView;

	ExitTask(JMarketView marketView) {
		this.marketView = marketView;
	}

	@Override
	protected String[] doInBackground(Object... params) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
