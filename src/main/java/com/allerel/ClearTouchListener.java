package com.allerel;

import android.view.MotionEvent;
import android.view.View;

/**
 * Runs on every touch event, not just the first press.
 */
final class ClearTouchListener implements View.OnTouchListener
{
	private JMain activity;
	
	ClearTouchListener(JMain activity)
	{
		this.activity = activity;
	}
	

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		activity.nameInput.setText("");
		activity.pwdInput.setText("");
		activity.session.credentials.name="";
		// Returning false leaves the touch for the view to handle as usual.
		return false;
	}
}
