package com.allerel.userview;

import java.util.TimerTask;

/**
 * Refreshes text, prefills rows and redraws, but only while the table is being dragged.
 */
final class QuoteRefreshTask extends TimerTask {
	
	private JQuoteListTable table;
	
	QuoteRefreshTask(JQuoteListTable table) {
		this.table = table;
	}

	@Override
	public final void run() {
		if (table.dragging) {
			JQuoteListTable.issueTextRefresh(table);
			JQuoteListTable.prefillRows(table);
			table.requestRedraw();
		}
	}
}
