/*
 * Opens or closes the trade panel. It needs the trade server ips and names, and a matching trade
 * token when the opentoken resource is "1". If the login or trade layout is showing, both are
 * hidden and the inputs are cleared. Otherwise the current contract is checked and either the
 * login form or the trade layout is shown, depending on tradeModelHandler.marketLoaded.
 */
package com.allerel.market;

import android.view.View;

import com.app.trade.ContractInfo;
import com.calnodor.AppState;
import com.allerel.R;
import com.allerel.ToastHelper;

final class TaxiLoginClickListener implements android.view.View.OnClickListener {
	private JMarketTaxi taxi;

	TaxiLoginClickListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	public final void onClick(View view) {
		if(taxi.marketData.tradeServerIps != null && taxi.marketData.tradeServerNames != null)
		{
			// An empty AppState.tradeToken skips the comparison, so the token is checked only once
			// one has been set.
			if(taxi.getString(R.string.opentoken).equals("1") && !AppState.tradeToken.equals("") && !AppState.config.cache.tradePassword.equals(AppState.tradeToken))
			{
				ToastHelper.showMessage("交易令牌不一致,请设置交易令牌！");
				return;
			}
			
			// The cache is reloaded before entrustNumber is read further down.
			AppState.config.cache.load();
			if(taxi.tradeLoginLayout.isShown() || taxi.taxiTradeLayout.isShown())
			{
				JMarketTaxi.clearLoginInputs(taxi);
				taxi.hideTradeLoginLayout();
				taxi.hideTradeLayout();
				taxi.hideKeyboard();
			} else
			{
				taxi.tradeTable.setModel(taxi.tradeModelHandler);
				taxi.marketData.init();
				ContractInfo contractinfo = taxi.marketData.getContractInfo();
				if(contractinfo != null)
				{
					taxi.accountName = contractinfo.name;
					// A contract with an empty name or an error market id gets a toast and no
					// panel.
					if(taxi.accountName.length() <= 0 || MarketController.isErrorCode(contractinfo.marketId))
					{
						ToastHelper.showMessage((new StringBuilder(String.valueOf(contractinfo.name))).append("不能进行交易!").toString());
					} else
					{
						taxi.tradeModelHandler.orderQuantity = String.valueOf(AppState.config.cache.entrustNumber);
						taxi.tradeModelHandler.selectContractOnly(contractinfo);
						// Not yet logged in: the risk dialog is shown first if neither confirmFlag
						// nor riskAccepted allows skipping it, then the login form is reset and
						// the controller moves to TRADELOGIN.
						if(!taxi.tradeModelHandler.marketLoaded)
						{
							if(AppState.confirmFlag == 0 && !AppState.riskAccepted)
								(new RiskWarningDialog()).showRiskDialog(taxi, taxi.tradeModelHandler);
							taxi.tradeTitle = "持仓单";
							taxi.hideNewsLayout();
							taxi.enableLoginInputs();
							taxi.loginPwdEdit.setText("");
							taxi.verificationCodeEdit.setText("");
							taxi.loginStatusView.setText("请输入帐号和密码");
							taxi.showTradeLoginLayout();
							taxi.marketController.setPage(MarketPage.TRADELOGIN);
							return;
						} else
						{
							taxi.hideNewsLayout();
							// tradeMode 0 means first entry. It is set to 1 here, so the delayed
							// toast task runs only once.
							if(taxi.tradeMode == 0)
							{
								taxi.tradeTitle = "持仓单";
								taxi.tradeMode = 1;
								(new TaxiToastTask(taxi)).execute(new Void[0]);
							}
							taxi.showTradeLayout();
							return;
						}
					}
				}
			}
		}
		else
		{
			ToastHelper.showMessage("未配置交易服务器！");
		}
		return;

	}

}
