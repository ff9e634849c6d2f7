/*
 * Click handler that abandons a login in progress. It marks the login view as shown and turns off
 * auto-login before calling updateLayout, then cancels the login session's timeout, releases the
 * session, closes and releases the connection, and leaves only the login layout visible.
 */
package com.allerel;

import android.view.View;

/**
 * Returns to the login form and clears both the login and logout helpers.
 */
final class CancelClickListener implements View.OnClickListener
{
	private JMain activity;
	
	CancelClickListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.loginViewShown = true;
		activity.autoLoggingIn = false;
		JMain.updateLayout(activity);
		activity.firstLogin = false;
		activity.loginClient.loginSession.cancelTimeout();
		activity.loginClient.loginSession.release();
		activity.loginClient.connection.close();
		activity.loginClient.connection.release();
		activity.loginLayout.setVisibility(View.VISIBLE);
		activity.serverLayout.setVisibility(View.GONE);
		activity.loggingInLayout.setVisibility(View.GONE);
	}
}
