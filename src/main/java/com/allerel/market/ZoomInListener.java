/*
 * Enlarges the news text by 2 per click from its current size, read back through pxToDpByConfig,
 * and re-enables zoom out.
 */
package com.allerel.market;

import android.view.View;

final class ZoomInListener implements View.OnClickListener {
	
	private JQuoteNews news;

	ZoomInListener(JQuoteNews news) {
		this.news = news;
	}
	
	@Override
    public void onClick(View v) {
		this.news.zoomControls.setIsZoomOutEnabled(true);
		float currentSize = JQuoteNews.pxToDpByConfig(this.news.contentText.getTextSize());
		float max = 32f;
		// Sizes above 32 are clamped to 32 and zoom in is disabled; for example 30 becomes 32.
		if (currentSize > max) {
			currentSize = max;
			this.news.zoomControls.setIsZoomInEnabled(false);
		}
		this.news.contentText.setTextSize(currentSize + 2f);
	}
}
