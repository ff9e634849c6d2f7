/*
 * Moves the message dialog one page back.
 */
package com.allerel.market;

import android.view.View;

final class PrevClickListener implements View.OnClickListener {

	private JQuoteMessageDialog dialog;

	PrevClickListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.scrollIndex--;
		this.dialog.messageContainer.scrollToPage(this.dialog.scrollIndex);
		// Any index above zero re-shows next; reaching zero hides previous, e.g. going from 1 to 0
		// hides it.
		if (this.dialog.scrollIndex > 0)
			this.dialog.nextButton.setVisibility(View.VISIBLE);
		else
			this.dialog.prevButton.setVisibility(View.INVISIBLE);
	}
}
