package com.app.quote.packet;

import com.net.packet.FixedFloat;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One minute of the trend reply (command 152), 18 bytes. This class defines its layout: short
 * minute, then fixed-point x (price), y (average price), time (volume, integer part) and value
 * (amount).
 */
public final class TrendPoint {
    public short minute;
    public float x;
    public float y;
    public long time;
    public double value;

    public final boolean read(DataInputStream stream) {
        try {
            this.minute = stream.readShort();
            FixedFloat fixedFloat = new FixedFloat();
            fixedFloat.decode(stream.readInt());
            this.x = fixedFloat.toFloat();
            fixedFloat.decode(stream.readInt());
            this.y = fixedFloat.toFloat();
            fixedFloat.decode(stream.readInt());
            this.time = fixedFloat.getMantissa();
            fixedFloat.decode(stream.readInt());
            this.value = fixedFloat.toFloat();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public final void copyFrom(TrendPoint other) {
        this.minute = other.minute;
        this.x = other.x;
        this.y = other.y;
        this.time = other.time;
        this.value = other.value;
    }
}
