package com.app.quote.packet;

/**
 * One K-line bar as the chart keeps it: packed time, prices, volume and amount (open interest for
 * some markets). settle starts as the close.
 */
public final class KlineBar {
    public int time;
    public double open;
    public double high;
    public double low;
    public double close;
    public double settle;
    public long volume;
    public long amount;

    public final void copyFrom(KlineBar other) {
        this.time = other.time;
        this.open = other.open;
        this.high = other.high;
        this.low = other.low;
        this.close = other.close;
        this.settle = other.settle;
        this.volume = other.volume;
        this.amount = other.amount;
    }
}
