/*
 * Asks the news model to load more entries on each click, through model.loadMore.
 */
package com.allerel.market;

import android.view.View;

final class NewsRefreshListener implements View.OnClickListener {
	
	private JQuoteNews news;

	NewsRefreshListener(JQuoteNews news) {
		this.news = news;
	}
	
	@Override
    public void onClick(View v) {
        this.news.model.loadMore();
    }
}
