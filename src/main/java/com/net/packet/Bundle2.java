package com.net.packet;

/**
 * Groups a base record, a packet body and a track record, all created at construction.
 */
public final class Bundle2 {
    public BaseRecord baseRecord;
    public PacketBody packet;
    public TrackRecord trackRecord;

    public Bundle2() {
        this.baseRecord = new BaseRecord();
        this.packet = new PacketBody();
        this.trackRecord = new TrackRecord();
    }
}
