package com.app.quote.packet;

import com.net.packet.KeyBlock;

/**
 * One entry of the tick push (command 251), 29 bytes: the key, then a TradeRecord.
 */
public final class RecordUpdate {
    public KeyBlock key;
    public TradeRecord record;

    public RecordUpdate() {
        this.key = new KeyBlock();
        this.record = new TradeRecord();
    }
}
