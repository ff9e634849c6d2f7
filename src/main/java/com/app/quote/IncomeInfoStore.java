/*
 * Persists the two integer counters newsFlag and alertFlag under fixed keys in a private
 * SharedPreferences file.
 */
package com.app.quote;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Both flags start at 0 on construction; load reads back what save wrote.
 */
public final class IncomeInfoStore { //新消息与预警计数存储

	public String prefsName;
	final Account app;
	public int newsFlag;
	public int alertFlag;

	public IncomeInfoStore(Account account) {
		app = account;
		prefsName = "INCOMEINFO129";
    newsFlag = 0;
    alertFlag = 0;
	}
	
	public final void load(){ //加载计数
		SharedPreferences prefs = app.context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// A missing key reads as 0, the same value the constructor sets, so calling load before
		// any save leaves both counters at 0.
		newsFlag = prefs.getInt("iNewMessage", 0);
		alertFlag = prefs.getInt("iNewWarning", 0);
	}

	public final void save(){ //保存计数
		SharedPreferences prefs = app.context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		Editor editor = prefs.edit();
		editor.putInt("iNewMessage", newsFlag);
		editor.putInt("iNewWarning", alertFlag);
		// commit writes synchronously, so a load right after save sees the new values.
		editor.commit();
	}
}
