/*
 * Branches on the controller's current page. NEWS toggles the news panel, and TRADELOGIN opens or
 * closes the trade login layout. TRADE, TRANS and FUND open or close the trade layout for the
 * current contract, after first setting the handler's order quantity from the cached entrust
 * number and selecting that contract. Pages without a case do nothing.
 */
package com.allerel.market;

import android.util.Log;
import android.view.View;

import com.calnodor.AppState;
import com.app.trade.ContractInfo;
import com.allerel.AppConfig;
import com.allerel.ToastHelper;

final class TradeModeClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    TradeModeClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        switch (taxi.marketController.getPage()) {
        case NEWS:
            JMarketTaxi.toggleNewsPanel(taxi);
            break;

        case TRADELOGIN:
            // When the login layout is already showing, the click closes it: inputs are cleared,
            // the news layout is hidden and the keyboard is dismissed.
            if (taxi.tradeLoginLayout.isShown()) {
                JMarketTaxi.clearLoginInputs(taxi);
                taxi.hideTradeLoginLayout();
                taxi.hideNewsLayout();
                taxi.hideKeyboard();
            } else {
                // The risk dialog appears only when confirmFlag is 0 and riskAccepted is false.
                // The login layout opens either way, without waiting for the dialog.
                if (AppState.confirmFlag == 0
                        && !AppState.riskAccepted) {
                    // The dialog is only shown, not awaited, so the login layout opens right after
                    // it.
                    new RiskWarningDialog()
                    .showRiskDialog(taxi, taxi.tradeModelHandler);
                }
                taxi.showTradeLoginLayout();
            }
            break;

        case TRADE:
        case TRANS:
        case FUND:
            // The table is bound to the handler's model before the contract is read.
            taxi.tradeTable.setModel(taxi.tradeModelHandler);
            taxi.marketData.currentItemNow();
            ContractInfo currentContract = taxi.marketData.getContractInfo();
            // A null contract ends this case with no message.
            if (currentContract != null) {
                taxi.accountName = currentContract.name;
                // An empty name or a marketId that isErrorCode flags leads to the cannot-trade
                // message built from the contract name.
                if (taxi.accountName.length() > 0
                        && !MarketController
                        .isErrorCode(currentContract.marketId)) {
                    taxi.tradeModelHandler.orderQuantity = String
                            .valueOf(AppState.config.cache.entrustNumber);
                    taxi.tradeModelHandler.selectContractOnly(currentContract);
                    // A click while the trade layout is visible closes it instead.
                    if (taxi.taxiTradeLayout.isShown()) {
                        taxi.hideTradeLayout();
                    } else {
                        taxi.hideNewsLayout();
                        // In mode 1 the trade layout and trade table replace the transfer layout
                        // and funds table, tradeMode becomes 1, and a TaxiToastTask starts before
                        // the layout appears.
                        if (AppConfig.mode == 1) {
                            Log.e("sss", "sss");
                            taxi.transferInTaxiLayout.setVisibility(View.GONE);
                            taxi.tradeInTaxiLayout.setVisibility(View.VISIBLE);
                            taxi.fundsTable.setVisibility(View.GONE);
                            taxi.tradeTable.setVisibility(View.VISIBLE);
                            taxi.tradeTitle = "\u6301\u4ed3\u5355";
                            taxi.tradeMode = 1;
                            new TaxiToastTask(taxi).execute(new Void[0]);
                        }
                        taxi.showTradeLayout();
                        // pageNo goes back to 0 each time the layout opens.
                        taxi.pageNo = 0;
                    }
                } else {
                    ToastHelper.showMessage(currentContract.name + "\u4e0d\u80fd\u8fdb\u884c\u4ea4\u6613!");
                }
            }
            break;
        }
    }
}
