/*
 * Forwards a click to the dialog's onKeyDown as KEYCODE_BACK with a null event, so the view acts
 * as a Back press.
 */
package com.allerel.market;

import android.view.KeyEvent;
import android.view.View;

final class BackClickListener implements View.OnClickListener {
	
	private JQuoteMessageDialog dialog;

	BackClickListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
}
