/*
 * Timer task that prints a log line and then has TradeSession.saveCache run, discarding any
 * exception so the owning Timer's thread is not ended by it.
 */
package com.app.quote;

import java.util.TimerTask;

/** 数据清理定时任务 */
final class DataCleanTask extends TimerTask {

	/** 交易会话实例 */
	private TradeSession manager;

	DataCleanTask(TradeSession session) {
		super();
		manager = session;
	}

	@Override
	public final void run() {
		System.out.println("清理数据...");
		try {
			manager.saveCache();
		} catch (Exception ex) {
			// 忽略异常
		}
	}

}
