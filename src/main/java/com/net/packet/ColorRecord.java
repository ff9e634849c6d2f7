package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

public final class ColorRecord {
    private KeyBlock keyBlock;
    public float red;
    public float green;
    private float alpha;
    public int blue;
    private byte flag;

    public ColorRecord() {
        this.keyBlock = new KeyBlock();
    }

    /**
     * The key block comes first, then three FixedFloat values, a raw int blue and one flag byte.
     * readKey prints its own errors; false is returned if the color values cannot be read.
     */
    public final boolean readColor(DataInputStream data) {
        this.keyBlock.readKey(data);

        try {
            FixedFloat fixedFloat = new FixedFloat();
            int value = data.readInt();
            fixedFloat.decode(value);
            this.red = fixedFloat.toFloat();
            value = data.readInt();
            fixedFloat.decode(value);
            this.green = fixedFloat.toFloat();
            value = data.readInt();
            fixedFloat.decode(value);
            this.alpha = fixedFloat.toFloat();
            this.blue = data.readInt();
            this.flag = data.readByte();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
