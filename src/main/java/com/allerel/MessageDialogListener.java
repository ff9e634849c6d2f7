/*
 * Returns from a message dialog to the login form: it shows the form, hides the server list and
 * logging-in screens, refreshes the server list, and stops auto-login.
 */
package com.allerel;

import android.content.DialogInterface;
import android.view.View;

final class MessageDialogListener implements DialogInterface.OnClickListener
{
	private JMain activity;
	
	MessageDialogListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.loginLayout.setVisibility(View.VISIBLE);
		activity.serverLayout.setVisibility(View.GONE);
		activity.loggingInLayout.setVisibility(View.GONE);
		JMain.refreshServerList(activity);
		// The flags are set before updateLayout, which lays the screen out from them.
		activity.loginShown = true;
		activity.autoLoggingIn = false;
		JMain.updateLayout(activity);
	}
}
