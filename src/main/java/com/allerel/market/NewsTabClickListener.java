/*
 * Switches news pages by the clicked tab's view id, then restyles the tab buttons.
 */
package com.allerel.market;

import android.view.View;
import android.widget.TextView;

import com.allerel.R;

final class NewsTabClickListener implements View.OnClickListener {
	
	private JQuoteNews news;

	NewsTabClickListener(JQuoteNews news) {
		this.news = news;
	}
	
	@Override
    public void onClick(View v) {
		this.news.model.selectPage(v.getId());
    	// Every tab is reset to the normal background with white text before the clicked one gets
    	// the selected background and black text.
    	for (int i = 0; i < this.news.tabButtons.length; i++) {
    		this.news.tabButtons[i].setBackgroundResource(R.drawable.newsnormal);
        	this.news.tabButtons[i].setTextColor(0xffffffff);
    	}
		v.setBackgroundResource(R.drawable.newsselected);
		((TextView) v).setTextColor(0xff000000);
	}
}
