package com.allerel.Service;

import java.util.TimerTask;

/**
 * Shows the push stored by the PUSHMESSAGE.SHOW broadcast, 500 ms after it came, unless a
 * SHOWSECOND cancelled it first. The message is saved, as every live push is.
 */
final class PushTimerTask extends TimerTask {

	private SuspendService service;

	PushTimerTask(SuspendService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {
		service.showPushNotification(service.content, service.infoId, service.pushInfoType,
				service.createTime, service.infoTitle, false);
	}
}
