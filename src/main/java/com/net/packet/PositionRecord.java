package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

public final class PositionRecord {
    public short id;

    private short flagShort;
    private byte flagA;
    private byte flagB;
    private SmallPacket keyBlock;

    public PositionRecord() {
        this.keyBlock = new SmallPacket();
    }

    /**
     * Order: key block, flagShort, id, flagA, flagB. On IOException the trace is printed, and false
     * is returned.
     */
    public final boolean readPosition(DataInputStream data) {
        try {
            this.keyBlock.readFrom(data);
            this.flagShort = data.readShort();
            this.id = data.readShort();
            this.flagA = data.readByte();
            this.flagB = data.readByte();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
