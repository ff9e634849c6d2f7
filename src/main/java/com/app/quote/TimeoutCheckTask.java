/*
 * Periodic task run by UpgradeConnection's timer. Once more than 120000 ms have passed since
 * lastActiveTime, it disconnects, resets the timestamp, stops its own timer and calls retry.
 */
package com.app.quote;

import java.util.TimerTask;

/** 超时检查定时任务 */
final class TimeoutCheckTask extends TimerTask {
	/** 升级连接管理器实例 */
	private UpgradeConnection upgradeConnection;

	TimeoutCheckTask(UpgradeConnection manager) {
		super();
		upgradeConnection = manager;
	}

	@Override
	public final void run() {
		long idleTime = System.currentTimeMillis()
				- upgradeConnection.lastActiveTime;
		// 如果超过2分钟没有活动，则断开连接并重试
		if (idleTime > 120000) {
			// 处理断线
			upgradeConnection.disconnect();
			upgradeConnection.lastActiveTime = System.currentTimeMillis();
			upgradeConnection.cancelTimer();
			// 重新连接
			upgradeConnection.retry();
		}
	}

}
