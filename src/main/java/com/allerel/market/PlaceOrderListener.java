/*
 * Validates and submits the login form. It first reloads market data and requires a contract with
 * a non-empty name whose market id is not an error code. It then checks the account and password
 * fields. Only when the typed verification code matches the one taken from authCodeView does it
 * send the credentials and selected server index through MarketController.sendOrder.
 */
package com.allerel.market;

import android.view.View;

import com.app.trade.ContractInfo;
import com.allerel.AppConfig;
import com.allerel.ToastHelper;

final class PlaceOrderListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	PlaceOrderListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	@Override
	public final void onClick(View view) {
		taxi.marketData.init();
		ContractInfo info = taxi.marketData.getContractInfo();
		boolean valid = false;
		if (info != null) {
			taxi.accountName = info.name;
			if (taxi.accountName.length() > 0) {
				if (!MarketController.isErrorCode(info.marketId)) { 
					valid = true;
				}
			}
			if (!valid) {
				ToastHelper.showMessage(info.code + "不能进行交易!");
				return;
			}
		}
		else {
			// With no contract info the click returns silently, showing no message.
			return;
		}
		
		taxi.tradeMode = 1;
		AppConfig.mode = 1;//默认第一个页面
		
		String account = taxi.loginNameEdit.getText().toString(); // 账号
 		String password = taxi.loginPwdEdit.getText().toString(); // 密码
 		String code = taxi.verificationCodeEdit.getText().toString().trim(); // 验证码
		// pwdSave is inverted: a ticked auto-save box gives 0 and an unticked one gives 1.
		int pwdSave = taxi.autoSaveCheck.isChecked() ? 0 : 1;
		taxi.pendingCode = taxi.authCodeView.getCode(); // 获取验证码
		// Empty fields are checked first, then spaces anywhere in either field, and only then the
		// verification code.
		if (account.equals("") || password.equals("")) {
			ToastHelper.showMessage("帐号或密码不能为空！");
			return;
		} else if (account.contains(" ") || password.contains(" ")) {
			ToastHelper.showMessageAt("您的客户号/密码不正确", 34840);
			return;
		} else if (code.equals(taxi.pendingCode)) {
			// 当前所选中的交易服务器的index
			int serverIndex = taxi.serverSpinner.getSelectedItemPosition();
			taxi.marketController.sendOrder(account, password, serverIndex, pwdSave);
		} else if (code.equals("")) {
			ToastHelper.showMessage("请输入验证码");
			taxi.verificationCodeEdit.setText("");
		} else {
			ToastHelper.showMessage("验证码错误");
			taxi.verificationCodeEdit.setText("");
		}
	}
}
