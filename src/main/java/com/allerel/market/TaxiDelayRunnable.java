/*
 * After a 500 ms pause on whatever thread runs it, sends taxi's menuController a message whose
 * bundle holds a "color" string. An interrupt only cuts the pause short, and the message is still
 * sent.
 */
package com.allerel.market;

import android.os.Bundle;
import android.os.Message;

final class TaxiDelayRunnable implements Runnable {
	private JMarketTaxi taxi;

	TaxiDelayRunnable(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	public final void run() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
		}
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("color", "我的");
		message.setData(bundle);
		taxi.menuController.sendMessage(message);
	}

}
