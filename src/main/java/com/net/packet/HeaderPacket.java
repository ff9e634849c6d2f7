/*
 * Holds and transfers a fixed 22-byte header: two bytes, two ints, a short, an int, two bytes and
 * an int. writeTo and readHeader use the same field order, so a change to one must be matched in
 * the other.
 */
package com.net.packet;

import com.network.PacketWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class HeaderPacket extends PacketWriter {
    private byte magic;
    private byte version;
    public int originalLength;
    public int length;
    public short result;
    private int checksum;
    public byte compress;
    private byte reserved;
    private int extra;

    /**
     * New headers start with magic 35 and version 3; readHeader replaces both with whatever the
     * stream holds.
     */
    public HeaderPacket() {
        this.magic = 35;
        this.version = 3;
    }

    @Override
    public final void writeTo(DataOutputStream data) {
        try {
            data.writeByte(this.magic);
            data.writeByte(this.version);
            data.writeInt(this.originalLength);
            data.writeInt(this.length);
            data.writeShort(this.result);
            data.writeInt(this.checksum);
            data.writeByte(this.compress);
            data.writeByte(this.reserved);
            data.writeInt(this.extra);
        } catch (IOException e) {
            // On failure the trace is printed and writing stops; the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * Same field order as writeTo. On IOException the trace is printed, and false is
     * returned.
     */
    public final boolean readHeader(DataInputStream data) {
        try {
            this.magic = data.readByte();
            this.version = data.readByte();
            this.originalLength = data.readInt();
            this.length = data.readInt();
            this.result = data.readShort();
            this.checksum = data.readInt();
            this.compress = data.readByte();
            this.reserved = data.readByte();
            this.extra = data.readInt();
        } catch (IOException e) {
            // Fields read before the failure keep their new values.
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
