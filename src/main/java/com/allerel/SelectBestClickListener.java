/*
 * Logs in through the first quote server: it updates the login flags and layout, selects server 0,
 * and switches to the logging-in screen showing that server's name.
 */
package com.allerel;

import android.view.View;

import com.app.schedule.model.DataSet;

final class SelectBestClickListener implements View.OnClickListener
{
	private JMain activity;
	
	SelectBestClickListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.loginShown = false;
		activity.autoLoggingIn = true;
		activity.loginViewShown = false;
		JMain.updateLayout(activity);
		
		activity.loginClient.selectTabIndex((DataSet) null, 0);
		activity.loginLayout.setVisibility(View.GONE);
		activity.serverLayout.setVisibility(View.GONE);
		activity.loggingInLayout.setVisibility(View.VISIBLE);
		// quoteServers must have at least one entry, or this index throws.
		activity.loggingInText.setText(activity.loginClient.quoteServers[0].name);
	}
}
