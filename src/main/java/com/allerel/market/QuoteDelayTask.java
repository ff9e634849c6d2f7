/*
 * Waits one second on a background thread, then sends code 87 through ToastHelper on the UI thread
 * with no condition.
 */
package com.allerel.market;

import android.os.AsyncTask;

import com.allerel.ToastHelper;

final class QuoteDelayTask extends AsyncTask {

    private JQuoteMC mc;

    QuoteDelayTask(JQuoteMC host) {
        this.mc = host;
    }

    private static String[] sleepOneSecond() {
        // An interrupt ends the wait early; the task still finishes and sends the code.
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        return sleepOneSecond();
    }

    @Override
    protected final void onPostExecute(Object result) {
        ToastHelper.sendCode(87);
    }
}
