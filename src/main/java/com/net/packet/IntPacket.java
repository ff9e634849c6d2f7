package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Header followed by one 4-byte value; header must be assigned before writing.
 */
public final class IntPacket extends PacketWriter
{
    public Header header;
    public int value;
    
    @Override
    public void writeTo(DataOutputStream stream) {
        this.header.writeTo(stream);
        try {
            stream.writeInt(this.value);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
