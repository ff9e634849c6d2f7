package com.allerel.Service;

import android.os.Binder;

/**
 * Binder returned by SuspendService.onBind; a client in this process reaches the service through it.
 */
public class LocalBinder extends Binder {

	private SuspendService service;

	public LocalBinder(SuspendService service) {
		super();
		this.service = service;
	}

	public SuspendService getService() {
		return service;
	}
}
