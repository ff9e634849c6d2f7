/*
 * Shrinks the news text by 2 per click from its current size, read back through pxToDpByConfig,
 * and re-enables zoom in.
 */
package com.allerel.market;

import android.view.View;

final class ZoomOutListener implements View.OnClickListener {
	
	private JQuoteNews news;

	ZoomOutListener(JQuoteNews news) {
		this.news = news;
	}
	
	@Override
    public void onClick(View v) {
		this.news.zoomControls.setIsZoomInEnabled(true);
		float currentSize = JQuoteNews.pxToDpByConfig(this.news.contentText.getTextSize());
		float min = 20f;
		// Sizes below 20 are clamped to 20 and zoom out is disabled; for example 22 becomes 20.
		if (currentSize < min) {
			currentSize = min;
			this.news.zoomControls.setIsZoomOutEnabled(false);
		}
		this.news.contentText.setTextSize(currentSize - 2f);
	}
}
