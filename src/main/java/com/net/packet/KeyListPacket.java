/*
 * Writes the header, then each item in array order with no count before them.
 */
package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;

public final class KeyListPacket extends PacketWriter {
    public Header header;
    public ByteDataPacket[] items;

    @Override
    public final void writeTo(DataOutputStream data) {
        this.header.writeTo(data);
        // items and every entry in it must be non-null.
        int length = this.items.length;
        for (int i = 0; i < length; i++) {
            this.items[i].writeTo(data);
        }
    }
}
