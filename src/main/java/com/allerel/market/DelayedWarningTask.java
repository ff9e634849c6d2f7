/*
 * Waits half a second off the UI thread, then sends code 900 through ToastHelper when the host's
 * savedLoginCount exceeds AppConfig.maxTradeCount.
 */
package com.allerel.market;

import android.os.AsyncTask;

import com.allerel.AppConfig;
import com.allerel.ToastHelper;

public final class DelayedWarningTask extends AsyncTask {

    private JMarketTaxi taxi;

    public DelayedWarningTask(JMarketTaxi host) {
        this.taxi = host;
    }

    private static String[] sleepHalfSecond() {
        // An interrupt ends the wait early and is swallowed, so the task still completes with null
        // as its result.
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        return sleepHalfSecond();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The test is strict, so a count equal to the maximum sends nothing.
        if (taxi.savedLoginCount > AppConfig.maxTradeCount) {
            ToastHelper.sendCode(900);
        }
    }
}
