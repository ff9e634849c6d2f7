/*
 * Any touch on the name field clears both inputs and the stored login name, so an old password
 * never stays with a new name.
 */
package com.allerel;

import android.view.MotionEvent;
import android.view.View;

final class LoginNameTouchListener implements View.OnTouchListener
{
	private JMain activity;
	
	LoginNameTouchListener(JMain activity)
	{
		this.activity = activity;
	}
	

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		activity.loginNameInput.setText("");
		activity.loginPwdInput.setText("");
		activity.session.credentials.loginName="";
		// Returning false leaves the event unconsumed, so the field still takes focus and shows
		// the keyboard.
		return false;
	}
}
