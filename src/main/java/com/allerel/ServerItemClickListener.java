/*
 * Logs in through the server tapped in the list: the row position selects the server, and the
 * logging-in screen shows its name.
 */
package com.allerel;

import android.view.View;
import android.widget.AdapterView;

import com.app.schedule.model.DataSet;

final class ServerItemClickListener implements AdapterView.OnItemClickListener
{
	private JMain activity;
	
	ServerItemClickListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3)
	{
		activity.loginShown = false;
		activity.autoLoggingIn = true;
		JMain.updateLayout(activity);
		
		// The list position is used directly as an index into quoteServers, so the list rows must
		// stay in the same order as that array.
		activity.loginClient.selectTabIndex((DataSet) null, arg2);
		activity.loginLayout.setVisibility(View.GONE);
		activity.serverLayout.setVisibility(View.GONE);
		activity.loggingInLayout.setVisibility(View.VISIBLE);
		activity.loggingInText.setText(activity.loginClient.quoteServers[arg2].name);
	}
}
