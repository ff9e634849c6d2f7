package com.app.quote;

import android.content.SharedPreferences;

public final class LoginPrefs {
	private Account app;
	public String userId;
	public String userPassword;
	
	public LoginPrefs(Account account){
		this.app=account;
		this.userId="";
		this.userPassword="";
		}

	/**
	 * 加载配置文件
	 */
	public final void load(){
		/*存储的信息：
		 * 		 1，用户ID
		 * 		 2，用户PW
		 */
		SharedPreferences settings = app.appContext.getSharedPreferences("zscfLoginNamePW",0);
		this.userId=settings.getString("UserID","");
		this.userPassword=settings.getString("UserPW","");
	}
	
	/**
	 * 修改 用户的信息
	 */
	public final void save(){
		SharedPreferences.Editor editor = app.appContext.getSharedPreferences("zscfLoginNamePW",0).edit();
		editor.putString("UserID",this.userId);
		editor.putString("UserPW", this.userPassword);
		editor.commit();
	}
}
