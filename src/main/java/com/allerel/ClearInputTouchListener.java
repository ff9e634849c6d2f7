package com.allerel;

import android.view.MotionEvent;
import android.view.View;

/**
 * Each touch clears both the visible password and the stored one.
 */
final class ClearInputTouchListener implements View.OnTouchListener
{
	private JMain activity;
	
	ClearInputTouchListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		activity.pwdInput.setText("");
		activity.session.credentials.password="";
		// Returning false lets the view keep handling the touch.
		return false;
	}

}
