/*
 * Clears the message dialog: resets the info flag, scrolls to page 0 before removing all pages,
 * empties messages2, then reloads info messages and refreshes with a no-new-messages text.
 */
package com.allerel.market;

import android.view.View;

final class ClearMessagesListener implements View.OnClickListener {
	
	private JQuoteMessageDialog dialog;

	ClearMessagesListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		JQuoteMessageDialog.resetInfoFlag();
		this.dialog.scrollIndex = 0;
		this.dialog.messageContainer.scrollToPage(this.dialog.scrollIndex);
		this.dialog.messageContainer.removeAllViews();
		this.dialog.messages2.clear();
		this.dialog.loadInfoMessages();
		this.dialog.refreshMessages("当前没有新消息");
	}
}
