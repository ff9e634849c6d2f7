/*
 * Enlarges the news text by 2 per click and re-enables zoom out each time.
 */
package com.allerel.market;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {

    private JMarketTaxi taxi;

    ZoomInClickListener(JMarketTaxi host) {
        this.taxi = host;
    }

    @Override
    public final void onClick(View v) {
        taxi.zoomControls.setIsZoomOutEnabled(true);
        float currentSize = JMarketTaxi
                .pxToDpByConfig(taxi.newsContentView.getTextSize());
        // Above 30 the size is clamped to 30 and zoom in is disabled. For example, 31 gives 32,
        // and 29 gives 31 with zoom in still enabled.
        if (currentSize > 30.0F) {
            taxi.zoomControls.setIsZoomInEnabled(false);
            currentSize = 30.0F;
        }
        taxi.newsContentView.setTextSize(currentSize + 2.0F);
    }
}
