package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

public final class MarketInfoRequest extends PacketWriter
{
    public Header header;
    public short market;
    
    /**
     * The header is created here, so writeTo works without setup; the 2-byte market follows it.
     */
    public MarketInfoRequest() {
        this.header = new Header();
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        try {
            this.header.writeTo(stream);
            stream.writeShort(this.market);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
