package com.allerel.Service;

import android.os.Binder;

/**
 * Binder returned by SuspendService.onBind.
 */
public class LocalBinder extends Binder {

	public LocalBinder(SuspendService service) {
		super();
	}
}
