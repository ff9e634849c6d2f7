/*
 * Waits off the main thread for a stock's F10 text, then updates the F10Popup views on the main
 * thread. doInBackground polls getNewsText. onPostExecute reads the text again and shows either a
 * no-data message or the text itself.
 */
package com.allerel.system;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;

import com.allerel.R;

final class WaitForDataTask extends AsyncTask {
    private F10Popup owner;

    WaitForDataTask(F10Popup f10Popup) {
        this.owner = f10Popup;
    }

    // polls for the F10 text up to five times, 500 ms apart
    private String[] waitForData() {
        boolean completed = false;
        int waitCount = 0;
        // Each pass sleeps even when it ends the loop, so a text found on the first check still
        // costs 500 ms, and five misses take 2.5 s.
        while (!completed) {
            String F10 = this.owner.stockData.getNewsText();
            if (F10.equals("")) {
                completed = false;
            } else {
                completed = true;
            }
            if (waitCount == 4) {
                completed = true;
            }
            waitCount++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
        // Always null; onPostExecute re-reads the text rather than using this result.
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return waitForData();
    }

    @Override
    protected final void onPostExecute(Object result) {
        String[] s = (String[]) result;
        String F10 = this.owner.stockData.getNewsText();
        // Empty text shows the notice icon and message. Otherwise
        // rootLayout is hidden and the text is shown left-aligned.
        this.owner.progressBar.setVisibility(View.GONE);
        this.owner.scrollView.setVisibility(View.VISIBLE);
        if (F10.equals("")) {
            this.owner.infoImage.setBackgroundResource(R.drawable.icon_notice);
            this.owner.loadingView.setText("抱歉，暂无资料");
            this.owner.progressBar.setVisibility(View.GONE);
        } else {
            this.owner.rootLayout.setVisibility(View.GONE);
            this.owner.scrollView.setVisibility(View.VISIBLE);
            this.owner.contentView.setText(F10);
            this.owner.contentView.setGravity(Gravity.LEFT);
        }
        super.onPostExecute(s);
    }
}
