package com.app.quote.packet;

import com.net.packet.KeyBlock;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Head of the multi-minute/multi-day K-line reply (command 156), 19 bytes. This class defines its
 * layout: key, byte kind (1 minutes, otherwise days), int minutes (the bar length), int date (the
 * last bar's packed date).
 */
public final class MultiKlineHeader {
    public KeyBlock keyBlock;
    public byte kind;
    public int minutes;
    public int date;

    public MultiKlineHeader() {
        this.keyBlock = new KeyBlock();
    }

    public final boolean read(DataInputStream stream) {
        try {
            this.keyBlock.readKey(stream);
            this.kind = stream.readByte();
            this.minutes = stream.readInt();
            this.date = stream.readInt();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
