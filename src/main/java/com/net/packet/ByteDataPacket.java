/*
 * Writes a key block followed by two single bytes, flag then subKind; the constructor creates the
 * key, and subKind, never set here, goes out as 0.
 */
package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

public final class ByteDataPacket extends PacketWriter
{
    public KeyBlock key;
    public byte flag;
    private byte subKind;
    
    public ByteDataPacket() {
        this.key = new KeyBlock();
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        this.key.writeKey(stream);
        try {
            stream.writeByte(this.flag);
            stream.writeByte(this.subKind);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
