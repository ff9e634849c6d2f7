package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Header followed by one 4-byte clientId; header must be assigned before writing.
 */
public final class KeepAlivePacket extends PacketWriter
{
    public Header header;
    public int clientId;
    
    @Override
    public void writeTo(DataOutputStream stream) {
        this.header.writeTo(stream);
        try {
            stream.writeInt(this.clientId);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
