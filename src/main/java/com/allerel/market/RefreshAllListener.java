package com.allerel.market;

import android.view.View;

final class RefreshAllListener implements View.OnClickListener {
	private JMarketTaxi taxi;
	
	RefreshAllListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	@Override
	public final void onClick(View v) {
		// Resets login, enables the login inputs and closes the keyboard.
		taxi.resetLogin();
		taxi.enableLoginInputs();
		taxi.hideKeyboard();
	}
}
