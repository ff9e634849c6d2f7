/*
 * Reads a short count and then that many shorts into a fresh array, reporting success as a
 * boolean.
 */
package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

public final class ShortList
{
    public short count;
    public short[] values;
    
    public ShortList() {
        this.values = null;
    }
    
    public final boolean read(DataInputStream stream) {
        try {
            this.count = stream.readShort();
            // Counts up to 32767 are accepted; a negative count fails before allocation, leaving
            // values as it was.
            if (this.count < 0) {
                throw new IOException("Negative count: " + this.count);
            }
            this.values = new short[this.count];
            for (int i = 0; i < this.count; ++i) {
                this.values[i] = stream.readShort();
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        }
        // Returns true only once every value has been read.
        return true;
    }
}
