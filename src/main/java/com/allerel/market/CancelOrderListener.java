/*
 * Cancels the orders the user ticked in the shared quote table. It sets trade mode 4 and collects
 * the indexes of checked rows into pendingIndexes as strings. It then clears the message buffer
 * and sends one cancel request, or shows a message when the table is empty or nothing is ticked.
 */
package com.allerel.market;

import android.view.View;

import java.util.Vector;

import com.allerel.AppConfig;
import com.allerel.ToastHelper;

final class CancelOrderListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	CancelOrderListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	@Override
	public final void onClick(View v) {

		taxi.tradeMode = 4;
		AppConfig.mode = 4;
		try {
			MarketController controller = taxi.marketController;
			int currentRow = 0;
			if (controller.quoteListener.tableContent != null){
				currentRow = controller.quoteListener.tableContent.length;
			}
			if (currentRow > 0) {
				// The index vector is reused between clicks and emptied first, so selections from
				// an earlier cancel are not sent again.
				if (controller.quoteListener.pendingIndexes == null) {
					controller.quoteListener.pendingIndexes = new Vector<String>();
				}
				else {
					controller.quoteListener.pendingIndexes.removeAllElements();
				}
				for (int i = 0; i < currentRow; i++) {
					// Content row i is read from cell row i + 1; e.g. ticking cell row 2 adds the
					// string "1".
					if (controller.quoteListener.tablePanel.cells[i + 1][0].label.isChecked()) {
						controller.quoteListener.pendingIndexes.addElement(String.valueOf(i));
					}
				}
				if (controller.quoteListener.pendingIndexes.size() > 0) {
					controller.quoteListener.messageBuffer.delete(0, controller.quoteListener.messageBuffer.length());
	            	controller.quoteListener.requestCancelOrder();
				}
				else {
					ToastHelper.showMessage("请选择需要撤单的委托！");
				}
            }
			else {
				ToastHelper.showMessage("没有可撤单");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	
	}
}
