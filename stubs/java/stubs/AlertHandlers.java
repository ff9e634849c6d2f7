package stubs;

import com.calnodor.DosDateTime;
import com.calnodor.NumberFormatter;
import com.net.packet.FixedFloat;
import com.net.packet.Header;
import com.net.packet.KeyBlock;
import com.net.packet.QueryRequest;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The quote stand-in's price warnings (550-553) and the contract names of their rows (51). Each user
 * starts with the warnings of stubs/data/alerts.txt; what the app adds, changes and deletes is kept
 * in memory while the stand-in runs. A warning is checked against its contract's live data
 * (ListHandlers: contracts.txt moved by ListHandlers.trade) when it is added or changed, at each
 * query and at each trade of its contract: when one of its conditions is met it is triggered once
 * (status 2; the met conditions and the time are kept; a 600 notice of InfoType 1 is pushed to the
 * user) and from then on it is listed in the history, not among the active warnings; one past its
 * valid days is expired (status 3) and listed there too.
 * <ul>
 * <li>551 add, the body com.net.packet.PositionPacket writes: short market, byte[8] code, six fixed
 * floats (price upper, price lower, hand, volume, hold and amount limit; 0 = unset), short condition
 * flags (1 price upper, 2 price lower, 4 hand, 8 volume, 16 hold, 32 amount), int user id, byte valid
 * days, byte[16] remark. Answer: short 1, short the new id. A user with MAX active warnings gets a
 * 300 status frame (command 551, status 100) instead.</li>
 * <li>553 modify: short id, then the 551 body. Answer: short 1, short id.</li>
 * <li>552 delete: short type, four ints, short n, n ids. Type 1 deletes those active warnings; type
 * 2 clears the whole history (the client sends no ids there, only zeros). Answer: short n, the ids
 * deleted.</li>
 * <li>550 query: short type (1 active, 2 history), int 0. Answer: short type, four ints (the row
 * count, MAX, 0, 0), then per warning a 93-byte record as com.net.packet.VertexData reads it: short
 * 0, short id, short market, byte[8] code (blank-padded), six fixed floats (price upper, price lower,
 * hand, hold, volume, amount), short 0, short valid days, short met conditions, int created and int
 * triggered (packed date and time, UTC), byte status (1 active, 2 triggered, 3 expired), byte[16] 0,
 * byte[16] name (GBK), fixed float last price, fixed float 0.</li>
 * <li>51: n times short market, byte[8] code; answered with n 35-byte records as
 * com.net.packet.QueryRequest writes them (an unknown contract keeps its code as name).</li>
 * </ul>
 */
public final class AlertHandlers {
    /** The most active warnings a user may keep. */
    public static final int MAX = 20;
    private static final String SEED = "alerts.txt";

    private static final Map<String, List<Alert>> alerts = new HashMap<String, List<Alert>>();
    private static int nextId = 1;

    private AlertHandlers() {
    }

    static void register() {
        QuoteServer.register(551, AlertHandlers::add);
        QuoteServer.register(553, AlertHandlers::modify);
        QuoteServer.register(552, AlertHandlers::delete);
        QuoteServer.register(550, AlertHandlers::query);
        QuoteServer.register(51, AlertHandlers::names);
    }

    /** One stored warning. */
    static final class Alert {
        int id;
        int market;
        String code;
        float[] limits = new float[6];
        int flags;
        int days;
        long created = System.currentTimeMillis();
        long triggeredAt;
        int met;
        int status = 1;
        float lastPrice;
    }

    /** Forgets every user's warnings; each user starts again from alerts.txt. */
    public static void reset() {
        synchronized (alerts) {
            alerts.clear();
        }
    }

    /** The user's warnings, read from alerts.txt at the first use. */
    private static List<Alert> of(String user) {
        List<Alert> list = alerts.get(user);
        if (list == null) {
            list = new ArrayList<Alert>();
            alerts.put(user, list);
            int[] limit = {0, 1, 3, 4};
            for (String[] row : DataFile.rows(SEED, user)) {
                Alert alert = new Alert();
                alert.id = nextId++;
                alert.market = Integer.parseInt(row[1]);
                alert.code = row[2];
                for (int i = 0; i < limit.length; i++) {
                    alert.limits[limit[i]] = Float.parseFloat(row[3 + i]);
                    alert.flags |= alert.limits[limit[i]] != 0 ? 1 << limit[i] : 0;
                }
                alert.days = Integer.parseInt(row[7]);
                alert.created -= Integer.parseInt(row[8]) * 86400000L;
                list.add(alert);
            }
        }
        return list;
    }

