/*
 * Opens one of two popups for the activity when a message arrives, choosing by the bundle's "type"
 * int.
 */
package com.allerel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MenuHandler extends Handler
{
	private JMain activity;
	
	public MenuHandler(JMain activity)
	{
		super();
		this.activity = activity;
	}	

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		Bundle b = msg.getData();
		// Type 0 binds connectionManager to the about button; any other value shows the
		// server-select popup at the setup button.
		if(b.getInt("type") == 0)
		{
			View op = activity.findViewById(R.id.btnabout);
			activity.connectionManager.bindView(op, activity);
		}
		else
		{
			View op = activity.findViewById(R.id.btnsetup);
			activity.serverSelectPopup.show(op, activity, activity.noHintBox);
		}
	}
}
