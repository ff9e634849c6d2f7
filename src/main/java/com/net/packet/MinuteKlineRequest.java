package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * After the header and key block comes a fixed 14-byte tail: two flags, a 2-byte count, two more
 * flags, two ints.
 */
public final class MinuteKlineRequest extends PacketWriter
{
    public Header header;
    public KeyBlock key;
    public byte kind;
    public byte minuteMode;
    public short count;
    public byte offset;
    public byte unit;
    public int beginDate;
    public int endDate;
    
    @Override
    public void writeTo(DataOutputStream stream) {
        // header and key must both be assigned before writing.
        this.header.writeTo(stream);
        this.key.writeKey(stream);
        try {
            stream.writeByte(this.kind);
            stream.writeByte(this.minuteMode);
            stream.writeShort(this.count);
            stream.writeByte(this.offset);
            stream.writeByte(this.unit);
            stream.writeInt(this.beginDate);
            stream.writeInt(this.endDate);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
