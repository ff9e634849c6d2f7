/*
 * Refreshes the transfer list; on first use the bank list is loaded first, and after that the bank
 * accounts are reloaded before each transfer query.
 */
package com.allerel.market;

import android.view.View;

import com.allerel.ToastHelper;

final class TransferRefreshListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	TransferRefreshListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	@Override
	public final void onClick(View v) {
		if (taxi.tradeModelHandler.bankRows == null) {
			ToastHelper.sendCode(86);
			// transferMode is set before the request, presumably so the reply can tell which
			// request asked for the bank list.
			taxi.tradeModelHandler.transferMode = 1;
			taxi.tradeModelHandler.requestBankList();
		} //银行列表未加载时先加载
		else {
			taxi.loadBankAccounts();
			taxi.tradeModelHandler.requestTransferQuery();
		} //银行列表已加载，直接查询
	}
}
