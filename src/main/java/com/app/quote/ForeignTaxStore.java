/*
 * Persists two byte arrays, order and visible, in a private SharedPreferences file, each stored as
 * an Account.encode string next to its length. load fills a field only when its stored length is
 * non-zero, so a zero or absent length leaves the field as it was, which is null after
 * construction. save first records the length of each non-null array, then writes all four keys
 * and commits.
 */
package com.app.quote;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class ForeignTaxStore {
	private String prefsName;
	private Account app;
	private int allLoadLen;
	private int focuLen;
	public byte[] order;
	public byte[] visible;

	public ForeignTaxStore(Account account) {
		app = account;
		prefsName = "FOREIGNTAXIS129";
		allLoadLen = 0;
		focuLen = 0;
		this.order = null;
		this.visible = null;
	}

	public final void load() {
		SharedPreferences sp = app.context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		allLoadLen = sp.getInt("allLoadLen", 0);
		if (allLoadLen != 0) {
			order = Account.decode(sp.getString("allLoad", ""));
		}
		focuLen = sp.getInt("focuLen", 0);
		if (focuLen != 0) {
			visible = Account.decode(sp.getString("focu", ""));
		}
	}
	
	public final void save() {
		if (order != null)
			allLoadLen = order.length;
		if (visible != null) {
			focuLen = visible.length;
		}

		Editor editor = app.context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE).edit();

		editor.putInt("allLoadLen", allLoadLen);
		editor.putString("allLoad", Account.encode(order));
		editor.putInt("focuLen", focuLen);
		editor.putString("focu", Account.encode(visible));

		// commit writes synchronously before returning; its boolean result is ignored.
		editor.commit();
	}
}
