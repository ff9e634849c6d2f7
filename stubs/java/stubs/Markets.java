package stubs;

import com.calnodor.DosDateTime;
import com.net.packet.RequestBuilder;

import java.io.DataOutputStream;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;

/**
 * The markets and groups of stubs/data/markets.txt as the two stand-ins send them: the auth reply's
 * data set ("Mkt", "Grp", "Itm" items of RequestBuilder) and the quote server's market record (the
 * layout com.net.packet.MapInfo reads).
 */
public final class Markets {
    private static final String FILE = "markets.txt";

    private Markets() {
    }

    /** The market row of id, or null. */
    public static String[] market(int id) {
        for (String[] row : DataFile.rows(FILE, "market")) {
            if (Integer.parseInt(row[1]) == id) {
                return row;
            }
        }
        return null;
    }

    /** The group row whose title is title, or null. */
    public static String[] group(String title) {
        for (String[] row : DataFile.rows(FILE, "group")) {
            if (row[3].equals(title)) {
                return row;
            }
        }
        return null;
    }

    private static String fields(String... values) {
        return String.join(String.valueOf(RequestBuilder.FIELD_SEPARATOR), values);
    }

    /** Puts the data set of the auth reply: the markets, then each group with its contracts. */
    static void putDataSet(RequestBuilder reply) {
        for (String[] m : DataFile.rows(FILE, "market")) {
            String[] sessions = m[6].split(",");
            reply.put("Mkt", fields(m[1], m[2], "", sessions[0].split("-")[0],
                    sessions[sessions.length - 1].split("-")[1], m[1]));
        }
        for (String[] g : DataFile.rows(FILE, "group")) {
            reply.put("Grp", fields(g[1], g[3]));
            for (int i = 4; i < g.length; i++) {
                String[] item = g[i].split(":");
                reply.put("Itm", fields(item[0], item[1], ""));
            }
        }
    }

    /** The latest four trading days (Monday to Friday, UTC) up to today, oldest first, packed. */
    static int[] tradingDays() {
        int[] days = new int[4];
        LocalDate day = LocalDate.now(ZoneOffset.UTC);
        for (int i = days.length - 1; i >= 0; day = day.minusDays(1)) {
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                DosDateTime packed = new DosDateTime();
                packed.year = day.getYear();
                packed.month = day.getMonthValue();
                packed.day = day.getDayOfMonth();
                days[i--] = packed.dateValue();
            }
        }
        return days;
    }

    /**
     * Writes the market record of row m: short id, byte flags, short (unused), short market id,
     * byte type, byte mode, int day start in seconds, short volume unit, int[4] trading days,
     * byte n, n sessions (short start, short end minute).
     */
    static void writeMarket(DataOutputStream out, String[] m) throws IOException {
        int id = Integer.parseInt(m[1]);
        out.writeShort(id);
        out.writeByte(0);
        out.writeShort(0);
        out.writeShort(id);
        out.writeByte(Integer.parseInt(m[3]));
        out.writeByte(0);
        out.writeInt(Integer.parseInt(m[5]) * 60);
        out.writeShort(Integer.parseInt(m[4]));
        for (int day : tradingDays()) {
            out.writeInt(day);
        }
        String[] sessions = m[6].split(",");
        out.writeByte(sessions.length);
        for (String session : sessions) {
            String[] range = session.split("-");
            out.writeShort(Integer.parseInt(range[0]));
            out.writeShort(Integer.parseInt(range[1]));
        }
    }
}
