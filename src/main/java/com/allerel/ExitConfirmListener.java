package com.allerel;

import android.content.DialogInterface;

/**
 * Exits the app on any button, the same as UpgradeExitListener.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener 
{

	private JMain activity;
	
	ExitConfirmListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.exitApp();
	}
}
