/*
 * On click, resets the login state, re-enables the login inputs and hides the soft keyboard, in
 * that order.
 */
package com.allerel.market;

import android.view.View;

final class LoginCloseClickListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	LoginCloseClickListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	@Override
	public final void onClick(View v) {
		taxi.resetLogin();
		taxi.enableLoginInputs();
		taxi.hideKeyboard();
	}
}
