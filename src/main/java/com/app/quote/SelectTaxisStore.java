/*
 * Stores two byte arrays, order and visible, for one Account in the "SELTAXIS129" preferences
 * file, each as an Account.encode string beside a length key. load decodes an array only when its
 * length key is non-zero and otherwise leaves the field as it was. save first refreshes each
 * length from a non-null array, then writes all four keys.
 */
package com.app.quote;

import android.content.SharedPreferences;

// SelectTaxis - 选择排序配置存储管理类
// 用于保存和加载排序选择数据
public final class SelectTaxisStore {
	// 所属账户
	private Account owner;
	// SharedPreferences键名
	private String prefName; // "SELTAXIS129"

	// 所有加载数据长度
	private int allLoadLength;
	// 所有加载数据字节数组
	public byte[] order;
	// 聚焦数据长度
	private int focuLength;
	// 聚焦数据字节数组
	public byte[] visible;

	public SelectTaxisStore(Account parent) {
		owner = parent;
		prefName = "SELTAXIS129";
		allLoadLength = 0;
		focuLength = 0;
		order = null;
		visible = null;
	}

	/*
	 * load - 从SharedPreferences加载保存的状态
	 */
	public final void load() {
		SharedPreferences sp = this.owner.context.getSharedPreferences(
				prefName, 0);
		allLoadLength = sp.getInt("allLoadLen", 0);
		// A stored length of 0 skips decoding, so order keeps its previous value, which is null
		// right after construction.
		if (allLoadLength != 0) {
			order = Account.decode(sp.getString("allLoad", ""));
		}
		focuLength = sp.getInt("focuLen", 0);
		if (focuLength != 0) {
			visible = Account.decode(sp.getString("focu", ""));
		}
	}

	/*
	 * save - 将当前状态保存到SharedPreferences
	 */
	public final void save() {
		// A null array keeps its last length. Example: load sets allLoadLength to 12 and order is
		// later set to null; save still writes 12.
		if (order != null) {
			allLoadLength = order.length;
		}
		if (visible != null) {
			focuLength = visible.length;
		}
		SharedPreferences sp = this.owner.context.getSharedPreferences(
				prefName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("allLoadLen", this.allLoadLength);
		editor.putString("allLoad", Account.encode(order));
		editor.putInt("focuLen", this.focuLength);
		editor.putString("focu", Account.encode(visible));
		editor.commit();
	}
}
