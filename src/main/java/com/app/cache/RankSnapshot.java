package com.app.cache;

import com.net.packet.KeyBlock;

/**
 * The keys of one page of a sorted ranking, when they were saved, and the list total.
 */
public final class RankSnapshot {
    private KeyBlock[] keys;
    private long savedAt;
    private int total;

    public RankSnapshot(KeyBlock[] keys, int total) {
        this.keys = keys;
        this.total = total;
        this.savedAt = System.currentTimeMillis();
    }

    public final KeyBlock[] keys() {
        return this.keys;
    }

    public final long savedAt() {
        return this.savedAt;
    }

    public final int total() {
        return this.total;
    }
}
