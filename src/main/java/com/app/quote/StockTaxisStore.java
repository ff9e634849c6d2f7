/*
 * Persists the order and visible byte arrays for one Account under length keys and Account.encode
 * string keys. The file is "STOCKTAXIS129" by default, and the second constructor substitutes
 * another name so the same code serves other lists. load decodes an array only when its stored
 * length is non-zero. save refreshes the lengths from non-null arrays before writing all four keys
 * with commit.
 */
package com.app.quote;

import android.content.SharedPreferences;

/**
 * 股票排序配置存储管理类
 */
public final class StockTaxisStore {
	/** SharedPreferences键名 */
	private String prefName;
	// 所属账户
	private Account owner;

	/** 全部加载数据字节数组 */
	public byte[] order;
	/** 全部加载数据长度 */
	private int allLoadLength;
	/** 焦点数据字节数组 */
	public byte[] visible;
	/** 焦点数据长度 */
	private int focuLength;

	public StockTaxisStore(Account parent) {
		owner = parent;
		// SharedPreferences文件名: "STOCKTAXIS129"
		prefName = "STOCKTAXIS129";
		allLoadLength = 0;
		focuLength = 0;
		order = null;
		visible = null;
	}

	/** 期货、指数的排序配置结构相同，只是文件名不同 ("FUTURETAXIS129"、"INDEXTAXIS129") */
	public StockTaxisStore(Account parent, String name) {
		// this(parent) runs first, so the default name is set and then replaced.
		this(parent);
		prefName = name;
	}

	/** 加载排序数据 */
	public final void load() {
		SharedPreferences sp = this.owner.context.getSharedPreferences(
				prefName, 0);
		allLoadLength = sp.getInt("allLoadLen", 0);
		// A zero length leaves order unchanged, which is null right after construction.
		if (allLoadLength != 0) {
			order = Account.decode(sp.getString("allLoad", ""));
		}
		focuLength = sp.getInt("focuLen", 0);
		if (focuLength != 0) {
			visible = Account.decode(sp.getString("focu", ""));
		}
	}

	/** 保存排序数据 */
	public final void save() {
		// A null array keeps its previous length, which is still written next to the encoded
		// value.
		if (order != null) {
			allLoadLength = order.length;
		}
		if (visible != null) {
			focuLength = visible.length;
		}
		SharedPreferences sp = this.owner.context.getSharedPreferences(
				prefName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("allLoadLen", allLoadLength);
		editor.putString("allLoad", Account.encode(order));
		editor.putInt("focuLen", focuLength);
		editor.putString("focu", Account.encode(visible));
		editor.commit();
	}
}
