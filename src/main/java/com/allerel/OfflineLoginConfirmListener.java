/*
 * Accepts offline login by calling handleLogin with no data and then refreshing the server list.
 */
package com.allerel;

import android.content.DialogInterface;

final class OfflineLoginConfirmListener implements DialogInterface.OnClickListener
{
	private JMain activity;
	
	OfflineLoginConfirmListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.loginClient.handleLogin( null, null );
		JMain.refreshServerList(activity);
	}
}
