package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

public final class TimedValue
{
    public long time;
    public float value;
    
    /**
     * The first value supplies time as its mantissa, the second a float value. Always returns
     * true, even when a read fails.
     */
    public final boolean read(DataInputStream stream) {
        try {
            final FixedFloat fixedFloat = new FixedFloat();
            fixedFloat.decode(stream.readInt());
            this.time = fixedFloat.getMantissa();
            fixedFloat.decode(stream.readInt());
            this.value = fixedFloat.toFloat();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return true;
    }
}
