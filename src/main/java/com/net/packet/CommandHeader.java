package com.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The part of the quote frame header after rawLength. This class defines its layout, 11 bytes:
 * short code (the command), int serverId (from the login reply, 0 before), int packageId (a tag
 * the reply echoes), byte channel. Header.length counts the bytes after itself (rawLength, this
 * part and the body), so a frame's body is length - 15 bytes.
 */
public final class CommandHeader {
    public short code;
    public int serverId;
    public int packageId;
    public byte channel;

    public final void writeTo(DataOutputStream stream) throws IOException {
        stream.writeShort(this.code);
        stream.writeInt(this.serverId);
        stream.writeInt(this.packageId);
        stream.writeByte(this.channel);
    }

    public final void read(DataInputStream stream) throws IOException {
        this.code = stream.readShort();
        this.serverId = stream.readInt();
        this.packageId = stream.readInt();
        this.channel = stream.readByte();
    }
}
