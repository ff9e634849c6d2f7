package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

public final class WrappedShort extends PacketWriter
{
    public Header header;
    public short code;
    
    /**
     * The header is created here, so writeTo works without setup; the 2-byte code follows it.
     */
    public WrappedShort() {
        this.header = new Header();
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        try {
            this.header.writeTo(stream);
            stream.writeShort(this.code);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
