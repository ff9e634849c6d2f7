package com.allerel.market;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.net.packet.ServerMessage;

final class ConfirmClickListener implements View.OnClickListener {

	private JQuoteMessageDialog dialog;

	ConfirmClickListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		String context = "";
		// On the info tab, opens or resumes the message screen with the current message's type
		// and id; the other tab opens the warning screen.
		if (this.dialog.infoTab.isChecked()) {
			if (this.dialog.warnMessages.size() > 0) {
				if (this.dialog.warnMessages.size() > this.dialog.scrollIndex) {
					this.dialog.title = ((ServerMessage) this.dialog.warnMessages.get(this.dialog.scrollIndex)).infoType;
				}
			}
			if (this.dialog.messages2.size() > 0)
				context = ((String[]) this.dialog.messages2.get(this.dialog.scrollIndex))[2];
			// Without a live JQuoteMC a new screen opens; otherwise a RESUME_CURRENTVIEW broadcast
			// carries type and id, and a reload is flagged.
			if (JQuoteMC.instance == null) {
				this.dialog.messageModel.messageType = this.dialog.title;
				this.dialog.openMessageDialog(JQuoteMC.class, dialog.title,
						context, 424);
			} else {
				intent = new Intent(this.dialog.getPackageName()
						+ ".action.RESUME_CURRENTVIEW");
				intent.putExtra("msg", "Msg");
				intent.putExtra("title", this.dialog.title);
				intent.putExtra("context", context);
				this.dialog.sendBroadcast(intent);
				JQuoteMC.instance.needsReload = true;
			}
		} else {
			this.dialog.openMessageDialog(JQuoteEWS.class, "", "", 2);
			if (JQuoteEWS.instance != null) {
				intent = new Intent(this.dialog.getPackageName()
						+ ".action.RESUME_CURRENTVIEW");
				intent.putExtra("msg", "");
				this.dialog.sendBroadcast(intent);
				JQuoteEWS.instance.currentView = 598;
			}
		}
		// Closes this dialog through the back-key path in either case.
		this.dialog.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
}
