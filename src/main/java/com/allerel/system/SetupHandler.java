package com.allerel.system;

import android.os.Handler;
import android.os.Message;

final class SetupHandler extends Handler {
	
	private SystemSetupPopup owner;
	
	SetupHandler(SystemSetupPopup owner) {
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Message 291 carries the new mode in arg1 and its display name in obj. Other codes are
		// ignored.
		if (msg.what == 291) {
			owner.mode = msg.arg1;
			owner.startField.setText((String) msg.obj);
		}
	}
}
