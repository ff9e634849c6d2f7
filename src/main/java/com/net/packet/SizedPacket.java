package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the header, then a 2-byte version, a 4-byte sequence, the payload and one zero byte.
 */
public final class SizedPacket extends PacketWriter
{
    public int sequence = 0;
    private short version = 1;
    public byte[] payload;
    public Header header;
    
    @Override
    public void writeTo(DataOutputStream stream) {
        this.header.writeTo(stream);
        try {
            stream.writeShort(this.version);
            stream.writeInt(this.sequence);
            stream.write(this.payload);
            // A 10-byte payload makes 17 bytes after the header, counting this zero byte.
            stream.writeByte(0);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
