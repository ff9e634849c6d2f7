/*
 * Keeps per-contract market data in memory behind one shared instance, and every public method is
 * synchronized on it. Writes go through entryFor, which finds or creates the contract's QuoteEntry
 * in its market's QuoteGroup. Reads go through findEntry, which creates nothing and returns null
 * for unknown contracts. Quotes and ranking keys are copied on the way in, while trend and K-line
 * objects are stored as given.
 */
package com.app.cache;

import com.calnodor.NumberFormatter;
import com.net.packet.CharacterState;
import com.net.packet.KeyBlock;
import com.net.packet.QueryRequest;

import java.util.Hashtable;
import java.util.Vector;

/**
 * In-memory cache of quotes, minute charts, K-lines and list pages, so a screen can show them
 * again before the server answers. Contracts are grouped by market; a contract's text key is
 * "market:code". pendingKeys lists the contracts that hold a minute chart.
 */
public final class QuoteCache {
    public static QuoteCache instance = new QuoteCache();
    public Vector groups;
    /**
     * Text keys ("market:code") of contracts whose minute chart is cached. putTrend adds each key
     * at most once and removeTrend takes it out.
     */
    public Vector pendingKeys;
    public PageStore pageStore;
    private Hashtable rankings;

    public QuoteCache() {
        this.groups = new Vector();
        this.pendingKeys = new Vector();
        this.pageStore = new PageStore();
        this.rankings = new Hashtable();
    }

    /**
     * Same form that splitKey reads: market 1 with code text "600000" gives "1:600000".
     */
    private static String keyText(KeyBlock key) {
        return key.market + ":" + NumberFormatter.toCode(key.code);
    }

    /**
     * "market:code" split into its two parts; null for text without the colon.
     */
    public static String[] splitKey(String text) {
        // Splits at the first colon, so "1:a:b" gives {"1", "a:b"} and ":x" gives {"", "x"}.
        int split = text.indexOf(':');
        if (split < 0) {
            return null;
        }
        return new String[] {text.substring(0, split), text.substring(split + 1)};
    }

    /**
     * Linear search of groups by market. With create true, an unknown market gets a new empty
     * group appended, so the result is never null in that case.
     */
    public final synchronized QuoteGroup getStore(short market, boolean create) {
        for (int i = 0; i < this.groups.size(); i++) {
            QuoteGroup group = (QuoteGroup) this.groups.elementAt(i);
            if (group.market() == market) {
                return group;
            }
        }
        if (!create) {
            return null;
        }
        QuoteGroup group = new QuoteGroup(market);
        this.groups.addElement(group);
        return group;
    }

    private QuoteEntry findEntry(KeyBlock key) {
        QuoteGroup group = getStore(key.market, false);
        return group != null ? group.find(NumberFormatter.toCode(key.code)) : null;
    }

    private QuoteEntry entryFor(QueryRequest stock) {
        QuoteGroup group = getStore(stock.key.market, true);
        // Matching is by formatted code text within the market's group.
        QuoteEntry entry = group.find(NumberFormatter.toCode(stock.key.code));
        if (entry == null) {
            entry = new QuoteEntry(stock);
            group.entries.addElement(entry);
        } else {
            // An existing entry keeps its own key but takes the new request's fields.
            entry.stock.copyFrom(stock);
        }
        return entry;
    }

    public final synchronized void putQuote(QueryRequest stock, CharacterState quote) {
        if (stock == null || quote == null) {
            return;
        }
        // The quote is copied, so later changes to the caller's object do not reach the cache.
        CharacterState copy = new CharacterState();
        copy.copyFrom(quote);
        entryFor(stock).quote = copy;
    }

    public final synchronized CharacterState getQuote(KeyBlock key) {
        QuoteEntry entry = findEntry(key);
        return entry != null ? entry.quote : null;
    }

    public final synchronized QueryRequest loadItem(KeyBlock key) {
        QuoteEntry entry = findEntry(key);
        return entry != null ? entry.stock : null;
    }

    public final synchronized void putTrend(QueryRequest stock, TrendSnapshot trend) {
        if (stock == null) {
            return;
        }
        entryFor(stock).trend = trend;
        String text = keyText(stock.key);
        // Vector.contains compares with equals, so repeated puts for one contract leave a single
        // key.
        if (!this.pendingKeys.contains(text)) {
            this.pendingKeys.addElement(text);
        }
    }

    public final synchronized TrendSnapshot getTrend(KeyBlock key) {
        QuoteEntry entry = findEntry(key);
        return entry != null ? entry.trend : null;
    }

    public final synchronized void removeTrend(KeyBlock key) {
        QuoteEntry entry = findEntry(key);
        if (entry != null) {
            entry.trend = null;
        }
        // The text key is removed even when no entry exists.
        this.pendingKeys.removeElement(keyText(key));
    }

    /**
     * Stored under the period code of the cached data (KlineController.toPeriodCode).
     */
    public final synchronized void putKline(QueryRequest stock, KlineCache kline) {
        if (stock == null || kline == null || kline.getData() == null) {
            return;
        }
        // Keyed by the data's kind, so a second K-line of the same period replaces the first.
        entryFor(stock).klines.put(Integer.valueOf(kline.getData().kind), kline);
    }

    public final synchronized KlineCache getKline(KeyBlock key, int periodCode) {
        QuoteEntry entry = findEntry(key);
        return entry != null ? (KlineCache) entry.klines.get(Integer.valueOf(periodCode)) : null;
    }

    public final synchronized void saveRanking(int market, KeyBlock[] keys, int page, int total, int sortColumn,
            int sortOrder) {
        // Keys are copied one by one, so the caller may reuse its array.
        KeyBlock[] copy = new KeyBlock[keys.length];
        for (int i = 0; i < keys.length; i++) {
            copy[i] = new KeyBlock();
            copy[i].copyFrom(keys[i]);
        }
        // A later save for the same market, page and sort replaces the older snapshot and its save
        // time.
        this.rankings.put(market + ":" + page + ":" + sortColumn + ":" + sortOrder, new RankSnapshot(copy, total));
    }

    public final synchronized RankSnapshot loadRanking(int market, int page, int sortColumn, int sortOrder) {
        return (RankSnapshot) this.rankings.get(market + ":" + page + ":" + sortColumn + ":" + sortOrder);
    }
}
