/*
 * Parses a map description from a stream: fixed fields, four ints, then a byte count of entries
 * each read by MapEntry. Any failure is printed and rethrown as a bare IOException, so the method
 * returns true or throws, never false.
 */
package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

public final class MapInfo
{
    public short id;
    public byte flags;
    public short width;
    public short height;
    public byte layer;
    public byte mode;
    public int duration;
    public short speed;
    public int[] values;
    public byte count;
    public MapEntry[] entries;
    
    public MapInfo() {
        this.values = new int[4];
    }
    
    public final boolean read(final DataInputStream stream) throws IOException {
        try {
            this.id = stream.readShort();
            this.flags = stream.readByte();
            this.width = stream.readShort();
            this.height = stream.readShort();
            this.layer = stream.readByte();
            this.mode = stream.readByte();
            this.duration = stream.readInt();
            // Integer division keeps the whole quotient: 150 becomes 2, 59 becomes 0.
            this.duration /= 60;
            this.speed = stream.readShort();
            for (int i = 0; i < 4; ++i) {
                this.values[i] = stream.readInt();
            }
            this.count = stream.readByte();
            // A count byte above 127 reads as negative, making the array allocation throw, which
            // the catch turns into an IOException.
            this.entries = new MapEntry[this.count];
            for (int j = 0; j < this.count; ++j) {
                (this.entries[j] = new MapEntry()).read(stream);
            }
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new IOException();
        }
    }
}
