package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GroupEntry extends PacketWriter {
    public int itemCount;
    public byte count;
    public byte[] name;
    public GroupItem[] items;

    /**
     * itemCount is never written by writeTo. name always puts 16 bytes after the count.
     */
    public GroupEntry() {
        this.itemCount = 0;
        this.count = 0;
        this.name = new byte[16];
        this.items = null;
    }

    @Override
    public final void writeTo(DataOutputStream data) {
        try {
            data.writeByte(this.count);
            data.write(this.name);
            // count is a signed byte, so values above 127 are negative and no items
            // are written. items must hold at least count entries.
            if (this.count > 0) {
                for (int i = 0; i < this.count; i++)
                    this.items[i].writeTo(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
