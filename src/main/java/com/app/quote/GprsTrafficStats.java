/*
 * Keeps traffic counters for one Account in the "GPRS129" preferences file. The session counters
 * (sendGprs, receiveGprs, sendData, receiveData, disconnections) start at zero and change only
 * through add. The history counters, history start time and online time are read by load and
 * written back unchanged whenever add is called with ifSave true. The session counters are written
 * under their own keys, which load never reads, so a new instance always starts them from zero.
 */
package com.app.quote;

import android.content.Context;
import android.content.SharedPreferences;

/** GPRS流量统计 */
public final class GprsTrafficStats {

	// 发送流量
	public int sendGprs;
	// 接收流量
	public int receiveGprs;

	// 历史流量记录
	public int sendGprsHistory;
	public int receiveGprsHistory;

	// 发送与接收的数据包数
	public int sendData;
	public int receiveData;
	public int sendDataHistory;
	public int receiveDataHistory;
	
	public int disconnections;
	public int disconnectionsHistory;

	/**
	 * Stored as a long under "iHistorySatrt"; this class only loads it and writes it back.
	 */
	public long historyStart;
	
	public long lastUpdate;
	
	// 累计在线时间
	public long onlineTime;

	final Account owner;
	
	public GprsTrafficStats(Account parent) {
		owner = parent;
		sendGprs = 0;
		receiveGprs = 0;
		sendGprsHistory = 0;
		receiveGprsHistory = 0;
		sendData = 0;
		receiveData = 0;
		sendDataHistory = 0;
		receiveDataHistory = 0;
		disconnections = 0;
		disconnectionsHistory = 0;
		historyStart = 0L;
		lastUpdate = 0L;
		onlineTime = 0L;
	}

	/** 读取存储的历史流量统计；本次的计数从0开始 */
	public final void load() {
		SharedPreferences sp = owner.context.getSharedPreferences("GPRS129", Context.MODE_PRIVATE);
		sendGprsHistory = sp.getInt("cmnetSendGprsHistroy", 0);
		receiveGprsHistory = sp.getInt("cmnetReceiveGprsHistroy", 0);
		sendDataHistory = sp.getInt("cmnetSendDataCountHistroy", 0);
		receiveDataHistory = sp.getInt("cmnetReceiveDataCountHistroy", 0);
		disconnectionsHistory = sp.getInt("cmnetDisconnectionCountHistroy", 0);
		historyStart = sp.getLong("iHistorySatrt", 0L);
		onlineTime = sp.getLong("iHistoryOnlineTime", 0L);
	}

	/** 累加流量统计，ifSave为true时写入存储 */
	public final void add(int iSendByte, int ivReceive, int iSendPara,
	 int iRecPara, int iDiscon, boolean ifSave) {
		// The deltas are added to int fields, so a running total above Integer.MAX_VALUE wraps to
		// a negative value.
		sendGprs += iSendByte;
		receiveGprs += ivReceive;
		sendData += iSendPara;
		receiveData += iRecPara;
		disconnections += iDiscon;
		// With ifSave false only memory changes. Example: add(100, 200, 1, 2, 0, false) raises
		// sendGprs by 100 and receiveGprs by 200 and writes nothing.
		if (ifSave) {
			SharedPreferences sp = owner.context
					.getSharedPreferences("GPRS129", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("cmnetSendGprsCount", sendGprs);
			editor.putInt("cmnetReceiveGprsCount", receiveGprs);
			editor.putInt("cmnetSendDataCount", sendData);
			editor.putInt("cmnetReceiveDataCount", receiveData);
			editor.putInt("cmnetDisconnectionCount", disconnections);

			// History values are written back as they stand, so load must run first, or the
			// constructor's zeros replace the stored history.
			editor.putInt("cmnetSendGprsHistroy", sendGprsHistory);
			editor.putInt("cmnetReceiveGprsHistroy", receiveGprsHistory);
			editor.putInt("cmnetSendDataCountHistroy", sendDataHistory);
			editor.putInt("cmnetReceiveDataCountHistroy", receiveDataHistory);
			editor.putInt("cmnetDisconnectionCountHistroy",
					disconnectionsHistory);

			editor.putLong("iHistorySatrt", historyStart);
			editor.putLong("iHistoryOnlineTime", onlineTime);
			// commit writes synchronously on the calling thread.
			editor.commit();
		}
	}

}
