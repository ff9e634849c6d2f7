package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

public final class ExtraStats
{
    public short queryType;
    private int[] values;
    
    public ExtraStats() {
        this.values = new int[4];
    }
    
    /**
     * Reads a 2-byte queryType and four ints, 18 bytes; queryType does not size anything. Always returns
     * true.
     */
    public final boolean read(DataInputStream stream) {
        try {
            this.queryType = stream.readShort();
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
