/*
 * Returns to the login form when offline login is refused, the same steps as MessageDialogListener
 * except that the server list is refreshed after the layout update.
 */
package com.allerel;

import android.content.DialogInterface;
import android.view.View;

final class OfflineLoginCancelListener implements DialogInterface.OnClickListener
{
	private JMain activity;
	
	OfflineLoginCancelListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.loginLayout.setVisibility(View.VISIBLE);
		activity.serverLayout.setVisibility(View.GONE);
		activity.loggingInLayout.setVisibility(View.GONE);
		activity.loginShown = true;
		activity.autoLoggingIn = false;
		JMain.updateLayout(activity);
		JMain.refreshServerList(activity);
	}
}
