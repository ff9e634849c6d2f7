/*
 * Writes one request to a stream: the header first, then the ResultPacket's own bytes, with no
 * length or count between them.
 */
package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;

public final class TrendPacket extends PacketWriter
{
    public Header header;
    public ResultPacket request;
    
    /**
     * Both parts start non-null, so writeTo can run before a caller sets anything.
     */
    public TrendPacket() {
        this.header = new Header();
        this.request = new ResultPacket();
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        this.header.writeTo(stream);
        this.request.writeTo(stream);
    }
}
