package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;

/**
 * Header and a list of keys, 10 bytes each, with no count (command 51: the names of the alert
 * contracts).
 */
public final class BatchRequest extends PacketWriter {
    public Header header;
    public KeyBlock[] items;

    public BatchRequest(int count) {
        this.items = new KeyBlock[count];
    }

    @Override
    public final void writeTo(DataOutputStream stream) {
        this.header.writeTo(stream);
        for (int i = 0; i < this.items.length; i++) {
            this.items[i].writeKey(stream);
        }
    }
}
