/*
 * Writes one alert change to a DataOutputStream: the header, then every field in declaration
 * order, multi-byte values big-endian as DataOutputStream writes them, 59 bytes after the header.
 */
package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Changes a price alert (command 553): the alert's id, then the same 57 bytes PositionPacket
 * writes for a new one.
 */
public final class AlertPacket extends PacketWriter {
    public Header header;
    public short id;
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

    /**
     * code and remark are sized 8 and 16 because write puts out whole arrays; an array of another
     * length shifts every later field and breaks the 57-byte layout.
     */
    public AlertPacket() {
        this.code = new byte[8];
        this.remark = new byte[16];
    }

    @Override
    public final void writeTo(DataOutputStream stream) {
        // header is not created by the constructor and must be assigned before writing.
        this.header.writeTo(stream);
        try {
            stream.writeShort(this.id);
            stream.writeShort(this.market);
            stream.write(this.code);
            // Each of the six thresholds goes through FixedFloat.encodeFloat and is written as a
            // 4-byte int, 24 of the 57 bytes.
            stream.writeInt((int) FixedFloat.encodeFloat(this.priceHigh));
            stream.writeInt((int) FixedFloat.encodeFloat(this.priceLow));
            stream.writeInt((int) FixedFloat.encodeFloat(this.handHigh));
            stream.writeInt((int) FixedFloat.encodeFloat(this.volumeHigh));
            stream.writeInt((int) FixedFloat.encodeFloat(this.holdHigh));
            stream.writeInt((int) FixedFloat.encodeFloat(this.amountHigh));
            stream.writeShort(this.validDays);
            stream.writeInt(this.beginTime);
            stream.writeByte(this.triggerMode);
            stream.write(this.remark);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
