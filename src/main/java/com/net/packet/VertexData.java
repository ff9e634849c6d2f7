package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

public final class VertexData {
    private short headerWord; //short -2 bytes
    public short id;  // short -2 bytes
    public short market;   //short -2 bytes
    public byte[] code;    //8 bytes
    public float priceHigh;  //4 bytes
    public float priceLow;  //4 bytes
    private float normalY;  //4 bytes
    public float handLimit;   //4 bytes
    public float volumeLimit;  //4 bytes
    private float normalZ; //4 bytes
    private short uvFlags; //2 bytes
    public short validDays;   //2 bytes
    public short triggerFlags;  //2 bytes
    public int createTime;  //4 bytes
    public int triggerTime;  //4 bytes
    public byte status;  //1 bytes
    private byte[] reservedBytes;   //16 bytes
    public byte[] name;  //16 bytes
    public float lastPrice;  //4 bytes
    private float bitangent;  //4 bytes


    public VertexData() {
        this.code = new byte[8];
        this.reservedBytes = new byte[16];
        this.name = new byte[16];
    }

    /**
     * Record spans 93 bytes: 14 bytes of shorts and code, six 4-byte FixedFloat values, 6 bytes
     * of shorts, 8 bytes of colors, 1 count byte, 32 bytes of arrays, and two final FixedFloat
     * values.
     */
    public final boolean read(DataInputStream data) {
        FixedFloat f = new FixedFloat();
        try {
            this.headerWord = data.readShort();
            this.id = data.readShort();
            this.market = data.readShort();
            data.readFully(this.code);
            int val = data.readInt();
            f.decode(val);
            this.priceHigh = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.priceLow = f.toFloat();
            val = data.readInt();
            f.decode(val);
            // normalY sits between priceLow and handLimit in the stream, and volumeLimit follows handLimit. Keep
            // this order when changing fields.
            this.normalY = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.handLimit = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.volumeLimit = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.normalZ = f.toFloat();
            this.uvFlags = data.readShort();
            this.validDays = data.readShort();
            this.triggerFlags = data.readShort();
            this.createTime = data.readInt();
            this.triggerTime = data.readInt();
            this.status = data.readByte();
            data.readFully(this.reservedBytes);
            // reservedBytes (16) comes directly before name (16).
            data.readFully(this.name);
            val = data.readInt();
            f.decode(val);
            this.lastPrice = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.bitangent = f.toFloat();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Returns true only when the whole record was read.
        return true;
    }
}
