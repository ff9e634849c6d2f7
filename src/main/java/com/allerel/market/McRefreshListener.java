/*
 * Delegates the click to JQuoteMC.handleBackAction, so this button shares the screen's back
 * handling.
 */
package com.allerel.market;

import android.view.View;

final class McRefreshListener implements View.OnClickListener {

	private JQuoteMC mcView;

	McRefreshListener(JQuoteMC mcView) {
		this.mcView = mcView;
	}

	@Override
	public void onClick(View v) {
		this.mcView.handleBackAction();
	}
}
