package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

public final class StatsRecord {
    public int time;
    public float open;
    public float high;
    public float low;
    public float close;
    public long volume;
    public long amount;

    /**
     * time is a raw int. The four values are FixedFloat-decoded. volume and amount keep only the
     * integer part through getMantissa. Always returns true.
     */
    public final boolean readStats(DataInputStream data) {
        try {
            FixedFloat f = new FixedFloat();
            this.time = data.readInt();
            int val = data.readInt();
            f.decode(val);
            this.open = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.high = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.low = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.close = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.volume = f.getMantissa();
            val = data.readInt();
            f.decode(val);
            this.amount = f.getMantissa();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
}
