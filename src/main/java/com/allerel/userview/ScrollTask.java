package com.allerel.userview;

import com.app.GridTable;

import java.util.TimerTask;

/**
 * Finishes a swipe on the quote list over five ticks, counted by anchor 0 to 4. Ticks 0 to 3 each
 * move a fifth and tick 4 moves the remainder: sideways to the next column edge in the swipe's
 * direction, up or down back to the top of the page. After tick 4 the timer stops and touches
 * are taken again.
 */
final class ScrollTask extends TimerTask {

	private TaxisTouchHandler handler;

	ScrollTask(TaxisTouchHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		GridTable grid = handler.state.table;
		if (grid != null) {
			int width = handler.state.columnWidths[1];
			switch (handler.axis) {
			case 1:
				if (handler.leftward) {
					int dx = width - handler.scrollX % width;
					if (handler.anchor == 4) {
						grid.scroll(22, dx - dx / 5 * 4);
					} else {
						grid.scroll(22, dx / 5);
					}
				} else {
					int dx = handler.scrollX % width;
					if (handler.anchor == 4) {
						grid.scroll(21, -(dx - dx / 5 * 4));
					} else {
						grid.scroll(21, -(dx / 5));
					}
				}
				handler.view.requestRedraw();
				break;
			case 2:
				int v = Math.abs(handler.scrollY);
				if (handler.scrollY < 0) {
					if (handler.anchor == 4) {
						grid.scroll(19, v - v / 5 * 4);
						if (grid.getOffsetY() > 0) {
							grid.clampScroll();
						}
					} else {
						grid.scroll(19, v / 5);
					}
				} else {
					if (handler.anchor == 4) {
						grid.scroll(20, -(v - v / 5 * 4));
						if (grid.getOffsetY() < 0) {
							grid.clampScroll();
						}
					} else {
						grid.scroll(20, -(v / 5));
					}
				}
				handler.view.requestRedraw();
				break;
			default:
				break;
			}
			handler.anchor++;
			if (handler.anchor > 4) {
				handler.cancelScrollTimer();
				handler.anchor = 0;
				TaxisTouchHandler.resetAxis(handler);
				TaxisTouchHandler.clearMoved(handler);
				TaxisTouchHandler.enableInteraction(handler);
			}
		}
	}
}
