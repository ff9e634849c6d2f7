/*
 * Writes a header and then a fixed list of slots, each as its data bytes plus one flag byte. The
 * constructor builds every slot; the header is left null and must be assigned before writeTo.
 */
package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

public final class ListPacket extends PacketWriter
{
    public Header header;
    public Slot[] slots;
    private int count;
    
    public ListPacket(final int count) {
        this.count = 1;
        this.count = count;
        this.slots = new Slot[this.count];
        for (int i = 0; i < this.count; ++i) {
            this.slots[i] = new Slot();
        }
    }
    
    // Each slot is 8 data bytes plus one flag byte.
    public final int size() {
        // Holds only while every slot's data stays 8 bytes; 3 slots give 27.
        return this.count * 9;
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        // header must be set first, as the constructor does not create it.
        this.header.writeTo(stream);
        try {
            for (int i = 0; i < this.count; ++i) {
                stream.write(this.slots[i].data);
                stream.writeByte(this.slots[i].flag);
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
