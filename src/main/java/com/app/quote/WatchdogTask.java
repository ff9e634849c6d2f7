package com.app.quote;

import com.calnodor.AppState;

import java.util.TimerTask;

/**
 * 看门狗定时任务，定时检查系统是否正常工作
 */
final class WatchdogTask extends TimerTask {

	/** 交易会话实例 */
	private TradeSession manager;

	WatchdogTask(TradeSession session) {
		super();
		manager = session;
	}

	@Override
	public final void run() {
		// With HTTP timing on, a keep-alive is sent only when saveWatchList sent nothing. Offline
		// after three keep-alives, the count is reset without sending one.
		if (!AppState.offline && AppState.httpTimer != 0) {
			// 不在离线中且启用了HTTP定时
			if (!manager.saveWatchList()) {
				TradeSession.sendKeepAlive(manager);
			}
		} else {
			if (AppState.offline && manager.keepAliveCount >= 3) {
				// 离线中且重连次数达到3次
				manager.saveWatchList();
				manager.keepAliveCount = 0;
			} else {
				TradeSession.sendKeepAlive(manager);
			}
		}
	}

}
