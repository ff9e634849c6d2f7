/*
 * Writes a candle request body of 20 bytes: the 10-byte key, the single bytes kind, count, offset
 * and period, then beginDate and endDate as ints, with no Header in front.
 */
package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

public final class KlineRequest extends PacketWriter
{
    public KeyBlock key;
    public byte kind;
    public byte count;
    public byte offset;
    public byte period;
    public int beginDate;
    public int endDate;
    
    @Override
    public void writeTo(DataOutputStream stream) {
        // key is not set by a constructor and must be assigned before writing.
        this.key.writeKey(stream);
        try {
            stream.writeByte(this.kind);
            // count and offset are signed bytes, so values above 127 go out wrapped.
            stream.writeByte(this.count);
            stream.writeByte(this.offset);
            stream.writeByte(this.period);
            stream.writeInt(this.beginDate);
            stream.writeInt(this.endDate);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
