/*
 * Serializes a SmallPacket header followed by six bytes: two 16-bit counts and two flag bytes, in
 * that order. The flags start at zero and the counts keep Java's default zero until set. An
 * IOException is printed and ends the write early, with no signal to the caller.
 */
package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ControlPacket extends PacketWriter {
    public SmallPacket header;
    public short countA;
    public short countB;
    public byte flagA;
    public byte flagB;

    public ControlPacket() {
        this.header = new SmallPacket();
        this.flagA = 0;
        this.flagB = 0;
    }

    @Override
    public final void writeTo(DataOutputStream data) {
        try {
            this.header.writeTo(data);
            data.writeShort(this.countA);
            data.writeShort(this.countB);
            data.writeByte(this.flagA);
            data.writeByte(this.flagB);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
