/*
 * Validates and saves the trade-setup popup's entrust quantity and minimum price step on click.
 * The two checkbox flags go to AppState first. The quantity must then be an integer from 1 to
 * 99999, and the price must pass the NumberFormatter checks and lie within 0.0001 to 999.9999. A
 * failing check shows a toast, clears that field and returns with the popup still open. On success
 * both values are saved to AppState.config.cache, the market item refreshes its price and the
 * popup closes.
 */
package com.allerel.system;

import android.view.View;

import com.calnodor.AppState;
import com.calnodor.NumberFormatter;
import com.allerel.ToastHelper;

import java.math.BigDecimal;

final class SaveClickListener implements View.OnClickListener {
    
    private TradeSetupPopup owner;
    
    SaveClickListener(TradeSetupPopup popup) {
        owner = popup;
    }
    
    @Override
    public final void onClick(View view) {
        // Both flags are inverted, so a checked box stores 0. They are assigned before any
        // validation, so they change even when the save is rejected.
        AppState.confirmFlag = owner.riskCheck.isChecked() ? 0 : 1;
        AppState.resetFlag = owner.settlementCheck.isChecked() ? 0 : 1;
        String tempNumber = owner.tradeNumber.getText().toString();
        if ("".equals(tempNumber) || tempNumber.equals("0")) {
            ToastHelper.showMessage("保存失败。请输入正确的数值！");
            owner.tradeNumber.setText("");
            return;
        }
        int unitCount = Integer.parseInt(owner.tradeNumber.getText().toString());
        // Both bounds are inclusive: 1 and 99999 pass, while 0 or 100000 are rejected.
        if (unitCount > 99999 || unitCount <= 0) {
            ToastHelper.showMessage("保存失败。请输入正确的数值！");
            owner.tradeNumber.setText("");
            return;
        }
        
        if (!NumberFormatter.isValidNumber(owner.tradeNumber.getText().toString(), true)
                || owner.tradeNumber.getText().toString().equals("")
                || owner.tradeNumber.getText().toString().equals("0")) {
            ToastHelper.showMessage("保存失败。请输入正确的数值！");
            owner.tradeNumber.setText("");
            return;
        }
        String unitPrice = owner.priceEdit.getText().toString();
        if (!NumberFormatter.isValidNumber(unitPrice, true) || unitPrice.equals("") || unitPrice.equals("0")) {
            ToastHelper.showMessage("保存失败。最小变动价位超出数值范围！");
            owner.priceEdit.setText("");
            return;
        }
        if (!NumberFormatter.isValidPrice(unitPrice)) {
            ToastHelper.showMessage("保存失败。最小变动价位超出数值范围！");
            owner.priceEdit.setText("");
            return;
        }
        BigDecimal price = new BigDecimal(owner.priceEdit.getText().toString());
        Float.parseFloat(owner.priceEdit.getText().toString());
        // compareTo keeps the decimal comparison exact, so 999.9999 and 0.0001 themselves pass,
        // while 1000 would be rejected by this test.
        if (price.compareTo(new BigDecimal("999.9999")) > 0) {
            ToastHelper.showMessage("保存失败。最小变动价位超出数值范围！");
            owner.priceEdit.setText("");
            return;
        }
        if (price.compareTo(new BigDecimal("0.0001")) < 0) {
            ToastHelper.showMessage("保存失败。最小变动价位超出数值范围！");
            owner.priceEdit.setText("");
            return;
        }
        
        // The price is stored as the entered string, not as the parsed BigDecimal.
        AppState.config.cache.entrustNumber = unitCount;
        AppState.config.cache.entrustPrice = unitPrice;
        AppState.config.cache.save();
        owner.marketItem.refreshPrice();
        owner.popupController.dismiss();
        ToastHelper.sendCode(49);
    }
}
