/*
 * Closes the JQuoteF10 screen it was created with by calling finish on every click.
 */
package com.allerel.market;

import android.view.View;

final class QuoteCloseClickListener implements View.OnClickListener
{
		
	private JQuoteF10 quoteActivity;
		
	QuoteCloseClickListener(JQuoteF10 quoteActivity)
	{
		super();
		this.quoteActivity = quoteActivity;
	}

      @Override
      public final void onClick(View p1)
      {
    	  quoteActivity.finish();
      }
}
