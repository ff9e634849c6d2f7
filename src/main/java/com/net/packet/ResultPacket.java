/*
 * Writes a key block, then kind, subKind, code, flags and value; write errors are printed rather
 * than thrown.
 */
package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

public final class ResultPacket extends PacketWriter
{
    public KeyBlock header;
    public byte kind;
    public byte subKind;
    public short code;
    public short flags;
    public int value;
    
    public ResultPacket() {
        this.header = new KeyBlock();
        this.value = 0;
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        this.header.writeKey(stream);
        try {
            // After the key come ten bytes: two single bytes, two shorts and one int.
            stream.writeByte(this.kind);
            stream.writeByte(this.subKind);
            stream.writeShort(this.code);
            stream.writeShort(this.flags);
            stream.writeInt(this.value);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
