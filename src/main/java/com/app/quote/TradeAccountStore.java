package com.app.quote;

import android.content.SharedPreferences;

/**
 * 交易账户存储类，管理交易账号和密码的持久化
 */
public final class TradeAccountStore {

	// 交易登录账号
	public String loginId;

	// 交易登录密码
	public String loginPassword;
	// 所属账户
	private Account owner;
	// SharedPreferences键名
	private String prefName;

	public TradeAccountStore(Account parent) {
		// SharedPreferences文件名: "tradeaccount129"
		owner = parent;
		prefName = "tradeaccount129";
		loginId = "";
		loginPassword = "";
	}

	/** 加载交易账户信息 */
	public final void loadAccount() {
		// A missing key gives an empty string, never null.
		SharedPreferences sp = this.owner.context.getSharedPreferences(
				prefName, 0);
		// 读取交易账号和密码
		loginId = sp.getString("TradeLoginID", "");
		loginPassword = sp.getString("TradeLoginPW", "");
	}

	/** 保存交易账户信息 */
	public final void saveAccount() {
		SharedPreferences sp = this.owner.context.getSharedPreferences(
				prefName, 0);
		// Both values are written together under the keys loadAccount reads. commit blocks until
		// written.
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("TradeLoginID", loginId);
		editor.putString("TradeLoginPW", loginPassword);

		editor.commit();
	}
}
