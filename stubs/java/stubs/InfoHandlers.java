package stubs;

import com.app.parse.ResponseParser;
import com.calnodor.NumberFormatter;
import com.net.packet.Header;
import com.net.packet.RequestBuilder;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The quote stand-in's message centre (600-605) and information (1001, 1150) commands.
 * <p>
 * Message centre, from stubs/data/messages.txt and the messages {@link #publish}ed since the start.
 * Requests and replies are the key/value text com.net.packet.RequestBuilder defines:
 * <ul>
 * <li>605 (UserID): one "Type=id\u0002name" item per type.</li>
 * <li>601 (InfoType, UserID, InfoID, Count, Back): Back 1 lists up to Count messages of the type
 * older than InfoID (all when InfoID is 0), newest first; Back 0 lists those newer than InfoID,
 * oldest first (the client puts each at the top). Reply: Direction (= Back), TypeID, Total (the
 * type's message count) and one "Item=id\u0002title\u0002time" per message.</li>
 * <li>602 (InfoID, Count, Begin): Title, Content and Time of that message.</li>
 * <li>604 (UserID, ChannelType, SubProduct, DeviceTK): the device token is kept per user and
 * echoed.</li>
 * <li>600 from the client confirms a pushed message (InfoType, UserID, InfoID); it is counted.</li>
 * </ul>
 * {@link #publish} adds a message and pushes it (600: Title, Content, Time, InfoType, PushID) to every
 * logged-in client; {@link #pushAlert} pushes a warning notice (InfoType 1), as AlertHandlers does
 * when a warning is triggered.
 * <p>
 * Information, from stubs/data/news.txt, in the table text com.app.parse.ResponseParser reads (fields
 * ended by 0x01: the column count, two zero fields, the column names, the rows, an empty field):
 * <ul>
 * <li>1001 (InfoIndex, BeginPos, Count): a head table (InfoIndex, BeginPos, TotalCount) and a row
 * table (InfoIndex, DataType, InfoType, ChildDataType, Content, UpdateTime). InfoIndex 50 is the
 * root: its rows are the columns (ChildDataType 1, Content = the name). A column's rows are its items
 * from BeginPos on, at most Count, newest first (ChildDataType 2, Content = the title, UpdateTime).
 * An item's one row is its text (ChildDataType 3, Content = the text).</li>
 * <li>An InfoIndex the file doesn't know is answered with 1150: a table with ErrMsg.</li>
 * </ul>
 */
public final class InfoHandlers {
    private static final String MESSAGES = "messages.txt";
    private static final String NEWS = "news.txt";
    private static final int ROOT = 50;

    /** Messages published since the start: {type, id, date, time, title, content}. */
    private static final List<String[]> published = new ArrayList<String[]>();
    private static final Map<String, String> deviceTokens = new HashMap<String, String>();
    private static int confirmed;

    private InfoHandlers() {
    }

    static void register() {
        QuoteServer.register(605, InfoHandlers::types);
        QuoteServer.register(601, InfoHandlers::list);
        QuoteServer.register(602, InfoHandlers::content);
        QuoteServer.register(604, InfoHandlers::deviceToken);
        QuoteServer.register(600, InfoHandlers::confirm);
        QuoteServer.register(1001, InfoHandlers::info);
    }

    /** Forgets the published messages. */
    public static void reset() {
        synchronized (published) {
            published.clear();
        }
    }

    /** The request's items by key. */
    private static Map<String, String> items(DataInputStream in) throws IOException {
        byte[] body = new byte[in.available()];
        in.readFully(body);
        Map<String, String> items = new HashMap<String, String>();
        for (String item : NumberFormatter.toText(body).split(String.valueOf(RequestBuilder.ITEM_END))) {
            int split = item.indexOf('=');
            if (split > 0) {
                items.put(item.substring(0, split), item.substring(split + 1));
            }
        }
        return items;
    }

    private static String fields(String... values) {
        return String.join(String.valueOf(RequestBuilder.FIELD_SEPARATOR), values);
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The rest of row from field from on, joined by blanks. */
    private static String rest(String[] row, int from) {
        return String.join(" ", Arrays.copyOfRange(row, from, row.length));
    }

    /** Every message, oldest first: {type, id, date, time, title, content}. */
    private static List<String[]> messages() {
        List<String[]> all = new ArrayList<String[]>();
        for (String[] row : DataFile.rows(MESSAGES, "message")) {
            all.add(new String[] {row[1], row[2], row[3], row[4], row[5], rest(row, 6)});
        }
        synchronized (published) {
            all.addAll(published);
        }
        all.sort((a, b) -> Integer.compare(toInt(a[1]), toInt(b[1])));
        return all;
    }

    private static void types(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        items(in);
        final RequestBuilder reply = new RequestBuilder(1);
        for (String[] type : DataFile.rows(MESSAGES, "type")) {
            reply.put("Type", fields(type[1], type[2]));
        }
        session.reply(header, out -> out.write(reply.toBytes()));
    }

    private static void list(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        Map<String, String> request = items(in);
        String type = request.getOrDefault("InfoType", "");
        int from = toInt(request.getOrDefault("InfoID", "0"));
        int count = toInt(request.getOrDefault("Count", "20"));
        boolean back = !"0".equals(request.get("Back"));
        List<String[]> ofType = new ArrayList<String[]>();
        for (String[] m : messages()) {
            if (m[0].equals(type)) {
                ofType.add(m);
            }
        }
        List<String[]> found = new ArrayList<String[]>();
        if (back) {
            for (int i = ofType.size() - 1; i >= 0 && found.size() < count; i--) {
                if (from == 0 || toInt(ofType.get(i)[1]) < from) {
                    found.add(ofType.get(i));
                }
            }
        } else {
            for (int i = 0; i < ofType.size() && found.size() < count; i++) {
                if (toInt(ofType.get(i)[1]) > from) {
                    found.add(ofType.get(i));
                }
            }
        }
        final RequestBuilder reply = new RequestBuilder(1);
        reply.put("Direction", back ? "1" : "0");
        reply.put("TypeID", type);
        reply.put("Total", String.valueOf(ofType.size()));
        for (String[] m : found) {
            reply.put("Item", fields(m[1], m[4], m[2] + " " + m[3]));
        }
        session.reply(header, out -> out.write(reply.toBytes()));
    }

    private static void content(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        String id = items(in).getOrDefault("InfoID", "");
        for (String[] m : messages()) {
            if (m[1].equals(id)) {
                final RequestBuilder reply = new RequestBuilder(1);
                reply.put("Title", m[4]);
                reply.put("Content", m[5]);
                reply.put("Time", m[2] + " " + m[3]);
                session.reply(header, out -> out.write(reply.toBytes()));
                return;
            }
        }
    }

    private static void deviceToken(QuoteServer.Session session, Header header, DataInputStream in)
            throws IOException {
        String token = items(in).getOrDefault("DeviceTK", "");
        synchronized (deviceTokens) {
            deviceTokens.put(session.user, token);
        }
        final RequestBuilder reply = new RequestBuilder(1);
        reply.put("DeviceTK", token);
        session.reply(header, out -> out.write(reply.toBytes()));
    }

    private static void confirm(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        items(in);
        synchronized (published) {
            confirmed++;
        }
    }

    /** How many pushed messages the clients have confirmed. */
    public static int confirmed() {
        synchronized (published) {
            return confirmed;
        }
    }

    /** The device token the user's client set last, or null. */
    public static String deviceToken(String user) {
        synchronized (deviceTokens) {
            return deviceTokens.get(user);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Adds a message of type to the centre and pushes it to every logged-in client; its id. */
    public static int publish(String type, String title, String content) {
        String[] stamp = now().split(" ");
        int id = 1;
        synchronized (published) {
            for (String[] m : messages()) {
                id = Math.max(id, toInt(m[1]) + 1);
            }
            published.add(new String[] {type, String.valueOf(id), stamp[0], stamp[1], title, content});
        }
        push(null, type, id, title, content);
        return id;
    }

    /** Pushes a warning notice (InfoType 1) to the user's clients. */
    public static void pushAlert(String user, int id, String title, String content) {
        push(user, "1", id, title, content);
    }

    /** Pushes a 600 to the clients of user (every logged-in client when null). */
    private static void push(String user, String type, int id, String title, String content) {
        final RequestBuilder push = new RequestBuilder(1);
        push.put("Title", title);
        push.put("Content", content);
        push.put("Time", now());
        push.put("InfoType", type);
        push.put("PushID", String.valueOf(id));
        for (QuoteServer.Session session : QuoteServer.sessions()) {
            if (session.user != null && (user == null || user.equals(session.user))) {
                try {
                    session.send(600, 0, 0, out -> out.write(push.toBytes()));
                } catch (IOException e) {
                    session.close();
                }
            }
        }
    }

    /** The table text of names and rows. */
    static String table(String[] names, List<String[]> rows) {
        StringBuilder text = new StringBuilder();
        char end = '\u0001';
        text.append(names.length).append(end).append('0').append(end).append('0').append(end);
        for (String name : names) {
            text.append(name).append(end);
        }
        for (String[] row : rows) {
            for (String value : row) {
                text.append(value).append(end);
            }
        }
        return text.append(end).toString();
    }

    private static boolean isColumn(String index) {
        for (String[] column : DataFile.rows(NEWS, "column")) {
            if (column[1].equals(index)) {
                return true;
            }
        }
        return false;
    }

    private static void info(QuoteServer.Session session, Header header, DataInputStream in) throws IOException {
        byte[] body = new byte[in.available()];
        in.readFully(body);
        ResponseParser request = new ResponseParser(NumberFormatter.toText(body));
        String index = request.get("InfoIndex").trim();
        int begin = toInt(request.get("BeginPos"));
        int count = toInt(request.get("Count"));
        List<String[]> rows = new ArrayList<String[]>();
        int total = 0;
        if (toInt(index) == ROOT) {
            for (String[] column : DataFile.rows(NEWS, "column")) {
                rows.add(new String[] {column[1], "1", "0", "1", column[2], ""});
            }
            total = rows.size();
        } else {
            List<String[]> items = new ArrayList<String[]>();
            for (String[] item : DataFile.rows(NEWS, "item")) {
                if (item[1].equals(index)) {
                    items.add(0, item);
                }
                if (item[2].equals(index)) {
                    rows.add(new String[] {item[2], "1", "0", "3", rest(item, 6), item[3] + " " + item[4]});
                    total = 1;
                }
            }
            if (total == 0 && !isColumn(index)) {
                final byte[] error = NumberFormatter.textBytes(table(new String[] {"ErrMsg"},
                        Collections.singletonList(new String[] {"没有编号为" + index + "的资讯"})));
                session.send(1150, header.command.packageId, header.command.channel, out -> out.write(error));
                return;
            }
            for (int i = begin; i < items.size() && i < begin + count; i++) {
                String[] item = items.get(i);
                rows.add(new String[] {item[2], "1", "0", "2", item[5], item[3] + " " + item[4]});
            }
            total = Math.max(total, items.size());
        }
        List<String[]> head = new ArrayList<String[]>();
        head.add(new String[] {index, String.valueOf(begin), String.valueOf(total)});
        final byte[] reply = NumberFormatter.textBytes(
                table(new String[] {"InfoIndex", "BeginPos", "TotalCount"}, head)
                + table(new String[] {"InfoIndex", "DataType", "InfoType", "ChildDataType", "Content", "UpdateTime"},
                        rows));
        session.reply(header, out -> out.write(reply));
    }
}
