/*
 * Short-lived activity that routes a push notification and then finishes. If the main screens or
 * session are not running, it relaunches JMain with the same extras. Otherwise iType 1 opens
 * JQuoteMC with the message details and records its type and id in SharedPreferences, and any
 * other type opens JQuoteEWS with iType 2. It then clears the 424 count and, if the message dialog
 * is open, closes it and stores the message unless its id is already saved.
 */
package com.allerel.market;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.app.data.Repository;
import com.app.quote.ColumnConfig;
import com.net.packet.ServerMessage;
import com.allerel.ActivityInterface;
import com.allerel.JMain;

import java.util.List;

/**
 * 推送跳转轻量级Activity，负责页面的跳转分发
 */
public class JQuoteToMC extends ActivityInterface {
	private String infoType, infoId, createTime, titles, content;
	/**
	 * Defaults to 424, so without extras the JQuoteEWS branch is taken.
	 */
	private int msgType = 424;
	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		// Type 1 pushes are stored with type 2, and all other pushes with type 1.
		int storedType = 2;
		super.onCreate(paramBundle);
		Log.e("JQuoteToMCJQuoteToMC","JQuoteToMCJQuoteToMC");
		ColumnConfig.debugMode = true;
		ColumnConfig.loggedIn = true;
		ColumnConfig.isLandscape = true;
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
		    // Without the main activity and session, the extras are forwarded to JMain so it can
		    // start the app, and this activity stops here.
		    if (JMain.instance == null || JMarketView.instance == null || JMarketView.instance.session == null) {
		    	Intent intent = new Intent(this, JMain.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				return;
		    }
			msgType = bundle.getInt("iType");
			infoId = bundle.getString("info_id");
			infoType = bundle.getString("info_type");
			createTime = bundle.getString("create_time");
			titles = bundle.getString("titles");
			content = bundle.getString("content");
		}
	    if (msgType == 1) {
            Intent intent = new Intent(this, JQuoteMC.class);
            Bundle bundle2 = new Bundle();
            bundle2.putInt("iType", msgType);
            bundle2.putString("start_flag", "service");
            bundle2.putString("info_id", infoId);
            bundle2.putString("info_type", infoType);
            bundle2.putString("create_time", createTime);
            bundle2.putString("titles", titles);
            bundle2.putString("content", content);
            intent.putExtras(bundle2);
            startActivity(intent);
            // The last opened push's type and id are kept under "saveNotifyInfo" after the detail
            // screen is started.
            SharedPreferences infoSP = getSharedPreferences("saveNotifyInfo", Context.MODE_PRIVATE);
		    SharedPreferences.Editor ed = infoSP.edit();
			ed.putString("pminfo_type", infoType);
			ed.putString("pminfo_id", infoId);
			ed.commit();
        }else{
    		Intent intent = new Intent(this, JQuoteEWS.class);
    		Bundle bundle2 = new Bundle();
    		bundle2.putInt("iType", 2); 
    		intent.putExtras(bundle2);
    		startActivity(intent);
    		storedType = 1;
    	}
        
    	Intent intent = new Intent(this.getPackageName()+".action.CLEAR_COUNT");
    	intent.putExtra("iType",424);
    	this.sendBroadcast(intent);
        
        // Runs only when the dialog is open and infoId is non-empty.
        if(JQuoteMessageDialog.instance != null && infoId != null && !infoId.equals("")){
        	// Simulates the back key, so the dialog empties the session lists, sends its broadcast
        	// and finishes.
        	JQuoteMessageDialog.instance.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
			//将新的推送放在数据库中
			ServerMessage message = new ServerMessage(storedType,Integer.valueOf(infoId),titles,content,createTime,infoType);
			List list = Repository.getInstance(this).query("info_id", Integer.valueOf(infoId));
			// Saves only when no row with this info_id exists, so a repeated push is not stored
			// twice.
			if(list.size() == 0){
				Repository.getInstance(this).save(message);
			}
        }
        finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
