/*
 * On a list pick, sets the K-line period on the chart data and redraws the trend view unless the
 * pick equals normIndex. The popup closes either way.
 */
package com.allerel.system;

import android.view.View;
import android.widget.AdapterView;

final class PeriodSelectListener implements AdapterView.OnItemClickListener {
    private KlineNormPopup owner;

    PeriodSelectListener(KlineNormPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.owner.normIndex != position) {
            this.owner.chartData.setKLinePeriod(position);
            this.owner.trendView.requestRedraw();
        }
        this.owner.popupController.dismiss();
    }
}
