package com.app.quote.packet;

import com.calnodor.FloatRect;

/**
 * Layout of one K-line chart area: its frame, plot, label and button rectangles, the x of each
 * column and the y of each grid line. The capacities are the lengths the two arrays were last
 * allocated with.
 */
public final class ChartArea {
    public FloatRect frameRect;
    public FloatRect plotRect;
    public FloatRect labelRect;
    public FloatRect buttonRect;
    public int columnCount;
    public float[] columnX;
    public int columnXCapacity;
    public int rowCount;
    public int rowHeight;
    public float[] gridY;
    public int gridYCapacity;

    public ChartArea() {
        this.frameRect = new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
        this.plotRect = new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
        this.labelRect = new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
        this.buttonRect = new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
    }
}
