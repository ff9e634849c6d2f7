/*
 * Moves the message dialog one page forward.
 */
package com.allerel.market;

import android.view.View;

final class NextClickListener implements View.OnClickListener {

	private JQuoteMessageDialog dialog;

	NextClickListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.scrollIndex++;
		this.dialog.messageContainer.scrollToPage(this.dialog.scrollIndex);
		// Once scrollIndex exceeds messageCount the next button is hidden; otherwise previous is
		// shown, since a page behind now exists.
		if (this.dialog.scrollIndex > this.dialog.messageCount)
			this.dialog.nextButton.setVisibility(View.INVISIBLE);
		else
			this.dialog.prevButton.setVisibility(View.VISIBLE);
	}
}
