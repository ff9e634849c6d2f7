/*
 * Writes one group record for the quote login body: a count byte, the 16 bytes of padding, then
 * that many GroupItem records of 10 bytes each.
 */
package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GroupEntry extends PacketWriter {
    public int offset;
    public byte influenceCount;
    public byte[] padding;
    public GroupItem[] influences;

    public GroupEntry() {
        this.offset = 0;
        this.influenceCount = 0;
        this.padding = new byte[16];
        this.influences = null;
    }

    @Override
    public final void writeTo(DataOutputStream data) {
        try {
            data.writeByte(this.influenceCount);
            data.write(this.padding);
            // A count above 127 wraps negative as a byte, so no items follow. Otherwise
            // influences, which starts null, must hold at least influenceCount entries.
            if (this.influenceCount > 0) {
                for (int i = 0; i < this.influenceCount; i++)
                    this.influences[i].writeTo(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
