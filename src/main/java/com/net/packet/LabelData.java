package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A market tab from the quote login reply. This class defines its layout: short labelId, short
 * n, then n bytes of UTF-16LE text (n even; LabelEntry stops at a NUL char).
 */
public final class LabelData {
    public short labelId;
    public byte[] rawText;

    public LabelData() {
        this.rawText = new byte[0];
    }

    public final void read(DataInputStream stream) throws IOException {
        this.labelId = stream.readShort();
        int length = stream.readShort();
        this.rawText = new byte[Math.max(length, 0)];
        stream.readFully(this.rawText);
    }
}
