/*
 * Starts a login from the form: it copies the typed name and password into the activity, then
 * switches to the logging-in screen and calls the login session.
 */
package com.allerel;

import android.view.View;

final class LoginClickListener implements View.OnClickListener
{
	private JMain activity;
	
	LoginClickListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.hideKeyboard();
		// The typed values are stored before validation so that validateAndSaveLogin and the
		// session both read the same strings.
		activity.savedLoginName = activity.loginNameInput.getText().toString();
		activity.savedLoginPwd = activity.loginPwdInput.getText().toString();
		activity.loggingInName.setText(activity.savedLoginName);
		activity.firstLogin = true;
		// The login goes ahead only when validateAndSaveLogin returns false; a true result leaves
		// the form on screen and sends nothing.
		if( activity.validateAndSaveLogin() == false )
		{
			activity.autoLoggingIn = true;
			activity.loginLayout.setVisibility(View.GONE);
			activity.loggingInLayout.setVisibility(View.VISIBLE);
			activity.loginClient.loginSession.login(activity.savedLoginName, activity.savedLoginPwd);
		}
	}
}
