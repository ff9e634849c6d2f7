package com.allerel;

import android.view.View;

/**
 * Shows the login form but clears only loginHelper; logoutHelper keeps its state.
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
		activity.loginClient.loginSession.release();
		activity.loginLayout.setVisibility(View.VISIBLE);
		activity.serverLayout.setVisibility(View.GONE);
		activity.loggingInLayout.setVisibility(View.GONE);
	}
}
