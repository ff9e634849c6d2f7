/*
 * Hides the host's keyboard on every touch event of the view.
 */
package com.allerel.market;

import android.view.MotionEvent;
import android.view.View;

final class ResetTouchListener implements View.OnTouchListener {

    private JMarketTaxi taxi;

    ResetTouchListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        taxi.hideKeyboard();
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
