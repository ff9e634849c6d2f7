/*
 * Calls release on its NetClient, on the handler's looper thread, for every message it receives,
 * whatever that message holds.
 */
package com.network;

import android.os.Handler;
import android.os.Message;

final class CloseHandler extends Handler {
    private NetClient client;

    CloseHandler(NetClient netWork) {
        this.client = netWork;
    }

    @Override
    public final void handleMessage(Message msg) {
        client.release();
    }
}
