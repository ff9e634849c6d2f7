/*
 * Waits about 500 ms off the UI thread, then on the UI thread scrolls the message dialog to the
 * last page of the list chosen by iType.
 */
package com.allerel.market;

import android.os.AsyncTask;

final class MessageDialogLoader extends AsyncTask {

	MessageDialogLoader(JQuoteMessageDialog quoteMessageDialog){
		this(quoteMessageDialog, (byte)0);
	}
	
	/**
	 * An interrupted sleep is only printed and the wait ends early. It returns null either way.
	 */
	private static String[] delay(){
		String aString[] = null;
		try{
			Thread.sleep(500L);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		return aString;
	}

	@Override
	protected final Object doInBackground(Object aObj[]){
		return delay();
	}
	
	@Override
	protected final void onPostExecute(Object aObj){
		// For iType -1 or 424 the scroll target comes from warnMessages, and for iType 2 from
		// infoMessages. Any other iType does not scroll.
		if(dialog.iType == -1 || dialog.iType == 424){
			//滚到推送消息的最后一条
			if(dialog.warnMessages.size()>0){
				dialog.messageContainer.scrollToPage(dialog.warnMessages.size()-1);
			}
		}else if(dialog.iType == 2){
			//滚到消息的最后一条
			if(dialog.infoMessages.size()>0){
				dialog.messageContainer.scrollToPage(dialog.infoMessages.size()-1);
			}
		}
	}

	private MessageDialogLoader(JQuoteMessageDialog quoteMessageDialog, byte byte0){
		super();
		this.dialog = quoteMessageDialog;
	}

	private JQuoteMessageDialog dialog;

}
