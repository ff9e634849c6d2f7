/*
 * Refreshes the message center in steps: with the detail layout shown it only shows a toast;
 * without message types it requests them; otherwise it requests entries for currentKey.
 */
package com.allerel.market;

import android.view.View;

import com.allerel.ToastHelper;
import com.net.packet.NameInfo;

final class RefreshClickListener implements View.OnClickListener {
	
	private JQuoteMC mcView;

	RefreshClickListener(JQuoteMC mcView) {
		this.mcView = mcView;
	}
	
	@Override
	public void onClick(View v) {
		if (this.mcView.infoContentLayout.isShown()) {
			ToastHelper.showMessage("已刷新此条信息");
		} else if (this.mcView.messageData.messageTypes == null) {
			if (this.mcView.messageData.requestMessageTypes())
				ToastHelper.sendCode(86);
		} else {
			if (this.mcView.messageData.currentMessages.size() > 0) {
				// With entries loaded, the first entry's id anchors the request, passing "0" and
				// "20".
				String timeid = ((NameInfo) this.mcView.messageData.currentMessages.get(0)).id;
				if (this.mcView.messageData.requestMessageCenter(this.mcView.currentKey, 
						timeid, "0", "20")) {
					ToastHelper.sendCode(86);
				}
			}else{
				// With none loaded, code 86 goes out before the request and 87 if it returns
				// false; then the first or second radio button is rechecked for key "2" or "3".
				ToastHelper.sendCode(86);
				if(!this.mcView.messageData.requestMessageCenter(this.mcView.currentKey, 
						"0", "1", "20")){
					ToastHelper.sendCode(87);
				}
				
				if(this.mcView.radioButtons != null && this.mcView.radioButtons.length > 0){
					if(this.mcView.radioButtons[0] != null && this.mcView.currentKey.equals("2"))
							this.mcView.radioButtons[0].setChecked(true);
					if(this.mcView.radioButtons[1] != null && this.mcView.currentKey.equals("3"))
						this.mcView.radioButtons[1].setChecked(true);
				}
			}
		}
	}
}
