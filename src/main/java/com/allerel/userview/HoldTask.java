package com.allerel.userview;

import java.util.TimerTask;

/**
 * Runs every 150 ms while a finger is down on the quote list: once the finger has moved, the
 * table follows it, and the view is redrawn on every tick.
 */
final class HoldTask extends TimerTask {

	private TaxisTouchHandler handler;

	HoldTask(TaxisTouchHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		if (handler.moved) {
			TaxisTouchHandler.applyDrag(handler);
		}
		handler.view.requestRedraw();
	}
}
