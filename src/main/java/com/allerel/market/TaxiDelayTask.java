/*
 * Sleeps about three seconds in the background, then clears the static JMarketTaxi.configChanging
 * flag on the UI thread. An interrupt ends the wait early without skipping the clear.
 */
package com.allerel.market;

import android.os.AsyncTask;

public final class TaxiDelayTask extends
AsyncTask {

	private JMarketTaxi taxi;

	private static String[] sleepThreeSeconds()
	{
		try
		{
			Thread.sleep(3000L);
		}
		catch(InterruptedException e) { }
		return null;
	}

	public TaxiDelayTask(JMarketTaxi taxi) {
		this.taxi = taxi;
	}
	
    protected final Object doInBackground(Object... params) {
        return sleepThreeSeconds();
    }

    protected final void onPostExecute(Object params) {
        JMarketTaxi.configChanging = false;
    }
}
