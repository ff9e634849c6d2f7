/*
 * Reads an int id, four FixedFloat values and two FixedFloat whole numbers from a stream, seven
 * ints in all.
 */
package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

public final class StatsRecord {
    public int id;
    public float valueA;
    public float valueB;
    public float valueC;
    public float valueD;
    public long timeA;
    public long timeB;

    public final boolean readStats(DataInputStream data) {
        try {
            FixedFloat f = new FixedFloat();
            this.id = data.readInt();
            int val = data.readInt();
            f.decode(val);
            this.valueA = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.valueB = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.valueC = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.valueD = f.toFloat();
            val = data.readInt();
            f.decode(val);
            // getMantissa keeps only the decoded whole part, dropping sign and fraction.
            this.timeA = f.getMantissa();
            val = data.readInt();
            f.decode(val);
            this.timeB = f.getMantissa();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result is true on every path, including after a caught IOException; fields not yet
        // read keep their earlier values.
        return true;
    }
}
