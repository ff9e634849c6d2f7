/*
 * Holds one saved K-line as six plain fields: set() fills them all at once and the getters hand
 * them back unchanged. QuoteCache.putKline files the object under its data's kind.
 */
package com.app.cache;

import com.net.packet.PhysicsParams;

/**
 * A saved K-line: the chart data, the number of bars, the visible window and the value range.
 */
public final class KlineCache {
    private PhysicsParams data;
    private int count;
    private int start;
    private int end;
    private double high;
    private double low;

    /**
     * Keeps data by reference, so later changes to that PhysicsParams object show through here.
     * Until set is called, getData returns null, and putKline ignores the object.
     */
    public final void set(PhysicsParams data, int count, int start, int end, double high, double low) {
        this.data = data;
        this.count = count;
        this.start = start;
        this.end = end;
        this.high = high;
        this.low = low;
    }

    public final PhysicsParams getData() {
        return this.data;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getStart() {
        return this.start;
    }

    public final int getEnd() {
        return this.end;
    }

    public final double getHigh() {
        return this.high;
    }

    public final double getLow() {
        return this.low;
    }
}
