/*
 * Carries a short code and a flag byte, three bytes on the wire. readFrom and writeTo use the same
 * order, so a written packet reads back unchanged; readFrom passes I/O errors to its caller, while
 * writeTo prints them and continues.
 */
package com.net.packet;

import com.network.PacketWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SmallPacket extends PacketWriter
{
    public short code;
    public byte flag;
    
    public SmallPacket() {
        this.code = 0;
        this.flag = 0;
    }
    
    public final void readFrom(DataInputStream stream) throws IOException {
        this.code = stream.readShort();
        this.flag = stream.readByte();
    }

    @Override
    public void writeTo(DataOutputStream stream) {
        try {
            stream.writeShort(this.code);
            stream.writeByte(this.flag);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
