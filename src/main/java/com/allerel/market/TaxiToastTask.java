/*
 * After a 200 ms background sleep, sends code 34850 through ToastHelper on the UI thread. An
 * interrupt is printed and the code is still sent.
 */
package com.allerel.market;

import android.os.AsyncTask;

import com.allerel.ToastHelper;

final class TaxiToastTask extends AsyncTask {
	private JMarketTaxi taxi;

	private static String[] sleepBriefly()
	{
		try
		{
			Thread.sleep(200L);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	TaxiToastTask(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	protected final Object doInBackground(Object... params) {
		return sleepBriefly();
	}

	protected final void onPostExecute(Object params) {
		ToastHelper.sendCode(34850);
	}

}
