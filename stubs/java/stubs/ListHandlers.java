package stubs;

import com.calnodor.DosDateTime;
import com.calnodor.NumberFormatter;
import com.net.packet.FixedFloat;
import com.net.packet.Header;
import com.net.packet.QueryRequest;
import com.net.packet.RequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The quote stand-in's list commands, computed from stubs/data/contracts.txt (contracts and blocks)
 * and markets.txt (the board groups). The contracts are read once into memory; {@link #trade} moves
 * a contract and pushes the change, {@link #reset} reads the file again.
 * <ul>
 * <li>4: answered with the server version (short 1); the client then asks 56 and 57.</li>
 * <li>56: every block: short id, short board, byte[8] code, byte[16] name, byte[8] label. A block whose
 * board is a market id is a sub-block of that market (its list tab's " ▲" popup, the search keypad's
 * market tab); one whose board is a board group's id is a sub-block of that group.</li>
 * <li>57: the tick size of each product: short market, byte[8] product, short unit, fixed-point tick.</li>
 * <li>52 (a list) and 53 (a ranking): the contracts of a market (type 1), of a board group of
 * markets.txt (type 0, the board id), of a block (type 2, the block id; block 0 is the main
 * contracts). 53 sorts them by the asked sort code's column, order 1 descending and 0 ascending;
 * both answer the slice start..start+count after a list header (52: market, type, start, total,
 * byte 1, byte 61; 53: version, sort code, time, total, order, columns) and one quote record per
 * contract (short length, byte type 1, int time, short 0, the 35-byte contract, last, open, high,
 * low, then prev close, prev settlement, average, prev open interest, last volume, volume, open
 * interest change, open interest, volume ratio, inner, outer, one bid and one ask level).</li>
 * <li>153: the quotes of the asked keys, records as above after the echoed two-byte header; kind 0
 * carries the 10-byte key instead of the contract.</li>
 * <li>202 sets the connection's subscribed keys (none clears them), 200 adds keys; both answer the
 * count. A {@link #trade} pushes a 250 record (masked fields) to every connection subscribed to
 * the contract.</li>
 * <li>54: the contracts whose code (any case) or name starts with the typed text; 58: the contracts
 * of the block of the asked board whose name is the asked name; both as 35-byte records.</li>
 * <li>154: last price and first levels of the asked codes (the 55-byte record).</li>
 * <li>400: the watch-list upload (Base64 of 35-byte records), kept per user while the server runs
 * and sent back in the auth reply's "Watch" item at the next login.</li>
 * </ul>
 */
public final class ListHandlers {
    private static final String FILE = "contracts.txt";
    private static final String SUBSCRIBED = "lists.subscribed";
    /** Sort code (ModelData.sortType) to column of ColumnConfig.columnTitles, as the client maps them. */
    private static final int[][] SORT_COLUMNS = { {1, 15}, {2, 2}, {3, 1}, {4, 9}, {5, 14}, {6, 3}, {7, 4},
            {8, 7}, {9, 10}, {10, 31}, {11, 11}, {12, 12}, {13, 19}, {14, 18}, {15, 26}, {16, 29}, {17, 30},
            {18, 27}, {19, 28}, {21, 13}, {22, 8}, {23, 25} };

    private static List<Contract> contracts;
    private static final Map<String, String> watchLists = new HashMap<String, String>();
    private static final Set<QuoteServer.Session> subscribers = ConcurrentHashMap.newKeySet();

    private ListHandlers() {
    }

    static void register() {
        QuoteServer.register(4, (s, h, in) -> s.reply(h, out -> out.writeShort(1)));
        QuoteServer.register(56, ListHandlers::blocks);
        QuoteServer.register(57, ListHandlers::tickSizes);
        QuoteServer.register(52, ListHandlers::list);
        QuoteServer.register(53, ListHandlers::ranking);
        QuoteServer.register(153, ListHandlers::quotes);
        QuoteServer.register(200, ListHandlers::subscribe);
        QuoteServer.register(202, ListHandlers::subscribe);
        QuoteServer.register(54, ListHandlers::codeSearch);
        QuoteServer.register(58, ListHandlers::blockSearch);
        QuoteServer.register(154, ListHandlers::quotesByCode);
        QuoteServer.register(400, ListHandlers::uploadWatchList);
    }

    /** One contract and its quote as it stands now. */
    static final class Contract {
        short market;
        String code;
        String name;
        byte decimals;
        float tick;
        int unit;
        float prevSettle;
        float prevClose;
        float open;
        float high;
        float low;
        float last;
        float average;
        long volume;
        long lastVolume;
        long openInterest;
        long prevOpenInterest;
        long openInterestChange;
        float bid;
        long bidVolume;
        float ask;
        long askVolume;
        long inner;
        long outer;
        boolean main;
        int time;

        String product() {
            return code.replaceAll("[0-9]", "");
        }

        float reference() {
            return prevSettle != 0 ? prevSettle : prevClose;
        }

        /** The value of a column of ColumnConfig.columnTitles, the one a sort by that column orders. */
        double value(int column) {
            float ref = reference();
            switch (column) {
                case 1: return last;
                case 2: return last - ref;
                case 3: return bid;
                case 4: return ask;
                case 5: return bidVolume;
                case 6: return askVolume;
                case 7: return volume;
                case 8: return openInterest;
                case 9: return average;
                case 10: return open;
                case 11: return high;
                case 12: return low;
                case 13: return prevSettle;
                case 14: return lastVolume;
                case 15: return ref == 0 ? 0 : (last - ref) / ref;
                case 18: return ref == 0 ? 0 : (high - low) / ref;
                case 20: return openInterest - prevOpenInterest;
                case 25: return openInterestChange;
                case 27: return inner;
                case 28: return outer;
                case 29: return bidVolume + askVolume == 0 ? 0
                        : (double) (bidVolume - askVolume) / (bidVolume + askVolume);
                case 30: return bidVolume - askVolume;
                case 31: return prevClose;
                default: return 0;
            }
        }

        String key() {
            return market + ":" + code;
        }
    }

    private static synchronized List<Contract> contracts() {
        if (contracts == null) {
            List<Contract> list = new ArrayList<Contract>();
            int time = now();
            for (String[] f : DataFile.rows(FILE, "contract")) {
                Contract c = new Contract();
                c.market = Short.parseShort(f[1]);
                c.code = f[2];
                c.name = f[3];
                c.decimals = Byte.parseByte(f[4]);
                c.tick = Float.parseFloat(f[5]);
                c.unit = Integer.parseInt(f[6]);
                c.prevSettle = Float.parseFloat(f[7]);
                c.prevClose = Float.parseFloat(f[8]);
                c.open = Float.parseFloat(f[9]);
                c.high = Float.parseFloat(f[10]);
                c.low = Float.parseFloat(f[11]);
                c.last = Float.parseFloat(f[12]);
                c.average = Float.parseFloat(f[13]);
                c.volume = Long.parseLong(f[14]);
                c.openInterest = Long.parseLong(f[15]);
                c.prevOpenInterest = Long.parseLong(f[16]);
                c.bid = Float.parseFloat(f[17]);
                c.bidVolume = Long.parseLong(f[18]);
                c.ask = Float.parseFloat(f[19]);
                c.askVolume = Long.parseLong(f[20]);
                c.main = f[21].equals("1");
                c.time = time;
                list.add(c);
            }
            contracts = list;
        }
        return contracts;
    }

    /** Reads contracts.txt again and forgets the stored watch lists (tests start from the file). */
    public static synchronized void reset() {
        contracts = null;
        watchLists.clear();
    }

    private static int now() {
        LocalDateTime t = LocalDateTime.now(ZoneOffset.UTC);
        DosDateTime packed = new DosDateTime();
        packed.year = t.getYear();
        packed.month = t.getMonthValue();
        packed.day = t.getDayOfMonth();
        packed.hour = t.getHour();
        packed.minute = t.getMinute();
        packed.second = t.getSecond();
        return packed.dateValue();
    }

    /** The contract of market and code (null if none). */
    static Contract find(int market, String code) {
        for (Contract c : contracts()) {
            if (c.market == market && c.code.equals(code)) {
                return c;
            }
        }
        return null;
    }

    /** The stored watch list of user as codes in their order (empty if none). */
    public static synchronized List<String> watchList(String user) {
        List<String> codes = new ArrayList<String>();
        String stored = watchLists.get(user);
        if (stored != null) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(stored)));
                for (int n = in.available() / 35; n > 0; n--) {
                    QueryRequest item = new QueryRequest();
                    item.read(in);
                    codes.add(NumberFormatter.toCode(item.key.code));
                }
            } catch (IOException | IllegalArgumentException e) {
                // not a list the app wrote
            }
        }
        return codes;
    }

    /** Puts user's stored watch list (the text the app uploaded, empty if none) into the auth reply. */
    static synchronized void putWatchList(String user, RequestBuilder reply) {
        String stored = watchLists.get(user);
        reply.put("Watch", stored == null ? "" : stored);
    }

    /**
     * A trade of volume lots at price in the contract of market and code: last price, high, low,
     * volumes, inner/outer volume and the first levels follow it, and every connection subscribed
     * to the contract gets the change as a 250 push; then every user's warnings on it are checked.
     */
    public static void trade(int market, String code, float price, long volume) {
        final Contract c = find(market, code);
        if (c == null) {
            throw new IllegalArgumentException("no contract " + market + ":" + code);
        }
        synchronized (ListHandlers.class) {
            if (price >= c.ask) {
                c.outer += volume;
            } else {
                c.inner += volume;
            }
            c.last = price;
            c.high = Math.max(c.high, price);
            c.low = Math.min(c.low, price);
            c.volume += volume;
            c.lastVolume = volume;
            c.bid = price - c.tick;
            c.ask = price + c.tick;
            c.time = now();
        }
        for (QuoteServer.Session session : subscribers) {
            @SuppressWarnings("unchecked")
            Set<String> keys = (Set<String>) session.state.get(SUBSCRIBED);
            if (keys != null && keys.contains(c.key())) {
                try {
                    session.send(250, 0, 0, out -> writeUpdate(out, c));
                } catch (IOException e) {
                    subscribers.remove(session);
                }
            }
        }
        AlertHandlers.checkAll(market, code);
    }

    private static void writeFloat(DataOutputStream out, double v) throws IOException {
        out.writeInt((int) FixedFloat.encodeFloat((float) v));
    }

    private static byte[] bytes(String text, int size, boolean gbk) {
        byte[] data = gbk ? NumberFormatter.textBytes(text) : NumberFormatter.asciiBytes(text);
        return Arrays.copyOf(data, size);
    }

    private static QueryRequest item(Contract c) {
        QueryRequest item = new QueryRequest();
        item.key.market = c.market;
        item.key.code = bytes(c.code, 8, false);
        item.name = bytes(c.name, 16, true);
        item.tradeCode = bytes(c.code, 8, false);
        item.decimals = c.decimals;
        return item;
    }

    /** One quote record; kind 0 writes the 10-byte key in place of the 35-byte contract. */
    private static void writeQuote(DataOutputStream out, Contract c, int kind) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream rec = new DataOutputStream(bytes);
        rec.writeByte(1);
        rec.writeInt(c.time);
        rec.writeShort(0);
        QueryRequest item = item(c);
        if (kind == 0) {
            item.key.writeKey(rec);
        } else {
            item.write(rec);
        }
        writeFloat(rec, c.last);
        writeFloat(rec, c.open);
        writeFloat(rec, c.high);
        writeFloat(rec, c.low);
        writeFloat(rec, c.prevClose);
        writeFloat(rec, c.prevSettle);
        writeFloat(rec, c.average);
        writeFloat(rec, c.prevOpenInterest);
        writeFloat(rec, c.lastVolume);
        writeFloat(rec, c.volume);
        writeFloat(rec, c.openInterestChange);
        writeFloat(rec, c.openInterest);
        writeFloat(rec, 0);
        writeFloat(rec, c.inner);
        writeFloat(rec, c.outer);
        rec.writeByte(1);
        rec.writeByte(1);
        writeFloat(rec, c.bidVolume);
        writeFloat(rec, c.bid);
        writeFloat(rec, c.askVolume);
        writeFloat(rec, c.ask);
        byte[] data = bytes.toByteArray();
        out.writeShort(data.length + 2);
        out.write(data);
    }

    /** A 250 record: last, high, low, volumes, inner/outer, levels and the time. */
    private static void writeUpdate(DataOutputStream out, Contract c) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream rec = new DataOutputStream(bytes);
        item(c).key.writeKey(rec);
        rec.writeByte(0);
        rec.writeInt(0x1 | 0x10 | 0x40 | 0x80 | 0x200 | 0x400 | 0x4000 | 0x8000 | 0x20000);
        rec.writeInt(c.time);
        writeFloat(rec, c.last);
        writeFloat(rec, c.high);
        writeFloat(rec, c.low);
        writeFloat(rec, c.lastVolume);
        writeFloat(rec, c.volume);
        writeFloat(rec, c.inner);
        writeFloat(rec, c.outer);
        rec.writeByte(0x11);
        writeFloat(rec, c.bidVolume);
        writeFloat(rec, c.bid);
        writeFloat(rec, c.askVolume);
        writeFloat(rec, c.ask);
        byte[] data = bytes.toByteArray();
        out.writeShort(data.length + 2);
        out.write(data);
    }

    private static boolean ofProducts(Contract c, String products) {
        return Arrays.asList(products.split(",")).contains(c.product());
    }

    /** The contracts of a list: type 1 a market, type 0 a board group, type 2 a block (0 = main contracts). */
    static List<Contract> select(int type, int id) {
        List<Contract> found = new ArrayList<Contract>();
        if (type == 1) {
            for (Contract c : contracts()) {
                if (c.market == id) {
                    found.add(c);
                }
            }
        } else if (type == 0) {
            for (String[] g : DataFile.rows("markets.txt", "group")) {
                if (Integer.parseInt(g[2]) == id) {
                    for (int i = 4; i < g.length; i++) {
                        String[] item = g[i].split(":");
                        Contract c = find(Integer.parseInt(item[0]), item[1]);
                        if (c != null) {
                            found.add(c);
                        }
                    }
                }
            }
        } else if (type == 2 && id == 0) {
            for (Contract c : contracts()) {
                if (c.main) {
                    found.add(c);
                }
            }
        } else if (type == 2) {
            for (String[] b : DataFile.rows(FILE, "block")) {
                if (Integer.parseInt(b[1]) == id) {
                    for (Contract c : contracts()) {
                        if (ofProducts(c, b[5])) {
                            found.add(c);
                        }
                    }
                }
            }
        }
        return found;
    }

    /** The column a sort code orders by (0, the data file's order, for an unknown code). */
    static int sortColumn(int sortCode) {
        for (int[] pair : SORT_COLUMNS) {
            if (pair[0] == sortCode) {
                return pair[1];
            }
        }
        return 0;
    }

    /** contracts sorted by the column of sortCode, order 1 descending and 0 ascending (stable). */
    static List<Contract> sort(List<Contract> list, int sortCode, int order) {
        final int column = sortColumn(sortCode);
        List<Contract> sorted = new ArrayList<Contract>(list);
        Comparator<Contract> byValue = Comparator.comparingDouble(c -> c.value(column));
        Collections.sort(sorted, order == 1 ? byValue.reversed() : byValue);
        return sorted;
    }

    static List<Contract> page(List<Contract> list, int start, int count) {
        int from = Math.min(Math.max(start, 0), list.size());
        return list.subList(from, Math.min(from + Math.max(count, 0), list.size()));
    }

    private static void list(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        final short market = in.readShort();
        final byte type = in.readByte();
        final short start = in.readShort();
        short count = in.readShort();
        final byte flag = in.readByte();
        final byte columns = in.readByte();
        final List<Contract> all;
        synchronized (ListHandlers.class) {
            all = new ArrayList<Contract>(select(type, market));
        }
        final List<Contract> rows = page(all, start, count);
        session.reply(header, out -> {
            out.writeShort(market);
            out.writeByte(type);
            out.writeShort(start);
            out.writeShort(all.size());
            out.writeByte(flag);
            out.writeByte(columns);
            for (Contract c : rows) {
                writeQuote(out, c, 1);
            }
        });
    }

    private static void ranking(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        final byte sortCode = in.readByte();
        final byte order = in.readByte();
        short start = in.readShort();
        short count = in.readShort();
        in.readByte();
        final byte columns = in.readByte();
        in.readInt();
        List<Contract> selected = new ArrayList<Contract>();
        synchronized (ListHandlers.class) {
            for (int n = in.readUnsignedByte(); n > 0; n--) {
                short market = in.readShort();
                byte type = in.readByte();
                selected.addAll(select(type, market));
            }
            selected = sort(selected, sortCode, order);
        }
        final int total = selected.size();
        final List<Contract> rows = page(selected, start, count);
        final int time = now();
        session.reply(header, out -> {
            out.writeByte(1);
            out.writeByte(sortCode);
            out.writeInt(time);
            out.writeShort(total);
            out.writeByte(order);
            out.writeByte(columns);
            for (Contract c : rows) {
                writeQuote(out, c, 1);
            }
        });
    }

    private static void quotes(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        final byte kind = in.readByte();
        final byte flag = in.readByte();
        final List<Contract> found = new ArrayList<Contract>();
        for (int n = (header.length - 15 - 2) / 10; n > 0; n--) {
            short market = in.readShort();
            byte[] code = new byte[8];
            in.readFully(code);
            Contract c = find(market, NumberFormatter.toCode(code));
            if (c != null) {
                found.add(c);
            }
        }
        session.reply(header, out -> {
            out.writeByte(kind);
            out.writeByte(flag);
            synchronized (ListHandlers.class) {
                for (Contract c : found) {
                    writeQuote(out, c, kind);
                }
            }
        });
    }

    private static void subscribe(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        @SuppressWarnings("unchecked")
        Set<String> keys = (Set<String>) session.state.get(SUBSCRIBED);
        if (keys == null || header.command.code == 202) {
            keys = ConcurrentHashMap.newKeySet();
        }
        final int n = (header.length - 15) / 12;
        for (int i = 0; i < n; i++) {
            short market = in.readShort();
            byte[] code = new byte[8];
            in.readFully(code);
            in.readShort();
            keys.add(market + ":" + NumberFormatter.toCode(code));
        }
        session.state.put(SUBSCRIBED, keys);
        subscribers.add(session);
        session.reply(header, out -> out.writeInt(n));
    }

    private static void writeItems(QuoteServer.Session session, Header header, final List<Contract> found)
            throws IOException {
        session.reply(header, out -> {
            for (Contract c : found) {
                item(c).write(out);
            }
        });
    }

    private static void codeSearch(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        byte[] text = new byte[8];
        in.readFully(text);
        String prefix = NumberFormatter.toText(text).trim();
        List<Contract> found = new ArrayList<Contract>();
        for (Contract c : contracts()) {
            if (!prefix.isEmpty() && (c.code.toUpperCase().startsWith(prefix.toUpperCase()) || c.name.startsWith(prefix))) {
                found.add(c);
            }
        }
        writeItems(session, header, found);
    }

    private static void blockSearch(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        short board = in.readShort();
        in.skipBytes(8);
        byte[] name = new byte[16];
        in.readFully(name);
        String title = NumberFormatter.toText(name);
        List<Contract> found = new ArrayList<Contract>();
        for (String[] b : DataFile.rows(FILE, "block")) {
            if (Integer.parseInt(b[2]) == board && b[4].equals(title)) {
                for (Contract c : contracts()) {
                    if (ofProducts(c, b[5])) {
                        found.add(c);
                    }
                }
            }
        }
        writeItems(session, header, found);
    }

    private static void quotesByCode(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        final List<Contract> found = new ArrayList<Contract>();
        for (int n = (header.length - 15) / 9; n > 0; n--) {
            byte[] code = new byte[8];
            in.readFully(code);
            in.readByte();
            String text = NumberFormatter.toCode(code).trim();
            for (Contract c : contracts()) {
                if (c.code.equalsIgnoreCase(text)) {
                    found.add(c);
                }
            }
        }
        session.reply(header, out -> {
            synchronized (ListHandlers.class) {
                for (Contract c : found) {
                    item(c).write(out);
                    writeFloat(out, c.last);
                    writeFloat(out, c.bid);
                    writeFloat(out, c.bidVolume);
                    writeFloat(out, c.ask);
                    writeFloat(out, c.askVolume);
                }
            }
        });
    }

    private static void blocks(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        final List<String[]> blocks = DataFile.rows(FILE, "block");
        session.reply(header, out -> {
            for (String[] b : blocks) {
                out.writeShort(Integer.parseInt(b[1]));
                out.writeShort(Integer.parseInt(b[2]));
                out.write(bytes(b[3], 8, false));
                out.write(bytes(b[4], 16, true));
                out.write(new byte[8]);
            }
        });
    }

    private static void tickSizes(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        final Map<String, Contract> products = new LinkedHashMap<String, Contract>();
        for (Contract c : contracts()) {
            products.putIfAbsent(c.market + ":" + c.product(), c);
        }
        session.reply(header, out -> {
            for (Contract c : products.values()) {
                out.writeShort(c.market);
                out.write(bytes(c.product(), 8, false));
                out.writeShort(c.unit);
                writeFloat(out, c.tick);
            }
        });
    }

    private static void uploadWatchList(QuoteServer.Session session, Header header, DataInputStream in)
            throws IOException {
        in.readShort();
        int length = in.readInt();
        byte[] text = new byte[Math.max(length - 1, 0)];
        in.readFully(text);
        final String user = String.valueOf(session.user);
        synchronized (ListHandlers.class) {
            watchLists.put(user, new String(text, StandardCharsets.US_ASCII));
        }
        session.reply(header, out -> out.writeInt(watchList(user).size()));
    }
}
