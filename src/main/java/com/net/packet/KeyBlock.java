package com.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Key made of a short id plus exactly 8 data bytes.
 */
public final class KeyBlock {
    public short keyId;
    public byte[] keyData;

    public KeyBlock() {
        this.keyData = new byte[8];
    }

    /**
     * Clears all 8 bytes, then copies other.keyData.length bytes, so other must not hold more than
     * 8.
     */
    public final void copyFrom(KeyBlock other) {
        for (int i = 0; i < 8; i++)
            this.keyData[i] = 0;

        this.keyId = other.keyId;
        System.arraycopy(other.keyData, 0, this.keyData, 0, other.keyData.length);

    }

    public final void readKey(DataInputStream data) {
        try {
            this.keyId = data.readShort();
            data.read(this.keyData);
            boolean zeroFound = false;
            byte[] bytes = this.keyData;
            int count = bytes.length;

            // Everything from the first zero byte on is cleared, so {1,0,3,…} becomes {1,0,0,…}.
            // Bytes after the terminator therefore never affect matches.
            for (int i = 0; i < count; i++) {
                byte b = bytes[i];
                if (b == 0) {
                    zeroFound = true;
                }

                if (zeroFound) {
                    bytes[i] = 0;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void writeKey(DataOutputStream data) {
        try {
            data.writeShort(this.keyId);
            data.write(this.keyData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Equal only when the ids and all 8 data bytes match.
     */
    public final boolean matches(KeyBlock other) {
        if (this.keyId == other.keyId) {
            for (int i = 0; i < 8; i++)
                if (this.keyData[i] != other.keyData[i])
                    return false;
            return true;
        }
        return false;
    }
}
