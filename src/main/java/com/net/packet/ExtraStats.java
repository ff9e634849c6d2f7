package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

public final class ExtraStats
{
    public short count;
    private int[] values;
    
    public ExtraStats() {
        this.values = new int[4];
    }
    
    /**
     * Reads a 2-byte count and four ints, 18 bytes; count does not size anything. Always returns
     * true.
     */
    public final boolean read(DataInputStream stream) {
        try {
            this.count = stream.readShort();
            for (int i = 0; i < 4; ++i) {
                this.values[i] = stream.readInt();
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return true;
    }
}
