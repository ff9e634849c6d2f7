/*
 * Sends an order from the order form. It resolves the price, validates it against the last price
 * and reads the open/close radio. It then shows the result views and passes the code, price and
 * type to the trade handler.
 */
package com.allerel.market;

import android.view.View;

import com.allerel.ToastHelper;

final class SubmitOrderListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	SubmitOrderListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	@Override
	public final void onClick(View view) {
		taxi.orderMessage = "";
		taxi.orderResultView.setText("");
		// 输入控制
		String orderPrice = taxi.orderPriceEdit.getEditableText().toString();
		// "0", an empty field or the counterparty text all mean no explicit price; the bid is used
		// when present, otherwise lastPrice.
		if(orderPrice.equals("0") || orderPrice.equals("") || orderPrice.equals("对手价")){
			if(!"".equals(taxi.bidPrice)){//买价不为空
				orderPrice = taxi.bidPrice;
			}else{
				orderPrice = taxi.lastPrice;
			}
		}
		
		//验证价格是否合法
		if(!MarketController.validatePrice(orderPrice, taxi.lastPrice)){
			return;
		}
		
		ToastHelper.sendCode(86);
		// The value is 0, 1 or 2 according to the open, closeStore and closeToday radios, checked
		// in that order; with none checked it stays 0.
		int openClose = 0;
		if (taxi.openRadio.isChecked()) {
			openClose = 0;
		}
		else if (taxi.closeStoreRadio.isChecked()) {
			openClose = 1;
		}
		else if (taxi.closeTodayRadio.isChecked()) {
			openClose = 2;
		}
		
		taxi.priceFillPending = false;
		taxi.orderResultView.setVisibility(View.VISIBLE);
		taxi.openBigNumView.setVisibility(View.VISIBLE);
			// openCloseType is stored on the handler before sendOrder is called with the same
			// value.
			taxi.tradeModelHandler.openCloseType = openClose;
			taxi.tradeModelHandler.sendOrder(taxi.orderCode, orderPrice, openClose);
	}
}
