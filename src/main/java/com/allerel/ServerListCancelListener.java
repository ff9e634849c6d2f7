package com.allerel;

import android.view.View;

/**
 * Shows the login form and stops the login, the quote login of a server just chosen too.
 */
final class ServerListCancelListener implements View.OnClickListener
{
	private JMain activity;
	
	ServerListCancelListener(JMain activity)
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
