/*
 * Waits half a second on a background thread, then on the UI thread tells the given JMarketTaxi to
 * apply its quick state. The background result is always null and is not used.
 */
package com.allerel.market;

import android.os.AsyncTask;

final class DelayedRefreshTask extends AsyncTask {
	private JMarketTaxi taxi;

	DelayedRefreshTask(JMarketTaxi taxiView) {
		this.taxi = taxiView;
	}

	private static String[] sleepHalfSecond() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return sleepHalfSecond();
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.taxi.applyQuickState();
		return;
	}
}
