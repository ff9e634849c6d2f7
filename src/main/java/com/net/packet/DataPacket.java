package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;

public final class DataPacket extends PacketWriter
{
    public Header header;
    public byte[] payload;
    
    @Override
    public void writeTo(DataOutputStream stream) {
        this.header.writeTo(stream);
        try {
            // No length is written, so the payload's size is not in the stream.
            stream.write(this.payload);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
