/*
 * Shows the warning dialog when trading is disabled. Otherwise it opens the JQuoteEWS message
 * dialog and swaps the warning button's background.
 */
package com.allerel.market;

import android.view.View;

import com.calnodor.AppState;
import com.allerel.R;

final class TaxiWarningClickListener implements android.view.View.OnClickListener {
	private JMarketTaxi taxi;

	TaxiWarningClickListener(JMarketTaxi taxi) {
		this.taxi = taxi;
	}

	public final void onClick(View view)
	{
		if (!AppState.tradeEnabled)
				new android.app.AlertDialog.Builder(taxi).setIcon(null).setTitle("温馨提示")
				.setMessage(AppState.getWarningText()).setNegativeButton("确定", null)
				.show();
			else
			{
				// settings.quoteMode picks the request argument passed to openMessageDialog.
				if (AppState.config.settings.quoteMode == 1)
					taxi.openMessageDialog(com.allerel.market.JQuoteEWS.class, "", "", 483);
				else
					taxi.openMessageDialog(com.allerel.market.JQuoteEWS.class, "", "", 481);
				// The background changes only on the enabled path, after the dialog has been
				// opened.
				taxi.warningButton.setBackgroundResource(R.drawable.tyujing);
			}
	}
}
