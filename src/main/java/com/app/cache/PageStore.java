package com.app.cache;

import com.net.packet.KeyBlock;

import java.util.Hashtable;

/**
 * The keys of the first pages of each market's quote list, and the list type each market was last
 * saved with. Pages saved with another page size are dropped.
 */
public final class PageStore {
    private Hashtable pages;
    private Hashtable packetTypes;
    private int pageSize;

    public PageStore() {
        this.pages = new Hashtable();
        this.packetTypes = new Hashtable();
    }

    public final synchronized void saveKeys(int market, KeyBlock[] keys, int page, int packetType, int pageSize) {
        if (this.pageSize != pageSize) {
            this.pages.clear();
            this.pageSize = pageSize;
        }
        KeyBlock[] copy = new KeyBlock[keys.length];
        for (int i = 0; i < keys.length; i++) {
            copy[i] = new KeyBlock();
            copy[i].copyFrom(keys[i]);
        }
        this.pages.put(market + ":" + page, copy);
        this.packetTypes.put(Integer.valueOf(market), Integer.valueOf(packetType));
    }

    public final synchronized KeyBlock[] loadKeys(int market, int page) {
        return (KeyBlock[]) this.pages.get(market + ":" + page);
    }

    public final synchronized int loadPacketType(int market) {
        Integer type = (Integer) this.packetTypes.get(Integer.valueOf(market));
        return type != null ? type.intValue() : 0;
    }
}
