/*
 * Writes a header-framed request: the Header, the 10-byte key, then 14 bytes of fields in
 * declaration order: flagA, flagB, the short code, flagC, flagD, valueA and valueB.
 */
package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

public final class MinuteKlineRequest extends PacketWriter
{
    public Header header;
    public KeyBlock body;
    public byte flagA;
    public byte flagB;
    public short code;
    public byte flagC;
    public byte flagD;
    public int valueA;
    public int valueB;
    
    @Override
    public void writeTo(DataOutputStream stream) {
        // No constructor creates header or body, so both must be assigned before writing.
        this.header.writeTo(stream);
        this.body.writeKey(stream);
        try {
            stream.writeByte(this.flagA);
            stream.writeByte(this.flagB);
            stream.writeShort(this.code);
            stream.writeByte(this.flagC);
            stream.writeByte(this.flagD);
            stream.writeInt(this.valueA);
            stream.writeInt(this.valueB);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
