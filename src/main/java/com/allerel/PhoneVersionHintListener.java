/*
 * Dialog button handler for a hint; it takes no action whatever button is pressed.
 */
package com.allerel;

import android.content.DialogInterface;

final class PhoneVersionHintListener implements DialogInterface.OnClickListener
{
	private JMain activity;
	
	PhoneVersionHintListener(JMain activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
