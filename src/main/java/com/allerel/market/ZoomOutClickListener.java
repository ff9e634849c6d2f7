/*
 * Shrinks the news text by 2 per click and re-enables zoom in each time.
 */
package com.allerel.market;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    ZoomOutClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        taxi.zoomControls.setIsZoomInEnabled(true);
        float currentSize = JMarketTaxi
                .pxToDpByConfig(taxi.newsContentView.getTextSize());
        // Below 20 the size is clamped to 20 and zoom out is disabled. For example, 19 gives 18,
        // and 21 gives 19 with zoom out still enabled.
        if (currentSize < 20.0F) {
            taxi.zoomControls.setIsZoomOutEnabled(false);
            currentSize = 20.0F;
        }
        taxi.newsContentView.setTextSize(currentSize - 2.0F);
    }
}
