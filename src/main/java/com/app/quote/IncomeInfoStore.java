package com.app.quote;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Only writes the counts here. Both start at 0 on construction.
 */
public final class IncomeInfoStore { //新消息与预警计数存储

	public String prefsName;
	final Account app;
	public int newMessageCount;
	public int newWarningCount;

	public IncomeInfoStore(Account account) {
		app = account;
		prefsName = "INCOMEINFO129";
    newMessageCount = 0;
    newWarningCount = 0;
	}
	
	public final void save(){ //保存计数
		SharedPreferences prefs = app.context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		Editor editor = prefs.edit();
		editor.putInt("iNewMessage", newMessageCount);
		editor.putInt("iNewWarning", newWarningCount);
		// Both counts are written in one commit, so they are saved together.
		editor.commit();
	}
}
