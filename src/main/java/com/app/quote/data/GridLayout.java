package com.app.quote.data;

import com.calnodor.FloatRect;

/**
 * Layout of one intraday chart panel: its chart, plot (bounds) and label rectangles, the x of each
 * point, the x of each vertical split and the y of each grid row. The capacities are the lengths
 * the three arrays were last allocated with.
 */
public final class GridLayout {
    public FloatRect chartRect;
    public FloatRect bounds;
    public FloatRect labelRect;
    public float[] colXs;
    public int colXsCapacity;
    public int splitCount;
    public float[] splitYs;
    public int splitYsCapacity;
    public int rowCount;
    public int rowStep;
    public float[] rowYs;
    public int rowYsCapacity;

    public GridLayout() {
        this.chartRect = new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
        this.bounds = new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
        this.labelRect = new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
    }
}