    private static float fixed(DataInputStream in) throws IOException {
        FixedFloat f = new FixedFloat();
        f.decode(in.readInt());
        return f.toFloat();
    }

    private static void readBody(Alert alert, DataInputStream in) throws IOException {
        alert.market = in.readShort();
        byte[] code = new byte[8];
        in.readFully(code);
        alert.code = NumberFormatter.toCode(code).trim();
        for (int i = 0; i < 6; i++) {
            alert.limits[i] = fixed(in);
        }
        alert.flags = in.readShort();
        in.readInt();
        alert.days = in.readUnsignedByte();
        in.skipBytes(16);
    }

    /** The conditions of alert that its contract meets now: price above/below, volume, open interest. */
    private static int met(Alert alert, ListHandlers.Contract c) {
        float[] values = {c.last, c.last, 0, c.volume, c.openInterest, 0};
        int met = 0;
        for (int i = 0; i < 6; i++) {
            int bit = 1 << i;
            if ((alert.flags & bit) != 0 && alert.limits[i] != 0
                    && (i == 1 ? values[i] < alert.limits[i] : values[i] > alert.limits[i])) {
                met |= bit;
            }
        }
        return met;
    }

    /** Triggers or expires the user's active warnings as the contracts and the date tell. */
    private static void check(String user) {
        check(user, 0, null);
    }

    /** check(user), for the warnings on market and code only unless code is null. */
    private static void check(String user, int market, String code) {
        for (Alert alert : of(user)) {
            if (alert.status != 1 || code != null && (alert.market != market || !alert.code.equals(code))) {
                continue;
            }
            ListHandlers.Contract c = ListHandlers.find((short) alert.market, alert.code);
            int met = 0;
            if (c != null) {
                alert.lastPrice = c.last;
                met = met(alert, c);
            }
            if (met != 0) {
                alert.met = met;
                alert.status = 2;
                alert.triggeredAt = System.currentTimeMillis();
                InfoHandlers.pushAlert(user, alert.id, "预警通知",
                        c.name + "(" + c.code + ")触发预警，最新价" + NumberFormatter.formatPrice(c.last, c.decimals));
            } else if (System.currentTimeMillis() - alert.created > alert.days * 86400000L) {
                alert.status = 3;
                alert.triggeredAt = System.currentTimeMillis();
            }
        }
    }

    /** Checks every user's active warnings (those of alerts.txt too) on a contract a trade has moved. */
    static void checkAll(int market, String code) {
        synchronized (alerts) {
            for (String[] row : DataFile.rows(SEED)) {
                of(row[0]);
            }
            for (String user : alerts.keySet()) {
                check(user, market, code);
            }
        }
    }

    private static String name(int market, String code) {
        ListHandlers.Contract c = ListHandlers.find((short) market, code);
        return c == null ? code : c.name;
    }

    private static void answerIds(QuoteServer.Session session, Header header, final List<Integer> ids)
            throws IOException {
        session.reply(header, out -> {
            out.writeShort(ids.size());
            for (int id : ids) {
                out.writeShort(id);
            }
        });
    }

    private static void add(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        Alert alert = new Alert();
        readBody(alert, in);
        synchronized (alerts) {
            int active = 0;
            for (Alert a : of(session.user)) {
                active += a.status == 1 ? 1 : 0;
            }
            if (active >= MAX) {
                final byte[] text = NumberFormatter.textBytes("预警单数量已达上限");
                session.send(300, header.command.packageId, 0, out -> {
                    out.writeShort(551);
                    out.writeByte(100);
                    out.writeShort(text.length);
                    out.write(text);
                });
                return;
            }
            alert.id = nextId++;
            of(session.user).add(alert);
            check(session.user);
        }
        answerIds(session, header, Collections.singletonList(alert.id));
    }

