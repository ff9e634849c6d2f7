/*
 * Stores one encoded byte array and an int under fixed keys in a private SharedPreferences file,
 * and returns the decoded array on load.
 */
package com.app.quote;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class StockSelectionStore { //自选股存储
	private String prefsName;
	private Account account;
	private int stockLength;

	public StockSelectionStore(Account app) {
		account = app;
		prefsName = "SEL129";
		stockLength = 0;
	}

	public final boolean saveSelection(byte[] data, int storeId) { //保存自选股
		SharedPreferences prefs = account.context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// The stockLen key receives storeId as passed, not the length of data; loadSelection reads
		// it back into stockLength.
		editor.putInt("stockLen", storeId);
		editor.putString("bSel", Account.encode(data));
		editor.commit();
		// Returns true whether or not commit succeeded.
		return true;
	}

	protected final byte[] loadSelection() {
		SharedPreferences prefs = account.context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);
		stockLength = prefs.getInt("stockLen", 0);
		return Account.decode(prefs.getString("bSel", ""));
	}
}
