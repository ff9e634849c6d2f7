/*
 * Reacts to page changes in the message dialog's page container, keeping scrollIndex and the
 * previous and next button visibility in step with the shown page.
 */
package com.allerel.market;

import android.view.View;

import com.allerel.ToastHelper;
import com.allerel.ValueListener;

final class MessagePageListener implements ValueListener {
	
	private JQuoteMessageDialog dialog;

	MessagePageListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onValueChanged(int newIndex) {
		// Past the last page it snaps back to the last child and shows a toast chosen by
		// messageCount: one text for zero, one for one, one for more.
		if (this.dialog.messageContainer.getCurrentPage() > this.dialog.messageContainer.getChildCount() - 1) {
			this.dialog.messageContainer.scrollToPage(this.dialog.messageContainer.getChildCount() - 1);
			String warnTitle = "已是最后一条信息！";
			if (this.dialog.messageCount == 1)
				warnTitle = "只有一条信息！";
			if (this.dialog.messageCount == 0)
				warnTitle = "当前没有消息！";
			ToastHelper.showMessage(warnTitle);
		} else {
			this.dialog.scrollIndex = newIndex;
			this.dialog.prevButton.setVisibility(View.VISIBLE);
			this.dialog.nextButton.setVisibility(View.VISIBLE);
			// The first page hides previous and the last hides next; with zero or one message both
			// stay hidden, e.g. index 0 of 3 pages shows next only.
			if (this.dialog.scrollIndex == 0) {
				this.dialog.prevButton.setVisibility(View.INVISIBLE);
			} else if (this.dialog.scrollIndex == this.dialog.messageContainer.getChildCount() - 1) {
				this.dialog.nextButton.setVisibility(View.INVISIBLE);
			}
			if (this.dialog.messageCount == 0 || this.dialog.messageCount == 1) {
				this.dialog.prevButton.setVisibility(View.INVISIBLE);
				this.dialog.nextButton.setVisibility(View.INVISIBLE);
			}
		}
	}
}
