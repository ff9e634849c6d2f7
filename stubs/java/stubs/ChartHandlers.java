package stubs;

import com.app.parse.ResponseParser;
import com.calnodor.DosDateTime;
import com.calnodor.NumberFormatter;
import com.net.packet.FixedFloat;
import com.net.packet.Header;
import com.net.packet.KeyBlock;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The quote stand-in's chart commands, computed from stubs/data/minutes.txt (the minutes of the last
 * trading days), days.txt (the day bars before them) and f10.txt. Trading day offset 0 is the latest
 * weekday up to today (UTC), -1 the weekday before, and so on, as markets.txt's trading days; the
 * latest day is served whole. Times are UTC and packed as com.calnodor.DosDateTime packs them.
 * <ul>
 * <li>152 (trend): key, kind, mode, short a, short b, int date. Mode 0 asks the minutes a..b, 1 the
 * b minutes from a on, 2 the b minutes up to a. Answer: key, reference prices (fixed-point previous
 * close, previous settlement = the day before's average), int date, byte 0, then one 18-byte point
 * a traded minute: short minute, price, average price so far, volume, open interest.</li>
 * <li>151 (ticks): key, kind, mode, short end minute, short count, int date. One tick a minute,
 * at its close, with the minute's volume and the open interest after it, side 2 when the price rose
 * (a buy) and 1 when it fell (a sell), else the side before. Answer: key, previous close, previous
 * settlement, open (fixed-point), int tick count of the day, byte 0, then the last count ticks up to
 * the end minute, 19 bytes each: int time, price, volume, open interest, byte side, short 0.</li>
 * <li>150 (K-line by period): key, kind, byte period (1, 4, 2, 5, 6, 3 = 1, 3, 5, 15, 30, 60 minutes;
 * 10 day, 11 week, 20 month), byte 0, byte mode, int a, int b. Mode 2 asks the b bars up to the time
 * a (inclusive), mode 0 the bars from the one holding a up to b. Answer: the four bytes with the
 * period in the last, a, b, then 28-byte bars: int time (its first minute or day), open, high, low,
 * close, volume, open interest.</li>
 * <li>156 (K-line of N minutes or days): key, kind, byte unit (1 minutes, 0 days), short N, byte 0,
 * byte mode, int a, int b, asked as for 150. Answer: key, the unit, int N, int the last bar's time,
 * then bars as for 150.</li>
 * <li>1001 with the columns Market and Code (the F10 request): one row whose Content is the
 * contract's text of f10.txt (ChildDataType 3), no row for a contract without one. Any other 1001
 * goes to the handler registered before.</li>
 * </ul>
 * Minute bars are N trading minutes from each day's open (the day's last one shorter), weeks run
 * Monday to Sunday, multi-day bars count N trading days from the oldest day there is. {@link #trade}
 * adds a live trade: the list's quote follows it (ListHandlers.trade, a 250 push), it joins the latest
 * day's current minute, and it is pushed as a tick (251: key, tick) to the connections that asked
 * that contract's ticks.
 */
public final class ChartHandlers {
    private static final String MINUTES = "minutes.txt";
    private static final String DAYS = "days.txt";
    private static final String F10 = "f10.txt";
    private static final String TICKS = "charts.ticks";

    private static Map<String, TreeMap<Integer, Day>> data;
    private static final Set<QuoteServer.Session> tickReaders = ConcurrentHashMap.newKeySet();

    private ChartHandlers() {
    }

    static void register() {
        QuoteServer.register(152, ChartHandlers::trend);
        QuoteServer.register(151, ChartHandlers::ticks);
        QuoteServer.register(150, ChartHandlers::periodKline);
        QuoteServer.register(156, ChartHandlers::multiKline);
        final QuoteServer.Handler info = QuoteServer.handler(1001);
        QuoteServer.register(1001, (s, h, in) -> f10(s, h, in, info));
    }

    /** One traded minute, or a bar. */
    static final class Bar {
        long time;
        int minute;
        float open;
        float high;
        float low;
        float close;
        long volume;
        long openInterest;

        Bar(long time, Bar first) {
            this.time = time;
            open = first.open;
            high = first.high;
            low = first.low;
            close = first.close;
            volume = first.volume;
            openInterest = first.openInterest;
        }

        Bar() {
        }

        void add(Bar b) {
            high = Math.max(high, b.high);
            low = Math.min(low, b.low);
            close = b.close;
            volume += b.volume;
            openInterest = b.openInterest;
        }
    }

    /** One trading day of a contract: its day bar and, for the days of minutes.txt, its minutes. */
    static final class Day {
        int offset;
        Bar bar = new Bar();
        List<Bar> minutes;
    }

    private static float number(String text) {
        return Float.parseFloat(text);
    }

    private static String key(int market, String code) {
        return market + ":" + code;
    }

    private static synchronized Map<String, TreeMap<Integer, Day>> data() {
        if (data == null) {
            Map<String, TreeMap<Integer, Day>> all = new HashMap<String, TreeMap<Integer, Day>>();
            Day day = null;
            for (String[] f : DataFile.rows(MINUTES)) {
                if (f[0].equals("day")) {
                    day = new Day();
                    day.offset = Integer.parseInt(f[3]);
                    day.minutes = new ArrayList<Bar>();
                    day.bar.open = number(f[4]);
                    all.computeIfAbsent(key(Integer.parseInt(f[1]), f[2]), k -> new TreeMap<Integer, Day>())
                            .put(day.offset, day);
                    continue;
                }
                Bar m = new Bar();
                m.minute = Integer.parseInt(f[0]);
                m.open = day.minutes.isEmpty() ? day.bar.open : day.minutes.get(day.minutes.size() - 1).close;
                m.high = number(f[1]);
                m.low = number(f[2]);
                m.close = number(f[3]);
                m.volume = Long.parseLong(f[4]);
                m.openInterest = Long.parseLong(f[5]);
                day.minutes.add(m);
            }
            for (TreeMap<Integer, Day> days : all.values()) {
                for (Day d : days.values()) {
                    sumUp(d);
                }
            }
            TreeMap<Integer, Day> days = null;
            for (String[] f : DataFile.rows(DAYS)) {
                if (f[0].equals("bars")) {
                    days = all.computeIfAbsent(key(Integer.parseInt(f[1]), f[2]), k -> new TreeMap<Integer, Day>());
                    continue;
                }
                Day d = new Day();
                d.offset = Integer.parseInt(f[0]);
                d.bar.open = number(f[1]);
                d.bar.high = number(f[2]);
                d.bar.low = number(f[3]);
                d.bar.close = number(f[4]);
                d.bar.volume = Long.parseLong(f[5]);
                d.bar.openInterest = Long.parseLong(f[6]);
                days.put(d.offset, d);
            }
            data = all;
        }
        return data;
    }

    /** The day bar of a day with minutes. */
    private static void sumUp(Day d) {
        Bar first = d.minutes.get(0);
        float open = d.bar.open;
        d.bar = new Bar(0, first);
        d.bar.open = open;
        for (int i = 1; i < d.minutes.size(); i++) {
            d.bar.add(d.minutes.get(i));
        }
    }

    /** Reads the data files again (tests start from them). */
    public static synchronized void reset() {
        data = null;
    }

    private static TreeMap<Integer, Day> days(KeyBlock key) {
        TreeMap<Integer, Day> days = data().get(key(key.market, NumberFormatter.toCode(key.code)));
        return days == null ? new TreeMap<Integer, Day>() : days;
    }

    /** The latest trading day: today (UTC) or the Friday before a weekend. */
    private static LocalDate latest() {
        LocalDate day = LocalDate.now(ZoneOffset.UTC);
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
            day = day.minusDays(1);
        }
        return day;
    }

    static LocalDate date(int offset) {
        LocalDate day = latest();
        for (int i = offset; i < 0; i++) {
            do {
                day = day.minusDays(1);
            } while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY);
        }
        return day;
    }

    /** The offset of date, or 1 when it is no trading day up to the latest. */
    private static int offset(LocalDate date) {
        if (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY
                || date.isAfter(latest())) {
            return 1;
        }
        int offset = 0;
        for (LocalDate day = latest(); day.isAfter(date); offset--) {
            do {
                day = day.minusDays(1);
            } while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY);
        }
        return offset;
    }

    private static LocalDateTime unpack(int packed) {
        DosDateTime t = new DosDateTime();
        t.setFromDosTime(packed);
        try {
            return LocalDateTime.of(t.year, t.month, t.day, t.hour, t.minute, t.second);
        } catch (RuntimeException e) {
            return LocalDateTime.of(1980, 1, 1, 0, 0);
        }
    }

    private static int pack(LocalDateTime time) {
        DosDateTime t = new DosDateTime();
        t.year = time.getYear();
        t.month = time.getMonthValue();
        t.day = time.getDayOfMonth();
        t.hour = time.getHour();
        t.minute = time.getMinute();
        t.second = time.getSecond();
        return t.dateValue();
    }

    /** Minutes since 1970 of a day and a minute of it. */
    private static long minutes(LocalDate date, int minute) {
        return date.toEpochDay() * 1440 + minute;
    }

    private static int pack(long minutes) {
        return pack(LocalDateTime.of(LocalDate.ofEpochDay(Math.floorDiv(minutes, 1440)), java.time.LocalTime.MIN)
                .plusMinutes(Math.floorMod(minutes, 1440)));
    }

    private static long minutes(int packed) {
        LocalDateTime t = unpack(packed);
        return minutes(t.toLocalDate(), t.getHour() * 60 + t.getMinute());
    }

    private static void writeFloat(DataOutputStream out, double v) throws IOException {
        out.writeInt((int) FixedFloat.encodeFloat((float) v));
    }

    /** The previous close and settlement (average price, or close) of the day before offset. */
    private static float[] references(TreeMap<Integer, Day> days, int offset) {
        Map.Entry<Integer, Day> before = days.lowerEntry(offset);
        if (before == null) {
            return new float[] {0, 0};
        }
        Day d = before.getValue();
        float settle = d.bar.close;
        if (d.minutes != null) {
            double amount = 0;
            for (Bar m : d.minutes) {
                amount += (double) m.close * m.volume;
            }
            settle = d.bar.volume == 0 ? d.bar.close : (float) (amount / d.bar.volume);
        }
        return new float[] {d.bar.close, settle};
    }

    private static void trend(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        final KeyBlock key = new KeyBlock();
        key.readKey(in);
        in.readByte();
        int mode = in.readByte();
        int a = in.readShort();
        int b = in.readShort();
        final int date = in.readInt();
        TreeMap<Integer, Day> days = days(key);
        int offset = offset(unpack(date).toLocalDate());
        Day day = days.get(offset);
        final List<Bar> found = new ArrayList<Bar>();
        if (day != null && day.minutes != null) {
            List<Bar> all = day.minutes;
            for (int i = 0; i < all.size(); i++) {
                int minute = all.get(i).minute;
                if (mode == 0 ? minute >= a && minute <= b : mode == 1 ? minute >= a : minute <= a) {
                    found.add(all.get(i));
                }
            }
            if (mode == 1 && found.size() > b) {
                found.subList(b, found.size()).clear();
            } else if (mode == 2 && found.size() > b) {
                found.subList(0, found.size() - b).clear();
            }
        }
        final float[] reference = references(days, offset);
        final List<Bar> minutes = day == null || day.minutes == null ? Collections.<Bar>emptyList() : day.minutes;
        session.reply(header, out -> {
            key.writeKey(out);
            writeFloat(out, reference[0]);
            writeFloat(out, reference[1]);
            out.writeInt(date);
            out.writeByte(0);
            double amount = 0;
            long volume = 0;
            int next = 0;
            for (Bar m : minutes) {
                amount += (double) m.close * m.volume;
                volume += m.volume;
                if (next < found.size() && found.get(next) == m) {
                    next++;
                    out.writeShort(m.minute);
                    writeFloat(out, m.close);
                    writeFloat(out, volume == 0 ? m.close : amount / volume);
                    writeFloat(out, m.volume);
                    writeFloat(out, m.openInterest);
                }
            }
        });
    }

    /** The ticks of a day with minutes: {time, side} a minute. */
    private static int[][] ticks(Day day, LocalDate date) {
        int[][] ticks = new int[day.minutes.size()][];
        int side = 0;
        float before = day.bar.open;
        for (int i = 0; i < ticks.length; i++) {
            Bar m = day.minutes.get(i);
            side = m.close > before ? 2 : m.close < before ? 1 : side;
            before = m.close;
            ticks[i] = new int[] {pack(minutes(date, m.minute)), side};
        }
        return ticks;
    }

    private static void writeTick(DataOutputStream out, int time, Bar m, int side) throws IOException {
        out.writeInt(time);
        writeFloat(out, m.close);
        writeFloat(out, m.volume);
        writeFloat(out, m.openInterest);
        out.writeByte(side);
        out.writeShort(0);
    }

    private static void ticks(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        final KeyBlock key = new KeyBlock();
        key.readKey(in);
        in.readByte();
        in.readByte();
        int end = in.readShort();
        int count = in.readShort();
        LocalDate date = unpack(in.readInt()).toLocalDate();
        session.state.put(TICKS, key(key.market, NumberFormatter.toCode(key.code)));
        tickReaders.add(session);
        TreeMap<Integer, Day> days = days(key);
        int offset = offset(date);
        final Day day = days.get(offset);
        final float[] reference = references(days, offset);
        final int[][] ticks = day == null || day.minutes == null ? new int[0][] : ticks(day, date);
        int last = 0;
        while (last < ticks.length && day.minutes.get(last).minute < end) {
            last++;
        }
        final int to = last;
        final int from = Math.max(0, last - count);
        session.reply(header, out -> {
            key.writeKey(out);
            writeFloat(out, reference[0]);
            writeFloat(out, reference[1]);
            writeFloat(out, day == null ? 0 : day.bar.open);
            out.writeInt(ticks.length);
            out.writeByte(0);
            for (int i = from; i < to; i++) {
                writeTick(out, ticks[i][0], day.minutes.get(i), ticks[i][1]);
            }
        });
    }

    /** The bars of n trading minutes from each day's open, oldest first. */
    static List<Bar> minuteBars(TreeMap<Integer, Day> days, int n) {
        List<Bar> bars = new ArrayList<Bar>();
        for (Day d : days.values()) {
            if (d.minutes == null) {
                continue;
            }
            LocalDate date = date(d.offset);
            for (int i = 0; i < d.minutes.size(); i++) {
                Bar m = d.minutes.get(i);
                if (i % n == 0) {
                    bars.add(new Bar(minutes(date, m.minute), m));
                } else {
                    bars.get(bars.size() - 1).add(m);
                }
            }
        }
        return bars;
    }

    /** The day bars, oldest first, grouped by week (unit 7), by month (unit 30) or by n days. */
    static List<Bar> dayBars(TreeMap<Integer, Day> days, int unit, int n) {
        List<Bar> bars = new ArrayList<Bar>();
        Object group = null;
        int index = 0;
        for (Day d : days.values()) {
            LocalDate date = date(d.offset);
            Object of = unit == 7 ? date.get(IsoFields.WEEK_BASED_YEAR) * 100 + date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                    : unit == 30 ? date.getYear() * 100 + date.getMonthValue() : index++ / n;
            if (!of.equals(group)) {
                group = of;
                bars.add(new Bar(minutes(date, 0), d.bar));
            } else {
                bars.get(bars.size() - 1).add(d.bar);
            }
        }
        return bars;
    }

    /** The bars of period (the period numbers of 150). */
    private static List<Bar> bars(TreeMap<Integer, Day> days, int period) {
        switch (period) {
            case 1: return minuteBars(days, 1);
            case 2: return minuteBars(days, 5);
            case 3: return minuteBars(days, 60);
            case 4: return minuteBars(days, 3);
            case 5: return minuteBars(days, 15);
            case 6: return minuteBars(days, 30);
            case 11: return dayBars(days, 7, 1);
            case 20: return dayBars(days, 30, 1);
            default: return dayBars(days, 1, 1);
        }
    }

    /** Mode 2: the count bars up to a; otherwise the bars from the one holding a up to b. */
    private static List<Bar> select(List<Bar> bars, int mode, int a, int b) {
        long at = minutes(a);
        int last = -1;
        while (last + 1 < bars.size() && bars.get(last + 1).time <= at) {
            last++;
        }
        if (mode == 2) {
            return new ArrayList<Bar>(bars.subList(Math.max(0, last + 1 - Math.max(b, 0)), last + 1));
        }
        long to = minutes(b);
        List<Bar> found = new ArrayList<Bar>();
        for (int i = Math.max(last, 0); i < bars.size() && bars.get(i).time <= to; i++) {
            found.add(bars.get(i));
        }
        return found;
    }

    private static void writeBars(DataOutputStream out, List<Bar> bars) throws IOException {
        for (Bar bar : bars) {
            out.writeInt(pack(bar.time));
            writeFloat(out, bar.open);
            writeFloat(out, bar.high);
            writeFloat(out, bar.low);
            writeFloat(out, bar.close);
            writeFloat(out, bar.volume);
            writeFloat(out, bar.openInterest);
        }
    }

    private static void periodKline(QuoteServer.Session session, Header header, DataInputStream in)
            throws IOException {
        final KeyBlock key = new KeyBlock();
        key.readKey(in);
        final byte kind = in.readByte();
        final byte period = in.readByte();
        final byte zero = in.readByte();
        int mode = in.readByte();
        final int a = in.readInt();
        final int b = in.readInt();
        final List<Bar> bars = select(bars(days(key), period), mode, a, b);
        session.reply(header, out -> {
            key.writeKey(out);
            out.writeByte(kind);
            out.writeByte(period);
            out.writeByte(zero);
            out.writeByte(period);
            out.writeInt(a);
            out.writeInt(b);
            writeBars(out, bars);
        });
    }

    private static void multiKline(QuoteServer.Session session, Header header, DataInputStream in)
            throws IOException {
        final KeyBlock key = new KeyBlock();
        key.readKey(in);
        in.readByte();
        final byte unit = in.readByte();
        final int n = Math.max(1, (int) in.readShort());
        in.readByte();
        int mode = in.readByte();
        int a = in.readInt();
        int b = in.readInt();
        TreeMap<Integer, Day> days = days(key);
        final List<Bar> bars = select(unit == 1 ? minuteBars(days, n) : dayBars(days, 1, n), mode, a, b);
        session.reply(header, out -> {
            key.writeKey(out);
            out.writeByte(unit);
            out.writeInt(n);
            out.writeInt(bars.isEmpty() ? 0 : pack(bars.get(bars.size() - 1).time));
            writeBars(out, bars);
        });
    }

    /** The F10 text of market and code in f10.txt, "" when it has none. */
    static String f10Text(String market, String code) throws IOException {
        StringBuilder text = null;
        for (String line : Files.readAllLines(StandIn.data(F10).toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#")) {
                continue;
            }
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("f10")) {
                if (text != null) {
                    break;
                }
                if (f.length == 3 && f[1].equals(market) && f[2].equals(code)) {
                    text = new StringBuilder();
                }
            } else if (text != null) {
                text.append(text.length() == 0 ? "" : "\n").append(line);
            }
        }
        return text == null ? "" : text.toString().trim();
    }

    private static void f10(QuoteServer.Session session, Header header, DataInputStream in, QuoteServer.Handler info)
            throws IOException {
        byte[] body = new byte[in.available()];
        in.readFully(body);
        ResponseParser request = new ResponseParser(NumberFormatter.toText(body));
        String code = request.get("Code").trim();
        if (code.isEmpty()) {
            if (info != null) {
                info.handle(session, header, new DataInputStream(new ByteArrayInputStream(body)));
            }
            return;
        }
        String text = f10Text(request.get("Market").trim(), code);
        List<String[]> rows = new ArrayList<String[]>();
        if (!text.isEmpty()) {
            rows.add(new String[] {request.get("InfoIndex").trim(), "1", "0", "3", text, ""});
        }
        StringBuilder table = new StringBuilder("6\u00010\u00010\u0001InfoIndex\u0001DataType\u0001InfoType\u0001"
                + "ChildDataType\u0001Content\u0001UpdateTime\u0001");
        for (String[] row : rows) {
            for (String value : row) {
                table.append(value).append('\u0001');
            }
        }
        final byte[] reply = NumberFormatter.textBytes(table.append('\u0001').toString());
        session.reply(header, out -> out.write(reply));
    }

    /**
     * A live trade of volume lots at price in the contract of market and code: the list's quote follows
     * (ListHandlers.trade), the trade joins the latest day's minute that now falls in (the first or last
     * traded minute outside the sessions), and the connections that asked the contract's ticks get it.
     */
    public static void trade(int market, String code, float price, long volume) {
        ListHandlers.trade(market, code, price, volume);
        final ListHandlers.Contract c = ListHandlers.find(market, code);
        Day day = data().getOrDefault(key(market, code), new TreeMap<Integer, Day>()).get(0);
        if (day == null || day.minutes == null) {
            return;
        }
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        int minute = now.getHour() * 60 + now.getMinute();
        final Bar m;
        final int side;
        synchronized (ChartHandlers.class) {
            int i = 0;
            while (i + 1 < day.minutes.size() && day.minutes.get(i + 1).minute <= minute) {
                i++;
            }
            m = day.minutes.get(i);
            side = price > m.close ? 2 : price < m.close ? 1 : 0;
            Bar trade = new Bar();
            trade.high = price;
            trade.low = price;
            trade.close = price;
            trade.volume = volume;
            trade.openInterest = c.openInterest;
            m.add(trade);
            day.bar.add(trade);
        }
        final Bar tick = new Bar();
        tick.close = price;
        tick.volume = volume;
        tick.openInterest = m.openInterest;
        final int time = pack(now.withNano(0));
        String key = key(market, code);
        for (QuoteServer.Session session : tickReaders) {
            if (key.equals(session.state.get(TICKS))) {
                try {
                    session.send(251, 0, 0, out -> {
                        KeyBlock k = new KeyBlock();
                        k.market = (short) market;
                        System.arraycopy(NumberFormatter.asciiBytes(code), 0, k.code, 0, code.length());
                        k.writeKey(out);
                        writeTick(out, time, tick, side);
                    });
                } catch (IOException e) {
                    tickReaders.remove(session);
                }
            }
        }
    }
}
