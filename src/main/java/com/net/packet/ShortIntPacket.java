/*
 * Writes a header then a short type and an int value, 6 bytes; header must be assigned first, and
 * value, never set here, goes out as 0.
 */
package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the header, then a 2-byte type and a 4-byte value.
 */
public final class ShortIntPacket extends PacketWriter
{
    public Header header;
    public short type;
    private int value;
    
    @Override
    public void writeTo(DataOutputStream stream) {
        this.header.writeTo(stream);
        try {
            stream.writeShort(this.type);
            stream.writeInt(this.value);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
