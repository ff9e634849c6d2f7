package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Record body that follows the fields read by BaseRecord.read; this read reads only the part
 * after them.
 */
public final class TrackRecord extends BaseRecord {
    public float offsetZ;
    public float offsetW;
    public float opacity;
    public long timeA;
    public long timeB;
    public long timeC;
    public long timeD;
    public long timeE;
    public float speed;
    public long angle;
    public long spin;
    public byte countA;
    public byte countB;
    public TimedValue[] framesA;
    public TimedValue[] framesB;

    /**
     * Fields are read in a fixed wire order, so no step may be reordered. On IOException the trace
     * is printed, fields read so far are kept, and true is still returned.
     */
    @Override
    public final boolean read(DataInputStream data) {
        try {
            FixedFloat fixedFloat = new FixedFloat();
            int value = data.readInt();
            fixedFloat.decode(value);
            this.offsetZ = fixedFloat.toFloat();
            value = data.readInt();
            fixedFloat.decode(value);
            this.offsetW = fixedFloat.toFloat();
            value = data.readInt();
            fixedFloat.decode(value);
            this.opacity = fixedFloat.toFloat();
            value = data.readInt();
            fixedFloat.decode(value);
            // getMantissa returns only the integer part, so any fraction of these five time and
            // count fields is dropped.
            this.timeA = fixedFloat.getMantissa();
            value = data.readInt();
            fixedFloat.decode(value);
            this.timeB = fixedFloat.getMantissa();
            value = data.readInt();
            fixedFloat.decode(value);
            this.timeC = fixedFloat.getMantissa();
            value = data.readInt();
            fixedFloat.decode(value);
            this.timeD = fixedFloat.getMantissa();
            value = data.readInt();
            fixedFloat.decode(value);
            this.timeE = fixedFloat.getMantissa();
            value = data.readInt();
            fixedFloat.decode(value);
            this.speed = fixedFloat.toFloat();
            value = data.readInt();
            fixedFloat.decode(value);
            this.angle = fixedFloat.getMantissa();
            value = data.readInt();
            fixedFloat.decode(value);
            this.spin = fixedFloat.getMantissa();
            this.countA = data.readByte();
            this.countB = data.readByte();
            // The counts are unsigned bytes. Masking with 0xFF turns a byte of -1 into 255 entries
            // instead of a negative array size.
            int countATotal = this.countA & 0xFF;
            int countBTotal = this.countB & 0xFF;
            // All framesA come before all framesB in the stream.
            framesA = new TimedValue[countATotal];
            for (int i = 0; i < countATotal; i++) {
                this.framesA[i] = new TimedValue();
                this.framesA[i].read(data);
            }
            framesB = new TimedValue[countBTotal];
            for (int i = 0; i < countBTotal; i++) {
                this.framesB[i] = new TimedValue();
                this.framesB[i].read(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

}
