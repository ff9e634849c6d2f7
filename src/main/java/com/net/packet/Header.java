/*
 * Builds and parses the fixed packet header that other packets write first, with a command header
 * appended. The constructor fills defaults for outgoing packets; read overwrites every field from
 * the stream. writeTo and read use the same byte order, so a written header reads back to the same
 * values.
 */
package com.net.packet;

import com.network.PacketWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Eleven fixed bytes precede the tail: three single bytes, then length and rawLength.
 */
public final class Header extends PacketWriter
{
    private byte magic;
    private byte version;
    public byte flags;
    public int length;
    public int rawLength;
    public CommandHeader command;
    
    public Header() {
        // Outgoing defaults; any header filled by read replaces them with what arrived.
        this.magic = 94;
        this.version = 1;
        this.flags = 1;
        this.command = new CommandHeader();
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        try {
            stream.writeByte(this.magic);
            // flags goes before version, and read takes them in the same order.
            stream.writeByte(this.flags);
            stream.writeByte(this.version);
            stream.writeInt(this.length);
            stream.writeInt(this.rawLength);
            this.command.writeTo(stream);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    
    public final boolean read(DataInputStream stream) {
        boolean success = false;
        try {
            this.magic = stream.readByte();
            this.flags = stream.readByte();
            this.version = stream.readByte();
            this.length = stream.readInt();
            this.rawLength = stream.readInt();
            this.command.read(stream);
            success = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // false after any exception, including one from the command header; fields read before the
        // failure keep their new values.
        return success;
    }
}
