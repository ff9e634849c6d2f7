/*
 * Serves as the touch interceptor of a PopupMenu's window and dismisses that window when a touch
 * lands outside it. It consumes only that event.
 */
package com.allerel.controller;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener
{
	private PopupMenu owner;
	
	DismissTouchListener(PopupMenu ower) {		
		this.owner = ower;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
		{
			owner.popupWindow.dismiss();
			return true;
		}
		return false;
	}
}
