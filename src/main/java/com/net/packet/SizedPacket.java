package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the header, then a 2-byte version, a 4-byte length, the data and one zero byte.
 */
public final class SizedPacket extends PacketWriter
{
    public int length = 0;
    private short version = 1;
    public byte[] data;
    public Header header;
    
    @Override
    public void writeTo(DataOutputStream stream) {
        this.header.writeTo(stream);
        try {
            stream.writeShort(this.version);
            stream.writeInt(this.length);
            stream.write(this.data);
            // A 10-byte data makes 17 bytes after the header, counting this zero byte.
            stream.writeByte(0);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
