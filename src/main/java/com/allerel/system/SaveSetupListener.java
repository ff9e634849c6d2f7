/*
 * Writes the system-setup popup back to the configuration on click. The seven checkbox flags and
 * the start-page type are copied into AppState.config.settings and saved first. Each of the five
 * average fields is then parsed and validated, and if its checkbox is ticked, the value is stored
 * in Account.maPeriods. A failed average check shows a toast and returns, leaving the popup open
 * and maSettings unsaved. The general settings are already saved by then, and any earlier average
 * values are already assigned in memory.
 */
package com.allerel.system;

import android.view.View;

import com.app.quote.Account;
import com.calnodor.AppState;
import com.calnodor.NumberFormatter;
import com.allerel.ToastHelper;

final class SaveSetupListener implements View.OnClickListener {
	
	private SystemSetupPopup owner;
	
	SaveSetupListener(SystemSetupPopup owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		if (owner.autoLoginBox.isChecked()) {
			AppState.config.settings.autoLogin = 1;
		}
		else {
			AppState.config.settings.autoLogin = 0;
		}
		if (owner.hqSelectBox.isChecked()) {
			// hqSelectBox and noticeBox map inversely: checked stores 0 and unchecked stores 1.
			AppState.config.settings.noHintFlag = 0;
		}
		else {
			AppState.config.settings.noHintFlag = 1;
		}
		if (owner.noticeBox.isChecked()) {
			AppState.config.settings.noticeFlag = 0;
		}
		else {
			AppState.config.settings.noticeFlag = 1;
		}
		if (owner.saveSelectBox.isChecked()) {
			AppState.config.settings.saveSelect = 1;
		}
		else {
			AppState.config.settings.saveSelect = 0;
		}
		if (owner.tradeSelectBox.isChecked()) {
			AppState.config.settings.tradeSelect = 1;
		}
		else {
			AppState.config.settings.tradeSelect = 0;
		}
		if (owner.messagePushBox.isChecked()) {
			AppState.config.settings.infoHint = 1;
		}
		else {
			AppState.config.settings.infoHint = 0;
		}
		if (owner.ewsPushBox.isChecked()) {
			AppState.config.settings.warnHint = 1;
		}
		else {
			AppState.config.settings.warnHint = 0;
		}
		
		// The start page name is forced only for mode 0; for any other mode startPageName is left
		// as it is.
		AppState.config.settings.startPageType = owner.mode;
		if (owner.mode == 0) {
			AppState.config.settings.startPageName = "默认";
		}
		AppState.config.settings.save();

		String temp = owner.avg1Field.getText().toString();
		// An empty field keeps this fallback of 5; the later averages fall back to 10, 20, 40 and
		// 60.
		int tempValue = 5;
		if (!NumberFormatter.isValidNumber(temp, false)) {
			ToastHelper.showMessage("均线参数设置不合法，请重新设置！");
			return;
		}
		if(!temp.equals("")) {
			tempValue = Integer.parseInt(temp);
		}
		// The 200 limit applies only to enabled averages. An unchecked average just clears its
		// flag and leaves its stored period untouched. For example, a checked field holding 250
		// shows the limit toast and returns before maSettings is saved.
		if (owner.avg1Check.isChecked()) {
			if (tempValue > 200) {
				ToastHelper.showMessage("均线参数不能超过200，请重新设置！");
				return;
			}
			AppState.config.maSettings.avg1Enabled = 1;
			Account.maPeriods[0] = tempValue;
		}
		else {
			AppState.config.maSettings.avg1Enabled = 0;
		}
		
		temp = owner.avg2Field.getText().toString();
		tempValue = 10;
		if(!temp.equals("")) {
			tempValue = Integer.parseInt(temp);
		}
		if(!NumberFormatter.isValidNumber(temp, false)) {
			ToastHelper.showMessage("均线参数设置不合法，请重新设置！");
			return;
		}
		if (owner.avg2Check.isChecked()) {
			if (tempValue > 200) {
				ToastHelper.showMessage("均线参数不能超过200，请重新设置！");
				return;
			}
			AppState.config.maSettings.avg2Enabled = 1;
			Account.maPeriods[1] = tempValue;
		}
		else {
			AppState.config.maSettings.avg2Enabled = 0;
		}
		
		temp = owner.avg3Field.getText().toString();
		tempValue = 20;
		if(!temp.equals("")) {
			tempValue = Integer.parseInt(temp);
		}
		if(!NumberFormatter.isValidNumber(temp, false)) {
			ToastHelper.showMessage("均线参数设置不合法，请重新设置！");
			return;
		}
		if (owner.avg3Check.isChecked()) {
			if (tempValue > 200) {
				ToastHelper.showMessage("均线参数不能超过200，请重新设置！");
				return;
			}
			AppState.config.maSettings.avg3Enabled = 1;
			Account.maPeriods[2] = tempValue;
		}
		else {
			AppState.config.maSettings.avg3Enabled = 0;
		}
		
		temp = owner.avg4Field.getText().toString();
		tempValue = 40;
		if(!temp.equals("")) {
			tempValue = Integer.parseInt(temp);
		}
		// 非法参数类型过滤
		if(!NumberFormatter.isValidNumber(temp, false)) {
			ToastHelper.showMessage("均线参数设置不合法，请重新设置！");
			return;
		}
		if (owner.avg4Check.isChecked()) {
			if (tempValue > 200) {
				ToastHelper.showMessage("均线参数不能超过200，请重新设置！");
				return;
			}
			AppState.config.maSettings.avg4Enabled = 1;
			Account.maPeriods[3] = tempValue;
		}
		else {
			AppState.config.maSettings.avg4Enabled = 0;
		}
		
		temp = owner.avg5Field.getText().toString();
		tempValue = 60;
		if(!temp.equals("")) {
			tempValue = Integer.parseInt(temp);
		}
		if(!NumberFormatter.isValidNumber(temp, false)) {
			ToastHelper.showMessage("均线参数设置不合法，请重新设置！");
			return;
		}
		if (owner.avg5Check.isChecked()) {
			if (tempValue > 200) {
				ToastHelper.showMessage("均线参数不能超过200，请重新设置！");
				return;
			}
			AppState.config.maSettings.avg5Enabled = 1;
			Account.maPeriods[4] = tempValue;
		}
		else {
			AppState.config.maSettings.avg5Enabled = 0;
		}
		// maSettings is saved, and the popup closed, only after all five averages pass.
		AppState.config.maSettings.save();
		owner.popupController.dismiss();
	}
	
}
