/*
 * Persists an int array of read item ids in a private SharedPreferences file, as a count key plus
 * one numbered key per element. load always allocates the array, which is empty when no count is
 * stored. save takes the count from the array when it is non-null and commits synchronously.
 */
package com.app.quote;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class NewInfoStateStore { //资讯读取状态存储
	private String prefsName;
	private Account account;
	public int[] newsReadIndex;
	private int newsCount;

	public NewInfoStateStore(Account app) {
		account = app;
		prefsName = "NEWINFOSTATE129";
		newsCount = 0;
		newsReadIndex = null;
	}

	public final void load() { //加载已读信息ids
		SharedPreferences prefs = account.context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);
		newsCount = prefs.getInt("newsinfolen", 0);
		newsReadIndex = new int[newsCount];
		if (newsCount != 0) {
			for (int i = 0; i < newsCount; i++) {
				newsReadIndex[i] = prefs.getInt("newsreadindex" + i, 0);
			}
		}
	}

	public final void save() { //保存已读ids到本地
		if (newsReadIndex != null) {
			newsCount = newsReadIndex.length;
		}

		SharedPreferences prefs = account.context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt("newsinfolen", newsCount);
		// Only newsCount keys are written. Higher-numbered keys from an earlier, longer save stay
		// in the file, but load never reads them because it stops at the stored count.
		for (int i = 0; i < newsCount; i++) {
			editor.putInt("newsreadindex" + i, newsReadIndex[i]);
		}
		editor.commit();
	}
}
