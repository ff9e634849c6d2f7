/*
 * Any touch on the password field clears it and the stored password; the name is kept.
 */
package com.allerel;

import android.view.MotionEvent;
import android.view.View;

final class LoginPwdTouchListener implements View.OnTouchListener
{
	private JMain activity;
	
	LoginPwdTouchListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		activity.loginPwdInput.setText("");
		activity.session.credentials.loginPwd="";
		return false;
	}

}
