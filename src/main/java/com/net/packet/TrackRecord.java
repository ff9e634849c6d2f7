/*
 * Reads a track body that follows the BaseRecord prefix: eleven FixedFloat ints, then two count
 * bytes and that many TimedValue items for each of two arrays. BaseRecord.read must run first,
 * then parseBody continues on the same stream. scaleX, scaleY and length here hide the BaseRecord
 * fields of those names, so the prefix values stay in the base copies.
 */
package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

public final class TrackRecord extends BaseRecord {
    public float scaleX;
    public float scaleY;
    public float scaleZ;
    public long keyTime;
    public long keyDuration;
    public long startFrame;
    public long endFrame;
    public long length;
    public float speed;
    public long loopCount;
    public long flags;
    public byte boneCount;
    public byte keyCount;
    public TimedValue[] bones;
    public TimedValue[] keys;

    public final boolean parseBody(DataInputStream data) {
        try {
            FixedFloat fixedFloat = new FixedFloat();
            int value = data.readInt();
            fixedFloat.decode(value);
            this.scaleX = fixedFloat.toFloat();
            value = data.readInt();
            fixedFloat.decode(value);
            this.scaleY = fixedFloat.toFloat();
            value = data.readInt();
            fixedFloat.decode(value);
            this.scaleZ = fixedFloat.toFloat();
            value = data.readInt();
            fixedFloat.decode(value);
            // keyTime and the other long fields take only the decoded whole part, without sign or
            // fraction.
            this.keyTime = fixedFloat.getMantissa();
            value = data.readInt();
            fixedFloat.decode(value);
            this.keyDuration = fixedFloat.getMantissa();
            value = data.readInt();
            fixedFloat.decode(value);
            this.startFrame = fixedFloat.getMantissa();
            value = data.readInt();
            fixedFloat.decode(value);
            this.endFrame = fixedFloat.getMantissa();
            value = data.readInt();
            fixedFloat.decode(value);
            this.length = fixedFloat.getMantissa();
            value = data.readInt();
            fixedFloat.decode(value);
            this.speed = fixedFloat.toFloat();
            value = data.readInt();
            fixedFloat.decode(value);
            this.loopCount = fixedFloat.getMantissa();
            value = data.readInt();
            fixedFloat.decode(value);
            this.flags = fixedFloat.getMantissa();
            this.boneCount = data.readByte();
            this.keyCount = data.readByte();
            // Masking reads the counts as 0-255, so a byte 0xC8 gives 200 items rather than a
            // negative size.
            int boneTotal = this.boneCount & 0xFF;
            int keyTotal = this.keyCount & 0xFF;
            bones = new TimedValue[boneTotal];
            for (int i = 0; i < boneTotal; i++) {
                this.bones[i] = new TimedValue();
                this.bones[i].read(data);
            }
            keys = new TimedValue[keyTotal];
            for (int i = 0; i < keyTotal; i++) {
                this.keys[i] = new TimedValue();
                this.keys[i].read(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result is true on every path; after a caught IOException, later fields keep earlier
        // values and the arrays may be only partly filled.
        return true;
    }

}
