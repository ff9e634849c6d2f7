package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Layout is the key block, four single bytes, then two 4-byte ints: 12 bytes after the key.
 */
public final class StatusPacket extends PacketWriter
{
    public KeyBlock header;
    public byte kind;
    public byte subKind;
    public byte flagA;
    public byte flagB;
    public int valueA;
    public int valueB;
    
    @Override
    public void writeTo(DataOutputStream stream) {
        // header is not set by a constructor and must be assigned before writing.
        this.header.writeKey(stream);
        try {
            stream.writeByte(this.kind);
            stream.writeByte(this.subKind);
            stream.writeByte(this.flagA);
            stream.writeByte(this.flagB);
            stream.writeInt(this.valueA);
            stream.writeInt(this.valueB);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
