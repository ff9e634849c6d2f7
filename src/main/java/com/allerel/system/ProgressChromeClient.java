/*
 * Chrome client that copies WebView load progress, 0 to 100, into the registration activity's
 * progress dialog and cancels the dialog once progress reaches 100.
 */
package com.allerel.system;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
    private JQuoteRegeist activity;

    ProgressChromeClient(JQuoteRegeist activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(WebView view, int progress) {
        this.activity.progressDialog.setProgress(progress);
        if(progress == 100) {
            if(this.activity.progressDialog != null) {
                this.activity.progressDialog.cancel();
            }
        }

    }
}
