/*
 * Click handler that brings the activity back from the logging-in or server view to the login
 * form, showing only loginLayout and stopping auto-login.
 */
package com.allerel;

import android.content.DialogInterface;
import android.view.View;

/**
 * Restores the login form and flags without refreshing the server list.
 */
final class ErrorDialogListener implements DialogInterface.OnClickListener 
{
	
	private JMain activity;
	
	ErrorDialogListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.loginLayout.setVisibility(View.VISIBLE);
		activity.serverLayout.setVisibility(View.GONE);
		activity.loggingInLayout.setVisibility(View.GONE);
		// Both flags are set before JMain.updateLayout is called, the same order the other
		// form-restoring listeners use.
		activity.loginShown = true;
		activity.autoLoggingIn = false;
		JMain.updateLayout(activity);
	}
}
