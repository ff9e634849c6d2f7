/*
 * Timer task that calls PushConnection.checkIdle on each run and leaves the idle decision to the
 * connection.
 */
package com.app.quote;

import java.util.TimerTask;

/** 空闲检查定时任务 */
final class IdleCheckTask extends TimerTask {

	/** 推送连接实例 */
	private PushConnection manager;

	IdleCheckTask(PushConnection session) {
		super();
		manager = session;
	}

	@Override
	public final void run() {
		manager.checkIdle();
	}

}
