package com.net.packet;

import java.io.DataInputStream;

public final class PacketState
{
    public UnitState header;
    public PacketBody bodyA;
    public TrackRecord bodyB;
    
    public PacketState() {
        this.header = new UnitState();
        this.bodyA = new PacketBody();
        this.bodyB = new TrackRecord();
    }
    
    public final boolean read(final DataInputStream stream, final int mode, final QueryRequest[] table) {
        boolean success = false;
        // The body is read only after a good header with a positive flags; ids above 32767 on the
        // wire read as negative and are skipped.
        if (this.header.read(stream, mode, table) && this.header.flags > 0) {
            if (this.header.unitType == 0) {
                this.bodyA.read(stream);
            }
            else {
                this.bodyB.parseBody(stream);
            }
            // The body read's result does not affect success.
            success = true;
        }
        return success;
    }
}
