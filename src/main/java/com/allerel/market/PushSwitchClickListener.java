/*
 * Dialog button handler that applies the push setting, then always exits the app. When checked[0]
 * is true, it clears the device token, broadcasts CANCEL_NOTICE, saves the Repository, stores
 * pushSwitchOn as false and stops the suspend service. Otherwise it only stores pushSwitchOn as
 * true.
 */
package com.allerel.market;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.app.data.Repository;

final class PushSwitchClickListener implements android.content.DialogInterface.OnClickListener  
{

    PushSwitchClickListener(JMarketView market, boolean flag[]){
        marketView = market;
        checked = flag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i){
        // Reads the flag when the button is pressed, so the result follows the last value written
        // into slot 0.
        if(checked[0]){
        	marketView.session.setDeviceToken("");
        	Intent intent = new Intent(marketView.getPackageName() + ".action.CANCEL_NOTICE");//取消推送信息
        	marketView.sendBroadcast(intent);
        	Repository.getInstance(marketView).save();  
        	// 第一步：取出轻量级实例
    		SharedPreferences sp = marketView.getSharedPreferences("sharepreference", Context.MODE_PRIVATE);
    		// 第二步：取出编辑器
    		SharedPreferences.Editor ed = sp.edit();
    		ed.putBoolean("pushSwitchOn", false);
    		// commit writes synchronously, so the value is stored before exitApp runs.
    		ed.commit();
    		Log.e("Upgrade","pushSwitchOnfalse");
    		marketView.stopSuspendService();
    		
        } else{
    		SharedPreferences sp = marketView.getSharedPreferences("sharepreference", Context.MODE_PRIVATE);
    		SharedPreferences.Editor ed = sp.edit();
    		ed.putBoolean("pushSwitchOn", true);
    		Log.e("Upgrade","pushSwitchOntrue");
    		ed.commit();
        }
        // Runs on both branches, so either choice closes the app.
        marketView.exitApp();
    }

    private boolean checked[];
    private JMarketView marketView;
}
