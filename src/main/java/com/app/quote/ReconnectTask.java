/*
 * One-shot 60-second timeout scheduled by LoginSession; when it fires, it runs
 * LoginSession.onAllFailed.
 */
package com.app.quote;

import java.util.TimerTask;

/**
 * 登录超时定时任务
 */
final class ReconnectTask extends TimerTask {
	/** 登录会话实例 */
	private LoginSession manager;

	ReconnectTask(LoginSession session) {
		super();
		manager = session;
	}

	@Override
	public final void run() {
		manager.onAllFailed();
	}

}
