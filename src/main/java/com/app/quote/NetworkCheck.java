/*
 * Asks the system ConnectivityManager for the active network and keeps it only when it is
 * connected.
 */
package com.app.quote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测手机网络：check 之后 socket 为当前可用的网络，无可用网络时为 null。
 */
public final class NetworkCheck {
	final Account owner;
	public NetworkInfo socket;

	public NetworkCheck(Account parent) {
		owner = parent;
		socket = null;
	}

	public final void check() {
		ConnectivityManager manager = (ConnectivityManager) owner.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Cleared first, so a missing service or a disconnected network leaves null rather than
		// the previous result.
		socket = null;
		if (manager != null) {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				socket = info;
			}
		}
	}
}
