/*
 * Runs each message on the handler's thread and passes only its arg1 to the dialog's handleHint;
 * other message fields such as what are not read.
 */
package com.allerel.market;

import android.os.Handler;
import android.os.Message;

final class QuoteMessageHandler extends Handler {
	private JQuoteMessageDialog dialog; // 上下文
	
	QuoteMessageHandler(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * 处理消息。
	 */
	@Override
    public final void handleMessage(Message message) {
    	dialog.handleHint(message.arg1);
    }
}
