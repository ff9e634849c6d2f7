/*
 * Loads the next batch of message-center entries, anchored on the id of the last entry loaded so
 * far.
 */
package com.allerel.market;

import android.view.View;

import com.allerel.ToastHelper;
import com.net.packet.NameInfo;

final class MoreClickListener implements View.OnClickListener {

	private JQuoteMC mcView;

	MoreClickListener(JQuoteMC mcView) {
		this.mcView = mcView;
	}

	@Override
	public void onClick(View v) {
		if (this.mcView.messageCount > 0) {
			String timeid = ((NameInfo) this.mcView.messageData.currentMessages.get(this.mcView.messageCount - 1)).id;
			// While fewer than messageTotal are loaded it requests with "1" and "20" as the last
			// two arguments; otherwise a toast; with nothing loaded, nothing happens.
			if (this.mcView.messageCount < this.mcView.messageData.messageTotal) {
				if (this.mcView.messageData.requestMessageCenter(this.mcView.currentKey, 
						timeid, "1", "20")) {
					ToastHelper.sendCode(86);
				}
			} else {
				ToastHelper.showMessage("没有更多内容！");
			}
		}
	}
}
