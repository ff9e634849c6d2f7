/*
 * Dialog click handler that ends the app through the activity's exitApp, ignoring the dialog and
 * which.
 */
package com.allerel;

import android.content.DialogInterface;

/**
 * Any button exits the app.
 */
final class UpgradeExitListener implements DialogInterface.OnClickListener 
{

	private JMain activity;
	
	UpgradeExitListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.exitApp();
	}
}
