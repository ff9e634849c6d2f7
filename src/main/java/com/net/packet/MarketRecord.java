package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One contract of the quotes-by-code reply (command 154), 55 bytes. This class defines its
 * layout: the QueryRequest (35), then fixed-point last price, bid price, bid volume, ask price and
 * ask volume (the volumes keep the integer part).
 */
public final class MarketRecord {
    public QueryRequest stock;
    public float lastPrice;
    public TimedValue bid;
    public TimedValue ask;

    public MarketRecord() {
        this.stock = new QueryRequest();
        this.bid = new TimedValue();
        this.ask = new TimedValue();
    }

    public final boolean read(DataInputStream stream) {
        try {
            this.stock.read(stream);
            FixedFloat fixedFloat = new FixedFloat();
            fixedFloat.decode(stream.readInt());
            this.lastPrice = fixedFloat.toFloat();
            fixedFloat.decode(stream.readInt());
            this.bid.price = fixedFloat.toFloat();
            fixedFloat.decode(stream.readInt());
            this.bid.volume = fixedFloat.getMantissa();
            fixedFloat.decode(stream.readInt());
            this.ask.price = fixedFloat.toFloat();
            fixedFloat.decode(stream.readInt());
            this.ask.volume = fixedFloat.getMantissa();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
