/*
 * Finishes the news activity when its view is clicked, closing that screen.
 */
package com.allerel.market;

import android.view.View;

final class CloseListener implements View.OnClickListener {
	
	private JQuoteNews news;

	CloseListener(JQuoteNews news) {
		this.news = news;
	}
	
	@Override
    public void onClick(View v) {
        this.news.finish();
    }
}
