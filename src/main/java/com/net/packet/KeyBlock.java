/*
 * Holds a key made of a 16-bit market code and an 8-byte code, read and written as 10 bytes.
 * readKey zero-fills the code after its first zero byte, so matches, which compares the market and
 * all 8 bytes, finds keys read this way equal when the bytes before that zero agree.
 */
package com.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class KeyBlock {
    public short market;
    public byte[] code;

    public KeyBlock() {
        this.code = new byte[8];
    }

    /**
     * Clears all 8 bytes, then copies other.code.length bytes, so other must not hold more than
     * 8.
     */
    public final void copyFrom(KeyBlock other) {
        for (int i = 0; i < 8; i++)
            this.code[i] = 0;

        this.market = other.market;
        System.arraycopy(other.code, 0, this.code, 0, other.code.length);

    }

    public final void readKey(DataInputStream data) {
        try {
            this.market = data.readShort();
            data.readFully(this.code);
            boolean zeroFound = false;
            byte[] bytes = this.code;
            int count = bytes.length;

            // Example: bytes A B 0 C D E F G are kept as A B followed by six zeros.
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
            // Errors are only printed; the caller gets no result, and fields read before the
            // failure keep their new values.
            e.printStackTrace();
        }
    }

    public final void writeKey(DataOutputStream data) {
        try {
            data.writeShort(this.market);
            data.write(this.code);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final boolean matches(KeyBlock other) {
        if (this.market == other.market) {
            for (int i = 0; i < 8; i++)
                if (this.code[i] != other.code[i])
                    return false;
            return true;
        }
        return false;
    }
}
