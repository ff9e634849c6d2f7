/*
 * Decodes one record body from the stream in wire order and reports success as a boolean. A failed
 * read, including a stream that ends early, returns false and leaves the fields already read in
 * place.
 */
package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Body of a type-0 quote record, the sibling of TrackRecord's body. This class defines its
 * layout: fixed-point offsetZ, opacity, timeB, timeC (these two keep the integer part), offsetY,
 * speed, angle, spin, then byte countA, byte countB and that many TimedValue entries, countA
 * first.
 */
public final class PacketBody {
    public float offsetZ;
    public float opacity;
    public long timeB;
    public long timeC;
    public float offsetY;
    public float speed;
    public float angle;
    public float spin;
    public byte countA;
    public byte countB;
    public TimedValue[] framesA;
    public TimedValue[] framesB;

    public final boolean read(DataInputStream stream) {
        try {
            // One FixedFloat is reused for all eight ints; each decode replaces the last value, so
            // every result is taken out before the next read.
            FixedFloat fixedFloat = new FixedFloat();
            fixedFloat.decode(stream.readInt());
            this.offsetZ = fixedFloat.toFloat();
            fixedFloat.decode(stream.readInt());
            this.opacity = fixedFloat.toFloat();
            fixedFloat.decode(stream.readInt());
            this.timeB = fixedFloat.getMantissa();
            fixedFloat.decode(stream.readInt());
            this.timeC = fixedFloat.getMantissa();
            fixedFloat.decode(stream.readInt());
            this.offsetY = fixedFloat.toFloat();
            fixedFloat.decode(stream.readInt());
            this.speed = fixedFloat.toFloat();
            fixedFloat.decode(stream.readInt());
            this.angle = fixedFloat.toFloat();
            fixedFloat.decode(stream.readInt());
            this.spin = fixedFloat.toFloat();
            this.countA = stream.readByte();
            this.countB = stream.readByte();
            // The counts are masked to 0..255, so a byte of 0xC8, which is -56 as a signed byte,
            // gives 200 entries instead of a negative array size; countA and countB themselves
            // keep the signed value.
            int countATotal = this.countA & 0xFF;
            int countBTotal = this.countB & 0xFF;
            this.framesA = new TimedValue[countATotal];
            for (int i = 0; i < countATotal; i++) {
                this.framesA[i] = new TimedValue();
                this.framesA[i].read(stream);
            }
            this.framesB = new TimedValue[countBTotal];
            for (int i = 0; i < countBTotal; i++) {
                this.framesB[i] = new TimedValue();
                this.framesB[i].read(stream);
            }
        } catch (IOException e) {
            // An array allocated before a failure keeps null slots past the last entry read.
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
