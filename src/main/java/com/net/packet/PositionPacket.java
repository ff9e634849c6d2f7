package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * After the header: 2-byte id, 8 data bytes, six fixed-point floats, 2-byte state, 4-byte time,
 * kind, 16 extra bytes; 57 bytes with the default arrays.
 */
public final class PositionPacket extends PacketWriter
{
    public Header header;
    public short id;
    public byte[] data;
    public float posX;
    public float posY;
    public float posZ;
    public float rotX;
    public float rotY;
    public float rotZ;
    public short state;
    public int time;
    public byte kind;
    public byte[] extra;
    
    public PositionPacket() {
        this.data = new byte[8];
        this.extra = new byte[16];
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        new FixedFloat();
        this.header.writeTo(stream);
        try {
            stream.writeShort(this.id);
            stream.write(this.data);
            // Each float is encoded to fixed point and narrowed to 4 bytes.
            stream.writeInt((int)FixedFloat.encodeFloat(this.posX));
            stream.writeInt((int)FixedFloat.encodeFloat(this.posY));
            stream.writeInt((int)FixedFloat.encodeFloat(this.posZ));
            stream.writeInt((int)FixedFloat.encodeFloat(this.rotX));
            stream.writeInt((int)FixedFloat.encodeFloat(this.rotY));
            stream.writeInt((int)FixedFloat.encodeFloat(this.rotZ));
            stream.writeShort(this.state);
            stream.writeInt(this.time);
            stream.writeByte(this.kind);
            stream.write(this.extra);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
