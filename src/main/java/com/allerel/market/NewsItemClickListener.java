/*
 * On a news item tap, marks the position selected in the adapter first, then has the model select
 * the same item.
 */
package com.allerel.market;

import android.view.View;
import android.widget.AdapterView;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {
	
	private JQuoteNews news;

	NewsItemClickListener(JQuoteNews news) {
		this.news = news;
	}
	
	@Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.news.adapter.setSelectedPosition(position);
        this.news.model.selectItem(position);
    }
}
