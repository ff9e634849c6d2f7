/*
 * When a tab becomes checked, clears the message type, hides the list, picks the key for that tab
 * and loads its messages; unchecking does nothing.
 */
package com.allerel.market;

import android.view.View;
import android.widget.CompoundButton;

import com.allerel.ToastHelper;

final class TabCheckedListener implements CompoundButton.OnCheckedChangeListener {

	private JQuoteMC mcView;

	TabCheckedListener(JQuoteMC mcView) {
		this.mcView = mcView;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			this.mcView.messageData.messageType = "";
			this.mcView.listView
					.setVisibility(View.INVISIBLE);
			// Tab ids start at 1000, so id 1001 picks keys index 1.
			int selected = button.getId() - 1000;
			this.mcView.currentKey = (String) this.mcView.keys.get(selected);
			this.mcView.listView.setSelection(0);
			boolean cached = this.mcView.messageData
					.selectStock(this.mcView.currentKey);
			// If selectStock reports no cache, a request is sent and code 86 follows on success; a
			// cache hit sends code 872.
			if (!cached) {
				if(this.mcView.messageData.requestMessageCenter(this.mcView.currentKey,
						"0", "1", "20")){
					ToastHelper.sendCode(86);
				}
			} else {
				ToastHelper.sendCode(872);
			}
		}
	}
}
