package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the header, a 2-byte id and three keys of 8, 16 and 8 bytes, 34 bytes in all.
 */
public final class ExtendedPacket extends PacketWriter
{
    public Header header;
    public short id;
    private byte[] keyA;
    public byte[] keyB;
    private byte[] keyC;
    
    public ExtendedPacket() {
        this.keyA = new byte[8];
        this.keyB = new byte[16];
        this.keyC = new byte[8];
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        this.header.writeTo(stream);
        try {
            stream.writeShort(this.id);
            stream.write(this.keyA);
            stream.write(this.keyB);
            stream.write(this.keyC);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
