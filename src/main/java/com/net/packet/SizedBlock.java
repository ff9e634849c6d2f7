/*
 * Reads a block made of a 10-byte key, two FixedFloat sizes, an int count and a marker byte, 23
 * bytes in all.
 */
package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

public final class SizedBlock {
    public KeyBlock key;
    public float sizeX;
    public float sizeY;
    public int count;
    private byte marker;

    public SizedBlock() {
        this.key = new KeyBlock();
    }

    public final boolean readBlock(DataInputStream data) {
        boolean success = false;
        // Key read errors are printed by readKey and do not change the result.
        this.key.readKey(data);
        FixedFloat f = new FixedFloat();

        try {
            int val = data.readInt();
            f.decode(val);
            this.sizeX = f.toFloat();
            val = data.readInt();
            f.decode(val);
            this.sizeY = f.toFloat();
            this.count = data.readInt();
            this.marker = data.readByte();
            // True only once every field after the key was read.
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }
}
