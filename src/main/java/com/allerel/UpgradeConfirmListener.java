/*
 * Starts the upgrade download when the user accepts. With an SD card mounted it opens
 * UpgradeDownloading with the server's upgrade address and returns to the login form. Without one
 * it only shows a toast, and the screens and flags stay as they are.
 */
package com.allerel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calnodor.NumberFormatter;
import com.allerel.system.UpgradeDownloading;

final class UpgradeConfirmListener implements DialogInterface.OnClickListener
{
	private JMain activity;
	
	UpgradeConfirmListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if(NumberFormatter.isSdCardMounted())
		{
			try
			{
				// A null or unparsable address throws here, which is caught below so the user only
				// gets a toast.
				Uri uri = Uri.parse( activity.loginClient.upgradeAddress );
				Intent intent = new Intent();
				intent.setClass(activity, UpgradeDownloading.class);
				intent.putExtra("url", uri.toString());
				activity.startActivity(intent);
			}
			catch(Exception e)
			{
				ToastHelper.showMessage("无法获取新版本下载地址");
			}
			// The activity returns to the login form whether or not the download screen could be
			// started.
			activity.loginLayout.setVisibility(View.VISIBLE);
			activity.serverLayout.setVisibility(View.GONE);
			activity.loggingInLayout.setVisibility(View.GONE);
			activity.loginShown = true;
			activity.autoLoggingIn = false;
			JMain.updateLayout(activity);
			JMain.refreshServerList(activity);
		}
		else
		{
			ToastHelper.showMessage("请安装SD卡！");
		}
	}
}
