/*
 * Starts an app upgrade from the update popup after a chain of checks, each of which stops on
 * failure: already the latest version, empty address, data model not initialized, or no SD card.
 * An address containing ".apk" goes to the in-app download activity, and any other address opens
 * with a VIEW intent. In both cases the popup is then dismissed.
 */
package com.allerel.system;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calnodor.NumberFormatter;
import com.allerel.ToastHelper;

final class UpgradeClickListener
        implements View.OnClickListener
{
    private UpdatePopup owner;
    private final boolean isLatestVersion;

    UpgradeClickListener(UpdatePopup updatePopup, boolean isLatest)
    {
        owner = updatePopup;
        this.isLatestVersion = isLatest;
    }

    public final void onClick(View paramView)
    {
        if (this.isLatestVersion)
        {
            ToastHelper.showMessage("当前已是最新版本");
            return;

        }
       Uri mUpdateUrl = Uri.parse(this.owner.dataModel.upgradeAddress);
        if ("".equals(mUpdateUrl.toString()))
        {
            ToastHelper.showMessage("升级地址非法，请联系开户公司！");
            return;
        }

        // Unlike the other checks, this one returns without any message.
        if (owner.dataModel.initialized == false)
        {
            return;
        }

        if (!NumberFormatter.isSdCardMounted())
        {
            ToastHelper.showMessage("请安装SD卡！");
            return;
        }
        // For example, an address whose path ends in .apk is downloaded in the app, while any
        // other address is handed to whichever app handles the VIEW intent.
        if (mUpdateUrl.toString().contains(".apk"))
        {
            Intent localIntent = new Intent();
            localIntent.setClass(owner.context, UpgradeDownloading.class);
            localIntent.putExtra("url", mUpdateUrl.toString());//传递参数——下载地址
            owner.context.startActivity(localIntent);
        }
        else
        {
            Intent localIntent = new Intent("android.intent.action.VIEW", mUpdateUrl);
            owner.context.startActivity(localIntent);
        }
        owner.popupController.dismiss();


    }

}
