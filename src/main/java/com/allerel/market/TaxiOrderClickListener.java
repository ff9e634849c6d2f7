/*
 * Shows the warning dialog when trading is disabled. Otherwise it requests the current item's info
 * list and opens an F10Popup bound to f10Button.
 */
package com.allerel.market;

import android.view.View;

import com.calnodor.AppState;
import com.allerel.ToastHelper;
import com.allerel.system.F10Popup;

final class TaxiOrderClickListener implements android.view.View.OnClickListener {
	private JMarketTaxi taxi;

	TaxiOrderClickListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	public final void onClick(View view)
	{
		// tradeEnabled false shows the warning dialog instead of starting an order.
		if (!AppState.tradeEnabled)
				new android.app.AlertDialog.Builder(taxi).setIcon(null).setTitle("温馨提示")
				.setMessage(AppState.getWarningText()).setNegativeButton("确定", null)
				.show();
			else
			{
				String code = taxi.marketData.getCurrentCode();
				String name = taxi.marketData.getCurrentMarketId();
				// An empty code means nothing is selected, so no request or popup is made.
				if(code.equals(""))
				{
					ToastHelper.showMessage("当前没有商品！");
				} else
				{
					// The name and code are trimmed because the request uses them as keys.
					taxi.marketData.requestInfoList(1, "201", 100, name.trim(), code.trim());
					// The clicked view's id is stored as focusId before the popup replaces
					// popupController.
					taxi.focusId = view.getId();
					taxi.popupController = new F10Popup(taxi, taxi.marketData);
					taxi.popupController.bindSearchController(taxi.f10Button, taxi, taxi.marketData);
				}
			}
	}
}
