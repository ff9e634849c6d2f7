/*
 * Widens tradeLoginButton2's touch target by 10 pixels above and below and installs it as a
 * TouchDelegate on the anchor view.
 */
package com.allerel.market;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

final class TouchAreaExpander implements Runnable {

    private JMarketTaxi taxi;
    private final View view;

    TouchAreaExpander(JMarketTaxi host, View anchor) {
        this.taxi = host;
        this.view = anchor;
    }

    @Override
    public final void run() {
        Rect bounds = new Rect();
        // getHitRect reads the button's laid-out bounds in its parent's coordinates, so this has
        // to run after layout.
        taxi.tradeLoginButton2.getHitRect(bounds);
        bounds.top -= 10;
        bounds.bottom += 10;
        view.setTouchDelegate(new TouchDelegate(bounds, taxi.tradeLoginButton2));
    }
}
