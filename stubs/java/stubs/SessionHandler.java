package stubs;

import com.calnodor.NumberFormatter;
import com.net.packet.Header;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The quote stand-in's session commands: the login (2), the keep-alive (1) and the market poll (50).
 * <ul>
 * <li>2: body as com.net.packet.LoginData writes it. The name and password must match
 * stubs/data/users.txt, else a 300 status frame carries the refusal. The answer is the layout
 * com.net.packet.LoginReply reads: the client id, SERVER_ID, the market record of each market of the
 * login that markets.txt knows, and one tab per group of the login (board id of the markets.txt group
 * of that title, 0 for an unknown one; the title as UTF-16LE).</li>
 * <li>1: int clientId; answered with the connection's client id.</li>
 * <li>50: short market; answered with its market record.</li>
 * </ul>
 */
final class SessionHandler {
    private SessionHandler() {
    }

    static void register() {
        QuoteServer.register(2, SessionHandler::login);
        QuoteServer.register(1, SessionHandler::keepAlive);
        QuoteServer.register(50, SessionHandler::marketPoll);
    }

    private static String text(DataInputStream in, int size) throws IOException {
        byte[] bytes = new byte[size];
        in.readFully(bytes);
        return NumberFormatter.toText(bytes);
    }

    private static void login(final QuoteServer.Session session, Header header, DataInputStream in)
            throws IOException {
        String name = text(in, 20);
        String password = text(in, 20);
        in.skipBytes(20);
        final List<String[]> markets = new ArrayList<String[]>();
        for (int n = in.readUnsignedByte(); n > 0; n--) {
            String[] market = Markets.market(in.readShort());
            if (market != null) {
                markets.add(market);
            }
        }
        final List<String> groups = new ArrayList<String>();
        for (int n = in.readUnsignedByte(); n > 0; n--) {
            int items = in.readUnsignedByte();
            groups.add(text(in, 16));
            in.skipBytes(items * 10);
        }
        if (AuthServer.user(name, password) == null) {
            final byte[] refusal = NumberFormatter.textBytes("行情登录失败：用户名或密码错误");
            session.send(300, header.command.packageId, 0, out -> {
                out.writeShort(2);
                out.writeByte(1);
                out.writeShort(refusal.length);
                out.write(refusal);
            });
            return;
        }
        session.user = name;
        session.reply(header, out -> {
            out.writeInt(session.clientId);
            out.writeInt(QuoteServer.SERVER_ID);
            out.writeByte(markets.size());
            for (String[] market : markets) {
                Markets.writeMarket(out, market);
            }
            out.writeByte(groups.size());
            for (String title : groups) {
                String[] group = Markets.group(title);
                byte[] label = title.getBytes(StandardCharsets.UTF_16LE);
                out.writeShort(group == null ? 0 : Integer.parseInt(group[2]));
                out.writeShort(label.length);
                out.write(label);
            }
        });
    }

    private static void keepAlive(final QuoteServer.Session session, Header header, DataInputStream in)
            throws IOException {
        session.reply(header, out -> out.writeInt(session.clientId));
    }

    private static void marketPoll(QuoteServer.Session session, Header header, DataInputStream in)
            throws IOException {
        final String[] market = Markets.market(in.readShort());
        if (market != null) {
            session.reply(header, out -> Markets.writeMarket(out, market));
        }
    }
}
