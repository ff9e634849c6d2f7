/*
 * Runnable that calls invalidate on the BaseView given at construction.
 */
package com.allerel.userview;

final class InvalidateViewTask implements Runnable {
	
	private BaseView view;
	
	InvalidateViewTask(BaseView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.invalidate();
	}
}
