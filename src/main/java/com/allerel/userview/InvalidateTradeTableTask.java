/*
 * Runnable whose run calls invalidate on the JTradeTableInfo it was built with.
 */
package com.allerel.userview;

final class InvalidateTradeTableTask implements Runnable {

	private JTradeTableInfo info;
	
	InvalidateTradeTableTask(JTradeTableInfo info) {
		this.info = info;
	}
	
	@Override
	public final void run() {
		info.invalidate();
	}
}
