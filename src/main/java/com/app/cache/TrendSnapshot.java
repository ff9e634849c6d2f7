package com.app.cache;

import com.net.packet.SmoothingBuffer;

/**
 * A saved minute chart: its buffer, the number of points, and the minute and packed date of the
 * last point.
 */
public final class TrendSnapshot {
    private SmoothingBuffer buffer;
    private int count;
    private int lastMinute;
    private int lastDate;

    public final void set(SmoothingBuffer buffer, int count, int lastMinute, int lastDate) {
        this.buffer = buffer;
        this.count = count;
        this.lastMinute = lastMinute;
        this.lastDate = lastDate;
    }

    public final SmoothingBuffer getBuffer() {
        return this.buffer;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getLastMinute() {
        return this.lastMinute;
    }

    public final int getLastDate() {
        return this.lastDate;
    }
}
