/*
 * Click handler bound to one phone number: it builds a tel: URI and starts the dial action, which
 * opens the dialer with the number filled in rather than placing the call.
 */
package com.allerel.market;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DialClickListener implements View.OnClickListener {
    private final String phoneNumber;
    private JMarketView view;

    DialClickListener(JMarketView view, String phoneNumber) {
        this.view = view;
        this.phoneNumber = phoneNumber;
    }

    public final void onClick(View clicked) {
        Uri uri = Uri.parse("tel:" + this.phoneNumber);
        Intent intent = new Intent("android.intent.action.DIAL", uri);
        this.view.startActivity(intent);
    }
}
