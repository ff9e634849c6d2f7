/*
 * Holds one market's QuoteEntry objects in insertion order. find scans them, comparing formatted
 * code text, and get and remove act only on the trend field of the entry found.
 */
package com.app.cache;

import com.calnodor.NumberFormatter;

import java.util.Vector;

/**
 * The cached contracts of one market. get and remove reach a contract's minute chart by its code
 * text.
 */
public final class QuoteGroup {
    private short market;
    public Vector entries;

    public QuoteGroup(short market) {
        this.market = market;
        this.entries = new Vector();
    }

    public final short market() {
        return this.market;
    }

    public final QuoteEntry find(String code) {
        for (int i = 0; i < this.entries.size(); i++) {
            QuoteEntry entry = (QuoteEntry) this.entries.elementAt(i);
            if (NumberFormatter.toCode(entry.key.code).equals(code)) {
                return entry;
            }
        }
        return null;
    }

    public final TrendSnapshot get(String code) {
        QuoteEntry entry = find(code);
        return entry != null ? entry.trend : null;
    }

    /**
     * Clears only the minute chart: the entry, its quote and its K-lines stay, and
     * QuoteCache.pendingKeys is not touched.
     */
    public final void remove(String code) {
        QuoteEntry entry = find(code);
        if (entry != null) {
            entry.trend = null;
        }
    }
}
