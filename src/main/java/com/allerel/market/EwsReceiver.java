/*
 * Receiver for the quote view. When the RESUME_CURRENTVIEW action, prefixed with the app's package
 * name, arrives with an empty msg extra, it logs that a dialog closed and sets the view's
 * currentView back to 598 if it holds any other value.
 */
package com.allerel.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EwsReceiver extends BroadcastReceiver {
    private JQuoteEWS ews;

    EwsReceiver(JQuoteEWS ews) {
        this.ews = ews;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String msg = intent.getStringExtra("msg");
        if(action.equals(this.ews.getPackageName() + ".action.RESUME_CURRENTVIEW") && msg.equals("")) {
            System.out.println("==================对话框关闭=======================");
            if(this.ews.currentView != 598) {
                System.out.println("===================重新选取===================");
                this.ews.currentView = 598;
            }
        }

    }
}
