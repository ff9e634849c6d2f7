/*
 * Writes a position or alert record after a header: market, code, six values sent as fixed-point
 * ints, validity, start time, trigger mode and remark. Code and remark arrays come from the
 * constructor, but the header does not and must be assigned before writeTo. Write errors are
 * printed, leaving whatever was already written in the stream.
 */
package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * After the header: 2-byte market, 8 code bytes, six fixed-point floats, 2-byte validDays, 4-byte beginTime,
 * triggerMode, 16 remark bytes; 57 bytes with the default arrays.
 */
public final class PositionPacket extends PacketWriter
{
    public Header header;
    public short market;
    public byte[] code;
    public float priceHigh;
    public float priceLow;
    public float handHigh;
    public float volumeHigh;
    public float holdHigh;
    public float amountHigh;
    public short validDays;
    public int beginTime;
    public byte triggerMode;
    public byte[] remark;
    
    public PositionPacket() {
        this.code = new byte[8];
        this.remark = new byte[16];
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        new FixedFloat();
        // header must be set first; the constructor creates only the code and remark arrays.
        this.header.writeTo(stream);
        try {
            stream.writeShort(this.market);
            // code and remark are written as they are, so replacing either with a different length
            // changes the record size.
            stream.write(this.code);
            // Each value goes through FixedFloat.encodeFloat and is narrowed to a 4-byte int; six
            // of them make 24 bytes.
            stream.writeInt((int)FixedFloat.encodeFloat(this.priceHigh));
            stream.writeInt((int)FixedFloat.encodeFloat(this.priceLow));
            stream.writeInt((int)FixedFloat.encodeFloat(this.handHigh));
            stream.writeInt((int)FixedFloat.encodeFloat(this.volumeHigh));
            stream.writeInt((int)FixedFloat.encodeFloat(this.holdHigh));
            stream.writeInt((int)FixedFloat.encodeFloat(this.amountHigh));
            stream.writeShort(this.validDays);
            stream.writeInt(this.beginTime);
            stream.writeByte(this.triggerMode);
            stream.write(this.remark);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
