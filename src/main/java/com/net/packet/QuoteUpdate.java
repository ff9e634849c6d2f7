package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One record of the quote push (command 250). This class defines its layout: short length (the
 * whole record, this field included), key (10), byte flags, int updateId (a bit mask), then one
 * field for each set bit, lowest bit first: 0x1 subId (int, the packed tick time), 0x2 decimals
 * (byte), then fixed-point values 0x4 offsetZ, 0x8 offsetW, 0x10 scaleX, 0x20 scaleY, 0x40 scaleZ,
 * 0x80 offsetX, 0x100 opacity, 0x200 timeB, 0x400 timeC, 0x800 offsetY, 0x1000 timeD, 0x2000
 * timeE, 0x4000 angle, 0x8000 spin, 0x10000 speed (the time fields keep the integer part), and
 * 0x20000 one byte of counts (bid levels in the low nibble, ask levels in the high one) followed
 * by that many TimedValue entries, bids first. Bytes left over up to length are skipped.
 */
public final class QuoteUpdate {
    public short length;
    public KeyBlock key;
    public byte flags;
    public int updateId;
    public int subId;
    public byte decimals;
    public float scaleX;
    public float scaleY;
    public float scaleZ;
    public float offsetX;
    public float offsetY;
    public float offsetZ;
    public float offsetW;
    public float opacity;
    public long timeA;
    public long timeB;
    public long timeC;
    public long timeD;
    public long timeE;
    public float speed;
    public float angle;
    public float spin;
    public byte counts;
    public byte countA;
    public byte countB;
    public TimedValue[] framesA;
    public TimedValue[] framesB;

    public QuoteUpdate() {
        this.key = new KeyBlock();
    }

    private static float readFloat(DataInputStream stream, FixedFloat fixedFloat) throws IOException {
        fixedFloat.decode(stream.readInt());
        return fixedFloat.toFloat();
    }

    private static long readWhole(DataInputStream stream, FixedFloat fixedFloat) throws IOException {
        fixedFloat.decode(stream.readInt());
        return fixedFloat.getMantissa();
    }

    public final boolean read(DataInputStream stream) {
        try {
            this.length = stream.readShort();
            int used = 2;
            this.key.readKey(stream);
            this.flags = stream.readByte();
            this.updateId = stream.readInt();
            used += 15;
            FixedFloat fixedFloat = new FixedFloat();
            int mask = this.updateId;
            if ((mask & 0x1) != 0) {
                this.subId = stream.readInt();
                used += 4;
            }
            if ((mask & 0x2) != 0) {
                this.decimals = stream.readByte();
                used += 1;
            }
            if ((mask & 0x4) != 0) {
                this.offsetZ = readFloat(stream, fixedFloat);
                used += 4;
            }
            if ((mask & 0x8) != 0) {
                this.offsetW = readFloat(stream, fixedFloat);
                used += 4;
            }
            if ((mask & 0x10) != 0) {
                this.scaleX = readFloat(stream, fixedFloat);
                used += 4;
            }
            if ((mask & 0x20) != 0) {
                this.scaleY = readFloat(stream, fixedFloat);
                used += 4;
            }
            if ((mask & 0x40) != 0) {
                this.scaleZ = readFloat(stream, fixedFloat);
                used += 4;
            }
            if ((mask & 0x80) != 0) {
                this.offsetX = readFloat(stream, fixedFloat);
                used += 4;
            }
            if ((mask & 0x100) != 0) {
                this.opacity = readFloat(stream, fixedFloat);
                used += 4;
            }
            if ((mask & 0x200) != 0) {
                this.timeB = readWhole(stream, fixedFloat);
                used += 4;
            }
            if ((mask & 0x400) != 0) {
                this.timeC = readWhole(stream, fixedFloat);
                used += 4;
            }
            if ((mask & 0x800) != 0) {
                this.offsetY = readFloat(stream, fixedFloat);
                used += 4;
            }
            if ((mask & 0x1000) != 0) {
                this.timeD = readWhole(stream, fixedFloat);
                used += 4;
            }
            if ((mask & 0x2000) != 0) {
                this.timeE = readWhole(stream, fixedFloat);
                used += 4;
            }
            if ((mask & 0x4000) != 0) {
                this.angle = readFloat(stream, fixedFloat);
                used += 4;
            }
            if ((mask & 0x8000) != 0) {
                this.spin = readFloat(stream, fixedFloat);
                used += 4;
            }
            if ((mask & 0x10000) != 0) {
                this.speed = readFloat(stream, fixedFloat);
                used += 4;
            }
            if ((mask & 0x20000) != 0) {
                this.counts = stream.readByte();
                used += 1;
                this.countA = (byte) (this.counts & 0xF);
                this.countB = (byte) (this.counts >> 4 & 0xF);
                this.framesA = new TimedValue[this.countA];
                for (int i = 0; i < this.countA; i++) {
                    this.framesA[i] = new TimedValue();
                    this.framesA[i].read(stream);
                }
                this.framesB = new TimedValue[this.countB];
                for (int i = 0; i < this.countB; i++) {
                    this.framesB[i] = new TimedValue();
                    this.framesB[i].read(stream);
                }
                used += (this.countA + this.countB) * 8;
            }
            if (this.length > used) {
                stream.skipBytes(this.length - used);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
