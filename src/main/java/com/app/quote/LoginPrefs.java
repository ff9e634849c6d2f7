/*
 * Holds an Account's saved login name and password, loading them from the private
 * SharedPreferences file zscfLoginNamePW under the UserID and UserPW keys and writing the current
 * fields back on save.
 */
package com.app.quote;

import android.content.Context;
import android.content.SharedPreferences;

public final class LoginPrefs {
	private Account app;
	public String loginName;
	public String loginPwd;
	
	public LoginPrefs(Account account){
		this.app=account;
		this.loginName="";
		this.loginPwd="";
		}

	/**
	 * 加载配置文件
	 */
	public final void load(){
		/*存储的信息：
		 * 		 1，用户ID
		 * 		 2，用户PW
		 */
		SharedPreferences settings = app.context.getSharedPreferences("zscfLoginNamePW",Context.MODE_PRIVATE);
		this.loginName=settings.getString("UserID","");
		this.loginPwd=settings.getString("UserPW","");
	}
	
	/**
	 * 修改 用户的信息
	 */
	public final void save(){
		SharedPreferences.Editor editor = app.context.getSharedPreferences("zscfLoginNamePW",Context.MODE_PRIVATE).edit();
		editor.putString("UserID",this.loginName);
		editor.putString("UserPW", this.loginPwd);
		// commit writes synchronously; its boolean result is ignored.
		editor.commit();
	}
}
