package com.allerel.system;

import android.view.View;

import com.calnodor.AppState;
import com.calnodor.NumberFormatter;
import com.allerel.ToastHelper;

/**
 * Display settings are saved before any average is checked, so a rejected average still leaves
 * them saved. Averages already assigned stay changed in memory, but maSettings.save() runs only
 * when all five pass.
 */
final class SaveSetupListener implements View.OnClickListener {
	
	private SystemSetupPopup owner;
	
	SaveSetupListener(SystemSetupPopup owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		if (owner.autoLoginBox.isChecked()) {
			AppState.config.displaySettings.autoLogin = 1;
		}
		else {
			AppState.config.displaySettings.autoLogin = 0;
		}
		if (owner.hqSelectBox.isChecked()) {
			AppState.config.displaySettings.hqHidden = 0;
		}
		else {
			AppState.config.displaySettings.hqHidden = 1;
		}
		if (owner.noticeBox.isChecked()) {
			AppState.config.displaySettings.noticeHidden = 0;
		}
		else {
			AppState.config.displaySettings.noticeHidden = 1;
		}
		if (owner.saveSelectBox.isChecked()) {
			AppState.config.displaySettings.saveSelect = 1;
		}
		else {
			AppState.config.displaySettings.saveSelect = 0;
		}
		if (owner.tradeSelectBox.isChecked()) {
			AppState.config.displaySettings.tradeSelect = 1;
		}
		else {
			AppState.config.displaySettings.tradeSelect = 0;
		}
		if (owner.messagePushBox.isChecked()) {
			AppState.config.displaySettings.messagePush = 1;
		}
		else {
			AppState.config.displaySettings.messagePush = 0;
		}
		if (owner.ewsPushBox.isChecked()) {
			AppState.config.displaySettings.ewsPush = 1;
		}
		else {
			AppState.config.displaySettings.ewsPush = 0;
		}
		
		AppState.config.displaySettings.mode = owner.mode;
		// Only mode 0 sets modeName here. For other modes, the text shown in startField is not
		// written back.
		if (owner.mode == 0) {
			AppState.config.displaySettings.modeName = "默认";
		}
		AppState.config.displaySettings.save();

		String temp = owner.avg1Field.getText().toString();
		// An empty field keeps the default 5, the same value as the field's hint.
		int tempValue = 5;
		if (!NumberFormatter.isValidNumber(temp, false)) {
			ToastHelper.showMessage("均线参数设置不合法，请重新设置！");
			return;
		}
		if(!temp.equals("")) {
			tempValue = Integer.parseInt(temp);
		}
		if (owner.avg1Check.isChecked()) {
			// The 200 limit applies only to enabled averages. A disabled average keeps its stored
			// period and drops the typed one.
			if (tempValue > 200) {
				ToastHelper.showMessage("均线参数不能超过200，请重新设置！");
				return;
			}
			AppState.config.maSettings.avg1Enabled = 1;
			AppState.config.maSettings.avg1Period = tempValue;
		}
		else {
			AppState.config.maSettings.avg1Enabled = 0;
		}
		
		temp = owner.avg2Field.getText().toString();
		// Each later block uses its own hint as the empty-field default: 10, 20, 40 and 60.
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
			AppState.config.maSettings.avg2Period = tempValue;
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
			AppState.config.maSettings.avg3Period = tempValue;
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
			AppState.config.maSettings.avg4Period = tempValue;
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
			AppState.config.maSettings.avg5Period = tempValue;
		}
		else {
			AppState.config.maSettings.avg5Enabled = 0;
		}
		AppState.config.maSettings.save();
		// Closes only after both settings groups are saved. Any early return leaves the popup
		// open.
		owner.popupController.dismiss();
	}
	
}
