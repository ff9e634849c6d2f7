/*
 * Builds a search request where only the market and the 16-byte name are set from outside; keyA
 * and keyC are private and stay zero-filled, padding the name on both sides.
 */
package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the header, a 2-byte market and three keys of 8, 16 and 8 bytes, 34 bytes in all.
 */
public final class CodeSearchPacket extends PacketWriter
{
    public Header header;
    public short market;
    private byte[] keyA;
    public byte[] name;
    private byte[] keyC;
    
    public CodeSearchPacket() {
        this.keyA = new byte[8];
        this.name = new byte[16];
        this.keyC = new byte[8];
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        // header is not created here and must be assigned before writing.
        this.header.writeTo(stream);
        try {
            stream.writeShort(this.market);
            stream.write(this.keyA);
            stream.write(this.name);
            stream.write(this.keyC);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
