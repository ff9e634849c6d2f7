/*
 * Reloads the selected news item: clears the content text, reselects model.selectedPosition in
 * both adapter and model, then sets allowOverflow on the model.
 */
package com.allerel.market;

import android.view.View;

final class NewsReloadListener implements View.OnClickListener {
	
	private JQuoteNews news;

	NewsReloadListener(JQuoteNews news) {
		this.news = news;
	}
	
	@Override
    public void onClick(View v) {
        this.news.contentText.setText("");
        this.news.adapter.setSelectedPosition(this.news.model.selectedPosition);
        this.news.model.selectItem(this.news.model.selectedPosition);
        this.news.model.allowOverflow = true;
    }
}
