/*
 * Gesture callbacks for the quote message dialog that turn horizontal flings into paging by
 * changing the dialog's scrollIndex and asking messageContainer to scroll to that page. The other
 * gestures return false or defer to the base class.
 */
package com.allerel.market;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private JQuoteMessageDialog dialog;

    public GestureListener(JQuoteMessageDialog dialog) {
        this.dialog = dialog;
    }

    public final boolean onDown(MotionEvent event) {
        return false;
    }

    // A horizontal fling of more than 100px pages forward (to the left) or back (to the right).
    public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        // Example: a swipe from x=400 to x=250 moves 150px left, and with velocityX of -800 both
        // tests pass, so scrollIndex goes up by one.
        if(start.getX() - end.getX() > 100.0F && Math.abs(velocityX) > 50.0F) {
            ++this.dialog.scrollIndex;
            this.dialog.messageContainer.scrollToPage(this.dialog.scrollIndex);
        } else if(end.getX() - start.getX() > 100.0F && Math.abs(velocityX) > 50.0F && this.dialog.scrollIndex > 0) {
            --this.dialog.scrollIndex;
            this.dialog.messageContainer.scrollToPage(this.dialog.scrollIndex);
        }

        // Returns true even when neither branch matched, so every fling is reported as consumed.
        return true;
    }

    public final void onLongPress(MotionEvent event) {
    }

    public final boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
        return super.onScroll(start, end, distanceX, distanceY);
    }

    public final boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    public final boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    public final void onShowPress(MotionEvent event) {
        super.onShowPress(event);
    }
}
