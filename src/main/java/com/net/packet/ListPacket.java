package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;

public final class ListPacket extends PacketWriter
{
    public Header header;
    public RankHeader footer;
    public KeyBlock[] items;
    
    public ListPacket() {
        this.footer = new RankHeader();
    }
    
    /**
     * No item count is written; a null items array writes only header and footer.
     */
    @Override
    public void writeTo(DataOutputStream stream) {
        this.header.writeTo(stream);
        this.footer.writeTo(stream);
        int length = 0;
        if (this.items != null) {
            length = this.items.length;
        }
        for (int i = 0; i < length; ++i) {
            this.items[i].writeKey(stream);
        }
    }
}
