package com.allerel;

import android.view.View;

/**
 * Shows the login form but clears only loginHelper; logoutHelper keeps its state.
 */
final class ShowStartClickListener implements View.OnClickListener
{
	private JMain activity;
	
	ShowStartClickListener(JMain activity)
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
		activity.loginClient.loginHelper.clear();
		activity.loginLayout.setVisibility(View.VISIBLE);
		activity.serverLayout.setVisibility(View.GONE);
		activity.loggingInLayout.setVisibility(View.GONE);
	}
}
