package com.allerel.userview;

import java.util.TimerTask;

/**
 * Scrolls the table by the drag and redraws, but only while the table is being dragged.
 */
final class QuoteRefreshTask extends TimerTask {
	
	private JQuoteListTable table;
	
	QuoteRefreshTask(JQuoteListTable table) {
		this.table = table;
	}

	@Override
	public final void run() {
		if (table.dragging) {
			table.scrollByDrag();
			table.requestRedraw();
		}
	}
}
