/*
 * Waits half a second on a background thread and then, on the UI thread, sends code 912 through
 * ToastHelper.
 */
package com.allerel.market;

import android.os.AsyncTask;

import com.allerel.ToastHelper;

public final class DelayTask extends AsyncTask
{
	
    private JMarketTaxi taxi;
    
    public DelayTask(JMarketTaxi activity) {
    	super();
        this.taxi = activity;
    }
    
    /**
     * An interrupted sleep is ignored. The return value is always null and carries no data.
     */
    private static String[] pauseBriefly()
    {
    	try {
			Thread.sleep(500L);
		} 
    	catch (InterruptedException e) {
		}
    	return null;
    }

	
	@Override 
	protected Object doInBackground(Object... params)
	{
		return pauseBriefly();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		ToastHelper.sendCode(912);
	}
}
