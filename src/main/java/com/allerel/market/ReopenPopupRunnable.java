/*
 * After sleeping 500 ms on whichever thread runs it, posts a message to the host's dialogHelper
 * whose bundle "type" is 1 or 0, chosen by the constructor used.
 */
package com.allerel.market;

import android.os.Bundle;
import android.os.Message;

final class ReopenPopupRunnable implements Runnable {
    private int messageType;
    private JMarketTaxi taxi;

    public ReopenPopupRunnable(JMarketTaxi taxi) {
        this.taxi = taxi;
        this.messageType = 1;
    }

    /**
     * The byte's value is ignored; passing one only selects type 0.
     */
    public ReopenPopupRunnable(JMarketTaxi taxi, byte unused) {
        this.taxi = taxi;
        this.messageType = 0;
    }

    public final void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
        }

        Message message = new Message();
        Bundle data = new Bundle();
        data.putInt("type", this.messageType);
        message.setData(data);
        this.taxi.dialogHelper.sendMessage(message);
    }
}
