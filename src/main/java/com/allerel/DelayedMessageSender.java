/*
 * Waits half a second on whatever thread runs it, then posts a message whose bundle carries an int
 * under "type" to the activity's pushService; an interrupted sleep still sends.
 */
package com.allerel;

import android.os.Bundle;
import android.os.Message;

final class DelayedMessageSender implements Runnable
{
	private JMain activity;
	private int type = 0;
	
	public DelayedMessageSender(JMain owner)
	{
		activity = owner;
		type = 1;
	}
	
	public DelayedMessageSender(JMain owner, byte type)
	{
		activity = owner;
		// The byte argument is not read; this constructor gives type 0.
		this.type = 0;
	}

	@Override
	public final void run()
	{
		try { Thread.sleep(500); } catch (InterruptedException e) { }
		
		Bundle b = new Bundle();
		b.putInt("type", type);
		Message msg = new Message();
		msg.setData(b);
		activity.pushService.sendMessage(msg);
	}
}
