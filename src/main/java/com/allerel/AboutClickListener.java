/*
 * On click, installs a fresh AboutPopup as the activity's connectionManager and binds it to the
 * clicked view.
 */
package com.allerel;

import android.view.View;

import com.allerel.system.AboutPopup;

final class AboutClickListener implements View.OnClickListener
{
	private JMain activity;
	AboutClickListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.connectionManager = new AboutPopup();
		activity.connectionManager.bindView(v, activity);
	}
}
