package com.net.packet;

/**
 * A single-level quote change: the price (scale), the best bid and ask, and the instrument.
 */
public final class FrameUpdate {
    public float scale;
    public TimedValue frameA;
    public TimedValue frameB;
    public QueryRequest item;
}
