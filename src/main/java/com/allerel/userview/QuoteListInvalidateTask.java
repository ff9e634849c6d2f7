/*
 * Runnable that calls invalidate on the JQuoteListTable passed to its constructor.
 */
package com.allerel.userview;

final class QuoteListInvalidateTask implements Runnable {
	
	private JQuoteListTable table;
	
	QuoteListInvalidateTask(JQuoteListTable table) {
		this.table = table;
	}

	@Override
	public final void run() {
		table.invalidate();
	}
}
