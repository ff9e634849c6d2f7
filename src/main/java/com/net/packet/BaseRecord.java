package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Common record prefix. Subclasses read their own body after parseBase.
 */
public class BaseRecord {
    public short index;
    public byte type;
    public int size;
    private short version;
    public QueryRequest header;
    public float offsetX;
    public float offsetY;
    public float offsetZ;
    public float offsetW;

    public BaseRecord() {
        this.header = new QueryRequest();
    }

    /**
     * Order: index, type, size, version, header, then four FixedFloat offsets. On IOException the
     * trace is printed, earlier fields are kept, and true is still returned.
     */
    public final boolean parseBase(DataInputStream data) {
        try {
            this.index = data.readShort();
            this.type = data.readByte();
            this.size = data.readInt();
            this.version = data.readShort();
            this.header.read(data);
            FixedFloat fixedFloat = new FixedFloat();
            int value = data.readInt();
            fixedFloat.decode(value);
            this.offsetX = fixedFloat.toFloat();
            value = data.readInt();
            fixedFloat.decode(value);
            this.offsetY = fixedFloat.toFloat();
            value = data.readInt();
            fixedFloat.decode(value);
            this.offsetZ = fixedFloat.toFloat();
            value = data.readInt();
            fixedFloat.decode(value);
            this.offsetW = fixedFloat.toFloat();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

}
