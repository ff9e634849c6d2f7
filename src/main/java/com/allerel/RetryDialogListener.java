package com.allerel;

import android.content.DialogInterface;

/**
 * Exits the app on any button, the same as DismissDialogListener.
 */
final class RetryDialogListener implements DialogInterface.OnClickListener 
{

	private JMain activity;
	
	RetryDialogListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.exitApp();
	}
}
