package com.allerel;

import android.content.DialogInterface;

/**
 * Any button exits the app.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener 
{

	private JMain activity;
	
	DismissDialogListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.exitApp();
	}
}
