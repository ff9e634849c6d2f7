package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

public final class ListPacket extends PacketWriter
{
    public Header header;
    public Slot[] items;
    private int count;
    
    /**
     * Allocates count empty items; a negative count throws NegativeArraySizeException.
     */
    public ListPacket(final int count) {
        this.count = 1;
        this.count = count;
        this.items = new Slot[this.count];
        for (int i = 0; i < this.count; ++i) {
            this.items[i] = new Slot();
        }
    }
    
    // Each slot is 8 code bytes plus one type byte.
    public final int size() {
        // Three items give 27 bytes; the header is not included.
        return this.count * 9;
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        this.header.writeTo(stream);
        try {
            // Slots are written in index order, code before type.
            for (int i = 0; i < this.count; ++i) {
                stream.write(this.items[i].code);
                stream.writeByte(this.items[i].type);
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
