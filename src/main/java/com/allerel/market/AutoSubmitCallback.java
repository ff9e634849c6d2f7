/*
 * Handles the table's load-more callback. It compares the number of rows already in the shared
 * quote table with AppConfig.visibleLimit. Once the table is full, it requests the next page of
 * whichever list matches the current trade mode and advances the page counter kept on JMarketTaxi.
 */
package com.allerel.market;

import com.allerel.AppConfig;
import com.allerel.ToastHelper;
import com.allerel.userview.RedrawListener;

/**
* 加载更多事件。
**/
final class AutoSubmitCallback implements RedrawListener {
	private JMarketTaxi taxi;
	
	AutoSubmitCallback(JMarketTaxi taxi) {
		this.taxi = taxi;
	}
	
	@Override
	public final void autoSubmit() {
		MarketController controller = taxi.marketController;
		int pageIndex = taxi.pageNo;
		boolean append = false;
		int visible = AppConfig.visibleLimit;
		int currentRow = 0;
		int tradeMode = taxi.tradeMode;
		if (controller.quoteListener.tableContent != null) {
			currentRow = controller.quoteListener.tableContent.length;
		}
		// visible becomes the room left; e.g. a limit of 20 with 20 rows gives 0, so a next page
		// is requested, while 15 rows gives 5 and nothing is requested.
		visible -= currentRow;
		if (visible <= 0) {
			append = true;
			pageIndex++;
			controller.quoteListener.selectedRow = 1;
			// Modes 1 to 4 request positions, entrusts, deals and order history; any other mode
			// sends no request, yet pageNo is still incremented below because append is already
			// true.
			switch (tradeMode) {
			case 1:
				ToastHelper.sendCode(86);
				controller.quoteListener.requestPositionList(pageIndex);
				break;
			case 2:
				ToastHelper.sendCode(86);
				controller.quoteListener.requestEntrustList(pageIndex);
				break;
			case 3:
				ToastHelper.sendCode(86);
				controller.quoteListener.requestDealList(pageIndex);
				break;
			case 4:
				ToastHelper.sendCode(86);
				controller.quoteListener.requestOrderHistory(pageIndex);
				break;
			}
		}
		// pageIndex is only a local copy, so the stored page number on taxi has to be bumped
		// separately.
		if (append) {
			taxi.pageNo++;
		}
	}
}
