/*
 * Holds an Account's trade settings and persists them in the private preference file trade129.
 * load and save use the same keys and defaults. They also read and write the static flags
 * AppState.confirmFlag and AppState.resetFlag under ShowRisk and SettleInfo, so each load changes
 * those flags for the whole app.
 */
package com.app.quote;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnodor.AppState;

public final class TradePrefs {
	/**
	 * Only the constructor sets this, and both load and save open the file by this name.
	 */
	private String prefsName; // trade129
	private Account app;
	public int saveTrade;
	public int conTrade;
	public String tradePassword;
	public int tradeOk;
	public int modifyPrice;
	public int entrustNumber;//委托数量
	public String entrustPrice;//委托价格

	/**
	 * These starting values match the fallbacks load uses, so a new instance and a load from an
	 * empty file give the same state.
	 */
	public TradePrefs(Account paramApp)
	{
		app = paramApp;
		this.prefsName = "trade129";
		this.saveTrade = 1;
		this.conTrade = 0;
		this.tradePassword = "";
		this.tradeOk = 1;
		this.modifyPrice = 0;
		this.entrustNumber=1;
		this.entrustPrice="1";
	}
	
	public final void load()
	{
		SharedPreferences settings = this.app.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
		this.saveTrade = settings.getInt("SaveTrade", 1);
		this.conTrade = settings.getInt("ConTrade", 0);
		AppState.confirmFlag = settings.getInt("ShowRisk", 0);
		AppState.resetFlag = settings.getInt("SettleInfo", 1);
		this.tradePassword = settings.getString("tradePwd", "");
		this.tradeOk=settings.getInt("TradeOK", 1);
		this.modifyPrice = settings.getInt("m_iTradeModifyPrice", 0);
		this.entrustNumber=settings.getInt("EntrustNumber", 1);
		this.entrustPrice=settings.getString("m_iEntrustPrice", "1");
	}
	
	public final void save()
	{
		SharedPreferences.Editor editor = app.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit();
		editor.putInt("SaveTrade", this.saveTrade);
		editor.putInt("ConTrade", this.conTrade);
		editor.putInt("ShowRisk", AppState.confirmFlag);
		editor.putInt("SettleInfo", AppState.resetFlag);
		editor.putString("tradePwd", this.tradePassword);
		editor.putInt("TradeOK", this.tradeOk);
		editor.putInt("m_iTradeModifyPrice", this.modifyPrice);
		editor.putInt("EntrustNumber", this.entrustNumber);
		editor.putString("m_iEntrustPrice",this.entrustPrice);
		editor.commit();
	}
}
