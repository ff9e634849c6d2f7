package com.net.packet;

import com.network.PacketWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Always three bytes: a 2-byte market followed by one type byte.
 */
public final class SmallPacket extends PacketWriter
{
    public short market;
    public byte type;
    
    public SmallPacket() {
        this.market = 0;
        this.type = 0;
    }
    
    public final void readFrom(DataInputStream stream) throws IOException {
        this.market = stream.readShort();
        this.type = stream.readByte();
    }

    @Override
    public void writeTo(DataOutputStream stream) {
        try {
            stream.writeShort(this.market);
            stream.writeByte(this.type);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
