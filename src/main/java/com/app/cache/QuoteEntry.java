package com.app.cache;

import com.net.packet.CharacterState;
import com.net.packet.KeyBlock;
import com.net.packet.QueryRequest;

import java.util.Hashtable;

/**
 * What the cache keeps for one contract: the contract, its last quote, its minute chart and its
 * K-lines by period code.
 */
public final class QuoteEntry {
    public KeyBlock key;
    public QueryRequest stock;
    public CharacterState quote;
    public TrendSnapshot trend;
    public Hashtable klines;

    public QuoteEntry(QueryRequest stock) {
        this.key = new KeyBlock();
        this.key.copyFrom(stock.key);
        this.stock = new QueryRequest();
        this.stock.copyFrom(stock);
        this.klines = new Hashtable();
    }

    /**
     * Drops the market data, keeping the contract; used when its market opens a new session.
     */
    public final void reset() {
        this.quote = null;
        this.trend = null;
        this.klines.clear();
    }
}
