/*
 * Persists readIds with the same count-plus-numbered-keys layout as NewInfoStateStore, but in its
 * own file under the allinfolen and readid keys.
 */
package com.app.quote;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class ReadStateStore { //读取状态存储
	private String prefsName;
	private Account app;
	private int readCount;
	public int[] readIds;

	public ReadStateStore(Account app) {
		this.app = app;
		prefsName = "INFOSTATE129";
		readCount = 0;
		readIds = null;
	}

	public final void load() { //加载已读信息ids
		SharedPreferences sp = app.context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		readCount = sp.getInt("allinfolen", 0);
		// Always non-null after load; a missing count gives an empty array.
		readIds = new int[readCount];
		
		if (readCount != 0) {
			for (int i = 0; i < readCount; i++) {
				//sp.getInt(key, defValue),若无数据，则返回0
				readIds[i] = sp.getInt("readid" + i, 0);
			}
		}
	}

	public final void save() { //保存已读ids到本地
		if (readIds != null)
			readCount = readIds.length;

		Editor editor = app.context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE).edit();

		editor.putInt("allinfolen", readCount);
		// Older keys numbered at or above readCount are left in place and are ignored by load.
		for (int i = 0; i < readCount; i++) {
			editor.putInt("readid" + i, readIds[i]);
		}
		editor.commit();
	}
}
