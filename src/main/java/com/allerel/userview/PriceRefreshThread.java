/*
 * Thread that sleeps 350 ms, then stops the price view if its running flag is false; an interrupt
 * skips the check.
 */
package com.allerel.userview;

final class PriceRefreshThread extends Thread {
	
	private JPadPriceView view;
	
	PriceRefreshThread(JPadPriceView priceView) {
		this.view = priceView;
	}
	
	@Override
	public final void run() {
		try {
			sleep(350L);
			if (!view.running) {
				JPadPriceView.stop(view);
			}
		} catch (InterruptedException e) {
		}
	}
}
