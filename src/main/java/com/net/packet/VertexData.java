package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

public final class VertexData {
    private short headerWord; //short -2 bytes
    public short boneIndexA;  // short -2 bytes
    public short boneIndexB;   //short -2 bytes
    public byte[] weights;    //8 bytes
    public float posX;  //4 bytes
    public float posY;  //4 bytes
    private float normalY;  //4 bytes
    public float posZ;   //4 bytes
    public float normalX;  //4 bytes
    private float normalZ; //4 bytes
    private short uvFlags; //2 bytes
    public short uvU;   //2 bytes
    public short uvV;  //2 bytes
    public int colorA;  //4 bytes
    public int colorB;  //4 bytes
    public byte weightCount;  //1 bytes
    private byte[] reservedBytes;   //16 bytes
    public byte[] indices;  //16 bytes
    public float tangent;  //4 bytes
    private float bitangent;  //4 bytes


    public VertexData() {
        this.weights = new byte[8];
        this.reservedBytes = new byte[16];
        this.indices = new byte[16];
    }

    /**
     * Record spans 93 bytes: 14 bytes of shorts and weights, six 4-byte FixedFloat values, 6 bytes
     * of shorts, 8 bytes of colors, 1 count byte, 32 bytes of arrays, and two final FixedFloat
     * values.
     */
    public final boolean readVertex(DataInputStream data) {
        FixedFloat f = new FixedFloat();
        try {
            this.headerWord = data.readShort();
            this.boneIndexA = data.readShort();
            this.boneIndexB = data.readShort();
            data.read(this.weights);
            int val = data.readInt();
            f.decode(val);
            this.posX = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.posY = f.toFloat();
            val = data.readInt();
            f.decode(val);
            // normalY sits between posY and posZ in the stream, and normalX follows posZ. Keep
            // this order when changing fields.
            this.normalY = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.posZ = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.normalX = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.normalZ = f.toFloat();
            this.uvFlags = data.readShort();
            this.uvU = data.readShort();
            this.uvV = data.readShort();
            this.colorA = data.readInt();
            this.colorB = data.readInt();
            this.weightCount = data.readByte();
            data.read(this.reservedBytes);
            // reservedBytes (16) comes directly before indices (16).
            data.read(this.indices);
            val = data.readInt();
            f.decode(val);
            this.tangent = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.bitangent = f.toFloat();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns true whether or not reading failed.
        return true;
    }
}
