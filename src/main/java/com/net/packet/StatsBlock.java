/*
 * Writes and reads a block of nine ints: id, version and seven private slots, 36 bytes. Slots are
 * filled only by read, so a block that was read writes back the same bytes, while a new one writes
 * zeros.
 */
package com.net.packet;

import com.network.PacketWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StatsBlock extends PacketWriter
{
    public int id;
    public int version;
    private int[] slots;
    
    public StatsBlock() {
        this.slots = new int[7];
    }
    
    @Override
    public void writeTo(DataOutputStream stream) {
        try {
            stream.writeInt(this.id);
            stream.writeInt(this.version);
            for (final int value : this.slots) {
                stream.writeInt(value);
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    
    public final boolean read(DataInputStream stream) {
        boolean success = false;
        try {
            this.id = stream.readInt();
            this.version = stream.readInt();
            // Exactly seven ints, matching the array made by the constructor.
            for (int i = 0; i < 7; ++i) {
                this.slots[i] = stream.readInt();
            }
            success = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // false after any exception; fields read before the failure keep their new values.
        return success;
    }
}
