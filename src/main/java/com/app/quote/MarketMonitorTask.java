/*
 * Timer task that prints a marker line and has TradeSession.checkMarkets run each time the timer
 * fires.
 */
package com.app.quote;

import java.util.TimerTask;

/** 市场监控定时任务 */
final class MarketMonitorTask extends TimerTask {

	/** 交易会话实例 */
	private TradeSession manager;

	MarketMonitorTask(TradeSession session) {
		super();
		manager = session;
	}

	@Override
	public final void run() {
		System.out.println("=====market monitor=====");
		manager.checkMarkets();
	}

}
