/*
 * Clears the warnings shown in JQuoteMessageDialog. It resets the warn flag, scrolls back to page
 * 0 and empties both the message views and the message list. It then reloads warnings and
 * refreshes with the no-new-warnings text.
 */
package com.allerel.market;

import android.view.View;

final class ClearWarnMessagesListener implements View.OnClickListener {
	private JQuoteMessageDialog dialog;
	
	ClearWarnMessagesListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		JQuoteMessageDialog.resetWarnFlag();
		dialog.scrollIndex = 0;
		
		dialog.messageContainer.scrollToPage(dialog.scrollIndex);
		dialog.messageContainer.removeAllViews();
		dialog.messages2.clear();
		dialog.loadWarnMessages();
		dialog.refreshMessages("当前没有新预警");
	}
}
