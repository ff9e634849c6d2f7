/*
 * Forwards every touch on the view to the dialog's gestureDetector and returns its result, so the
 * touch counts as consumed only when the detector handles it.
 */
package com.allerel.market;

import android.view.MotionEvent;
import android.view.View;

final class DialogTouchListener implements View.OnTouchListener  {
	private JQuoteMessageDialog dialog; // 上下文
	
	DialogTouchListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return dialog.gestureDetector.onTouchEvent(event);
	}
}
