package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;

public final class SubscribePacket extends PacketWriter
{
    public Header header;
    public RankHeader options;
    public KeyBlock[] keys;
    
    public SubscribePacket() {
        this.options = new RankHeader();
    }
    
    /**
     * No item count is written; a null keys array writes only header and options.
     */
    @Override
    public void writeTo(DataOutputStream stream) {
        this.header.writeTo(stream);
        this.options.writeTo(stream);
        int length = 0;
        if (this.keys != null) {
            length = this.keys.length;
        }
        for (int i = 0; i < length; ++i) {
            this.keys[i].writeKey(stream);
        }
    }
}
