package com.app.quote.packet;

import com.net.packet.KeyBlock;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Head of the day K-line reply (command 150): the request echoed back. This class defines its
 * layout, 22 bytes as KlineRequest writes them: key, byte kind, byte count, byte offset, byte
 * periodCode, int beginDate, int endDate.
 */
public final class KlineHeader {
    public KeyBlock keyBlock;
    public byte kind;
    public byte count;
    public byte offset;
    public byte periodCode;
    public int beginDate;
    public int endDate;

    public KlineHeader() {
        this.keyBlock = new KeyBlock();
    }

    public final boolean read(DataInputStream stream) {
        try {
            this.keyBlock.readKey(stream);
            this.kind = stream.readByte();
            this.count = stream.readByte();
            this.offset = stream.readByte();
            this.periodCode = stream.readByte();
            this.beginDate = stream.readInt();
            this.endDate = stream.readInt();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public final int headerSize() {
        return 22;
    }
}
