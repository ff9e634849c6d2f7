/*
 * Listens for the resume broadcast of the quote view's package. A non-empty "msg" extra marks the
 * dialog as closed and sets needsReload; the "title" and "context" extras, when a bundle is
 * present, replace currentKey and context.
 */
package com.allerel.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class QuoteDialogReceiver extends BroadcastReceiver {
	private JQuoteMC quoteView;

	QuoteDialogReceiver(JQuoteMC quote)
	{
		quoteView = quote;
	}

	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		String message = intent.getStringExtra("msg");
		// The expected action is built from the quote view's package name, so only broadcasts that
		// use that same prefix match.
		if(action.equals((new StringBuilder(String.valueOf(quoteView.getPackageName()))).append(".action.RESUME_CURRENTVIEW").toString()))
		{
			if(!message.equals(""))
			{
				Bundle bundle = intent.getExtras();
				if(bundle != null)
				{
					quoteView.currentKey = bundle.getString("title");
					quoteView.context = bundle.getString("context");
				}
				quoteView.needsReload = true;
				System.out.println("==================对话框关闭=======================");
			}
		}
	}

}
