package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Common record prefix. Subclasses read their own body after read.
 */
public class BaseRecord {
    public short length;
    public byte typeId;
    public int subId;
    private short version;
    public QueryRequest key;
    public float scale;
    public float scaleX;
    public float scaleY;
    public float offset;

    public BaseRecord() {
        this.key = new QueryRequest();
    }

    /**
     * Order: length, typeId, subId, version, key, then four FixedFloat offsets. On IOException the
     * trace is printed, earlier fields are kept, and false is returned.
     */
    public final boolean read(DataInputStream data) {
        try {
            this.length = data.readShort();
            this.typeId = data.readByte();
            this.subId = data.readInt();
            this.version = data.readShort();
            this.key.read(data);
            FixedFloat fixedFloat = new FixedFloat();
            int value = data.readInt();
            fixedFloat.decode(value);
            this.scale = fixedFloat.toFloat();
            value = data.readInt();
            fixedFloat.decode(value);
            this.scaleX = fixedFloat.toFloat();
            value = data.readInt();
            fixedFloat.decode(value);
            this.scaleY = fixedFloat.toFloat();
            value = data.readInt();
            fixedFloat.decode(value);
            this.offset = fixedFloat.toFloat();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
