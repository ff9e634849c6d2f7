/*
 * Blocks its thread for 500 ms, then sends the view's dataLoader handler a message whose bundle
 * holds "type" set to 1. If the sleep is interrupted, the message is still sent.
 */
package com.allerel.market;

import android.os.Bundle;
import android.os.Message;

final class TypeMessageRunnable implements Runnable
{
  private int type;
  private JMarketView view;

  public TypeMessageRunnable(JMarketView paramJMarketView)
  {
    this.view = paramJMarketView;

    this.type = 1;
  }

  @Override
  public final void run()
  {
    try
    {
      Thread.sleep(500L);
    }
    catch (InterruptedException localInterruptedException)
    {
    }

    Message localMessage = new Message();

    Bundle localBundle = new Bundle();

    localBundle.putInt("type", this.type);

    localMessage.setData(localBundle);

    this.view.dataLoader.sendMessage(localMessage);
  }
}
