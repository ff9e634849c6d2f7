/*
 * Cancels a login in progress. It sets the status text and swaps the back button for the login and
 * close buttons. It also turns off requestsEnabled on the trade handler and re-enables the login
 * inputs.
 */
package com.allerel.market;

import android.view.View;

final class LogoutListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	LogoutListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	@Override
    public final void onClick(View v) {
		taxi.loginStatusView.setText("取消登录");
    	taxi.backLoginButton.setVisibility(View.GONE);
    	taxi.loginButton.setVisibility(View.VISIBLE);
    	taxi.closeLoginButton.setVisibility(View.VISIBLE);
    	taxi.tradeModelHandler.requestsEnabled = false;
		taxi.enableLoginInputs();
	}
}
