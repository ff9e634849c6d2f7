package com.app.quote.packet;

import com.net.packet.FixedFloat;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One tick of the tick-detail reply (command 151) and push (251), 19 bytes. This class defines
 * its layout: int time (packed), fixed-point price, volume and position (the last two integer
 * part), byte side (2 a buy, 1 a sell: the tick table shows + and -), short 0 (reserved).
 */
public final class TradeRecord {
    public int time;
    public float price;
    public long volume;
    public long position;
    public byte side;
    private short reserved;

    public final boolean read(DataInputStream stream) {
        try {
            this.time = stream.readInt();
            FixedFloat fixedFloat = new FixedFloat();
            fixedFloat.decode(stream.readInt());
            this.price = fixedFloat.toFloat();
            fixedFloat.decode(stream.readInt());
            this.volume = fixedFloat.getMantissa();
            fixedFloat.decode(stream.readInt());
            this.position = fixedFloat.getMantissa();
            this.side = stream.readByte();
            this.reserved = stream.readShort();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public final void copyFrom(TradeRecord other) {
        this.time = other.time;
        this.price = other.price;
        this.volume = other.volume;
        this.position = other.position;
        this.side = other.side;
        this.reserved = other.reserved;
    }
}