    private static void modify(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        int id = in.readShort();
        Alert changed = new Alert();
        readBody(changed, in);
        synchronized (alerts) {
            for (Alert alert : of(session.user)) {
                if (alert.id == id && alert.status == 1) {
                    alert.limits = changed.limits;
                    alert.flags = changed.flags;
                    alert.days = changed.days;
                }
            }
            check(session.user);
        }
        answerIds(session, header, Collections.singletonList(id));
    }

    private static void delete(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        int type = in.readShort();
        in.skipBytes(16);
        List<Integer> ids = new ArrayList<Integer>();
        for (int n = in.readShort(); n > 0; n--) {
            ids.add((int) in.readShort());
        }
        final List<Integer> deleted = new ArrayList<Integer>();
        synchronized (alerts) {
            for (Alert alert : new ArrayList<Alert>(of(session.user))) {
                if (type == 1 ? alert.status == 1 && ids.contains(alert.id) : alert.status != 1) {
                    of(session.user).remove(alert);
                    deleted.add(alert.id);
                }
            }
        }
        answerIds(session, header, deleted);
    }

    private static int packed(long time) {
        LocalDateTime t = LocalDateTime.ofEpochSecond(time / 1000, 0, ZoneOffset.UTC);
        DosDateTime date = new DosDateTime();
        date.year = t.getYear();
        date.month = t.getMonthValue();
        date.day = t.getDayOfMonth();
        date.hour = t.getHour();
        date.minute = t.getMinute();
        date.second = t.getSecond();
        return date.dateValue();
    }

    private static void writeFixed(DataOutputStream out, float value) throws IOException {
        out.writeInt((int) FixedFloat.encodeFloat(value));
    }

    private static byte[] padded(String text, int size, byte pad) {
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, pad);
        byte[] t = NumberFormatter.textBytes(text);
        System.arraycopy(t, 0, bytes, 0, Math.min(t.length, size));
        return bytes;
    }

    private static void query(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        final int type = in.readShort();
        final List<Alert> rows = new ArrayList<Alert>();
        final List<String> names = new ArrayList<String>();
        synchronized (alerts) {
            check(session.user);
            for (Alert alert : of(session.user)) {
                if ((type == 1) == (alert.status == 1)) {
                    rows.add(alert);
                    names.add(name(alert.market, alert.code));
                }
            }
        }
        session.reply(header, out -> {
            out.writeShort(type);
            out.writeInt(rows.size());
            out.writeInt(MAX);
            out.writeInt(0);
            out.writeInt(0);
            for (int i = 0; i < rows.size(); i++) {
                Alert alert = rows.get(i);
                out.writeShort(0);
                out.writeShort(alert.id);
                out.writeShort(alert.market);
                out.write(padded(alert.code, 8, (byte) ' '));
                writeFixed(out, alert.limits[0]);
                writeFixed(out, alert.limits[1]);
                writeFixed(out, alert.limits[2]);
                writeFixed(out, alert.limits[4]);
                writeFixed(out, alert.limits[3]);
                writeFixed(out, alert.limits[5]);
                out.writeShort(0);
                out.writeShort(alert.days);
                out.writeShort(alert.met);
                out.writeInt(packed(alert.created));
                out.writeInt(packed(alert.triggeredAt == 0 ? alert.created : alert.triggeredAt));
                out.writeByte(alert.status);
                out.write(new byte[16]);
                out.write(padded(names.get(i), 16, (byte) 0));
                writeFixed(out, alert.lastPrice);
                writeFixed(out, 0);
            }
        });
    }

    private static void names(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        final List<QueryRequest> records = new ArrayList<QueryRequest>();
        while (in.available() >= 10) {
            KeyBlock key = new KeyBlock();
            key.readKey(in);
            String code = NumberFormatter.toCode(key.code).trim();
            ListHandlers.Contract c = ListHandlers.find(key.market, code);
            QueryRequest record = new QueryRequest();
            record.key.market = key.market;
            record.key.code = padded(code, 8, (byte) 0);
            record.name = padded(c == null ? code : c.name, 16, (byte) 0);
            record.tradeCode = padded(code, 8, (byte) 0);
            record.decimals = c == null ? 0 : c.decimals;
            records.add(record);
        }
        session.reply(header, out -> {
            for (QueryRequest record : records) {
                record.write(out);
            }
        });
    }
}
