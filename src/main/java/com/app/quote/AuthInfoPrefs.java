package com.app.quote;

import android.content.SharedPreferences;

/**
 * The last successful auth reply, kept for an offline login. TradeSession.handleLogin writes the
 * keys below; load reads them back.
 */
public final class AuthInfoPrefs {
	final Account app;
	final String prefsName;
	// 压缩标志
	public int compress;
	// 解压后的长度
	public int originalLength;
	// 认证返回的原始数据
	public byte[] data;
	// 客户端网络类型
	public int netType;

	public AuthInfoPrefs(Account account) {
		app = account;
		prefsName = "AUTHINFO129";
		compress = 0;
		originalLength = 0;
		data = null;
		netType = 0;
	}

	public final void load() {
		SharedPreferences sp = app.context.getSharedPreferences(prefsName, 0);
		data = Account.decode(sp.getString("aryAuthInfo", ""));
		compress = sp.getInt("iCompress", 0);
		originalLength = sp.getInt("iOrgLen", 0);
		netType = sp.getInt("iClientNetType", 0);
	}
}
