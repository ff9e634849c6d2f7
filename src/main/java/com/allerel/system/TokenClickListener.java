/*
 * Checks the trade token typed into the token popup against the token held in AppState. Empty
 * input only gets a prompt message. When no token is stored yet, the input becomes the token, is
 * saved, and is used to connect the login session. When the input matches the stored token, it is
 * saved again and the popup closes. Any other input gets a mismatch message, and every exception
 * is only printed.
 */
package com.allerel.system;

import android.view.View;
import android.widget.EditText;

import com.calnodor.AppState;
import com.allerel.R;
import com.allerel.ToastHelper;

final class TokenClickListener implements View.OnClickListener {
	private TokenPopup owner;

	TokenClickListener(TokenPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		try {
			EditText editor = (EditText) owner.popupView.findViewById(R.id.pop_token_editor);
			String input = editor.getText().toString();
			boolean isEquals = input.equals(AppState.tradeToken);
			// Empty input is tested first, so an empty entry can never become the token, even when
			// none is stored.
			if ("".equals(input)) {
				ToastHelper.showMessage("\u8bf7\u8f93\u5165\u4ea4\u6613\u4ee4\u724c\uff01");
			} else if (isEquals || AppState.tradeToken.equals("")) {
				// These two branches exclude each other: the first needs a stored, non-empty token
				// equal to the input, and the second needs an empty stored token.
				if (isEquals && !AppState.tradeToken.equals("")) {
					AppState.config.cache.tradePassword = input;
					AppState.tradeToken = input;
					AppState.config.cache.save();
					ToastHelper.showMessage("\u4ea4\u6613\u4ee4\u724c\u8bbe\u7f6e\u6210\u529f\uff01");
					owner.popupController.dismiss();
				}
				if (AppState.tradeToken.equals("")) {
					AppState.config.cache.tradePassword = input;
					AppState.tradeToken = input;
					AppState.config.cache.save();
					owner.tokenInfo.loginSession.connectByToken(input);
					ToastHelper.sendCode(86);
				}
			} else {
				ToastHelper.showMessage("\u60a8\u8f93\u5165\u7684\u4ea4\u6613\u4ee4\u724c\u9519\u8bef\uff01");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
