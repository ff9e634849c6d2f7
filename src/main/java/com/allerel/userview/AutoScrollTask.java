/*
 * Timer task that eases a quote list table into place over five ticks, either horizontally toward
 * a column boundary or vertically by velocityY, then stops the timer and calls finishScroll and
 * settleScroll. The table's headerOffset is the tick counter and is reset to 0 once it passes 4.
 */
package com.allerel.userview;

import java.util.TimerTask;

final class AutoScrollTask extends TimerTask {
	
	private JQuoteListTable table;
	
	AutoScrollTask(JQuoteListTable table) {
		this.table = table;
	}

	@Override
	public final void run() {
		if (table.table != null) {
			switch (table.scrollDirection) {
			case 1:
				if (table.scrollForward) {
					// Forward distance to the next column boundary; e.g. width 100 and velocityX
					// 230 give 100 - 30 = 70.
					int dx = table.columnWidths[1] - table.velocityX % table.columnWidths[1];
					// 最后一步移动剩余的距离
					if (table.headerOffset == 4) {
						// Integer fifths drop the remainder, so the fifth tick takes the rest; dx
						// 103 moves 20 four times, then 23.
						table.table.scroll(22, dx - dx / 5 * 4);
					} else {
						table.table.scroll(22, dx / 5);
					}
					table.requestRedraw();
				} else {
					int dx = table.velocityX % table.columnWidths[1];
					if (table.headerOffset == 4) {
						table.table.scroll(21, -(dx - dx / 5 * 4));
					} else {
						table.table.scroll(21, -(dx / 5));
					}
					table.requestRedraw();
				}
				break;
				
			case 2:
				if (table.velocityY < 0) {
					int v = Math.abs(table.velocityY);
					int dy;
					if (table.headerOffset == 4) {
						dy = v - v / 5 * 4;
						table.table.scroll(19, dy);
						if (table.table.getOffsetY() > 0) {
							table.table.clampScroll();
						}
					} else {
						dy = v / 5;
						table.table.scroll(19, dy);
					}
					table.requestRedraw();
				} else {
					int v = Math.abs(table.velocityY);
					int dy;
					if (table.headerOffset == 4) {
						dy = v - v / 5 * 4;
						table.table.scroll(20, -dy);
						if (table.table.getOffsetY() < 0) {
							table.table.clampScroll();
						}
					} else {
						dy = v / 5;
						table.table.scroll(20, -dy);
					}
					table.requestRedraw();
				}
				break;
				
			default:
				break;
			}
			table.headerOffset++;
			if (table.headerOffset > 4) {
				table.stopTimer();
				table.headerOffset = 0;
				JQuoteListTable.finishScroll(table);
				JQuoteListTable.settleScroll(table);
			}
		}
	}
}
