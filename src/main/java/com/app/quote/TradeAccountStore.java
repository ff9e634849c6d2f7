package com.app.quote;

import android.content.SharedPreferences;

/**
 * 交易账户存储类，管理交易账号和密码的持久化
 */
public final class TradeAccountStore {

	// 交易登录账号
	public String userName;

	// 交易登录密码
	public String loginPassword;
	// 交易服务器序号
	public int serverIndex;
	// 交易线路序号
	public int lineIndex;
	// 所属账户
	private Account owner;
	// SharedPreferences键名
	private String prefName;

	public TradeAccountStore(Account parent) {
		// SharedPreferences文件名: "tradeaccount129"
		owner = parent;
		prefName = "tradeaccount129";
		userName = "";
		loginPassword = "";
	}

	/** 加载交易账户信息 */
	public final void load() {
		// A missing key gives an empty string, never null.
		SharedPreferences sp = this.owner.context.getSharedPreferences(
				prefName, 0);
		// 读取交易账号和密码
		userName = sp.getString("TradeLoginID", "");
		loginPassword = sp.getString("TradeLoginPW", "");
		serverIndex = sp.getInt("TradeServerIndex", 0);
		lineIndex = sp.getInt("TradeLineIndex", 0);
	}

	/** 保存交易账户信息 */
	public final void save() {
		SharedPreferences sp = this.owner.context.getSharedPreferences(
				prefName, 0);
		// Both values are written together under the keys load reads. commit blocks until
		// written.
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("TradeLoginID", userName);
		editor.putString("TradeLoginPW", loginPassword);
		editor.putInt("TradeServerIndex", serverIndex);
		editor.putInt("TradeLineIndex", lineIndex);

		editor.commit();
	}
}
