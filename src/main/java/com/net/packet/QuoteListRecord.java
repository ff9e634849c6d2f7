/*
 * Groups a BaseRecord, PacketBody and TrackRecord, each created in the constructor so none starts
 * null.
 */
package com.net.packet;

public final class QuoteListRecord {
    public BaseRecord baseRecord;
    public PacketBody packet;
    public TrackRecord trackRecord;

    public QuoteListRecord() {
        this.baseRecord = new BaseRecord();
        this.packet = new PacketBody();
        this.trackRecord = new TrackRecord();
    }
}
