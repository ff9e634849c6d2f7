package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;

public final class TextRequest extends PacketWriter
{
    public Header header;
    public byte[] body;
    
    @Override
    public void writeTo(DataOutputStream stream) {
        this.header.writeTo(stream);
        try {
            // No length is written, so the body's size is not in the stream.
            stream.write(this.body);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
