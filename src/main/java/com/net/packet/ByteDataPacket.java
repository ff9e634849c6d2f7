package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Key block then two bytes; the key is created here, so writing needs no setup.
 */
public final class ByteDataPacket extends PacketWriter
{
    public KeyBlock header;
    public byte kind;
    private byte subKind;
    
    public ByteDataPacket() {
        this.header = new KeyBlock();
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        this.header.writeKey(stream);
        try {
            stream.writeByte(this.kind);
            stream.writeByte(this.subKind);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
