package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

public final class IntSkipper
{
    private int counter;
    
    public IntSkipper() {
        this.counter = 0;
    }
    
    // Consumes one int from the stream; reports whether it was read.
    public static boolean skip(final DataInputStream stream) {
        try {
            // A short stream ends in a printed exception, not a thrown one.
            stream.readInt();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        }
        return true;
    }
}
