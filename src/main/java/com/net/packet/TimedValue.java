package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

public final class TimedValue
{
    public long volume;
    public float price;
    
    /**
     * The first price supplies volume as its mantissa, the second a float price. Always returns
     * true, even when a read fails.
     */
    public final boolean read(DataInputStream stream) {
        try {
            final FixedFloat fixedFloat = new FixedFloat();
            fixedFloat.decode(stream.readInt());
            this.volume = fixedFloat.getMantissa();
            fixedFloat.decode(stream.readInt());
            this.price = fixedFloat.toFloat();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return true;
    }
}
