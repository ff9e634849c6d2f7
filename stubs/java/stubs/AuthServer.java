package stubs;

import com.app.schedule.model.Settings;
import com.net.packet.BlobPacket;
import com.net.packet.HeaderPacket;
import com.net.packet.RequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the auth server (port 18000, R.string.serverPort; the app finds it through
 * R.array.serverIP). One request per connection, framed as com.app.quote.LoginSession writes and
 * reads it: a HeaderPacket (result = the request kind: 1 login, 2 token, 4 change password; length =
 * body length) and a RequestBuilder text body. It checks name and password against
 * stubs/data/users.txt and answers with the account's data from users.txt, orgs.txt, servers.txt,
 * markets.txt and the organisation's product notice in notices.txt: days left (VT) from the end date
 * (written +N: N days from today) and today, the minimum and latest version, the upgrade URL, the
 * organisation's server list (quote entries for QuoteServer, trade entries for the trade stand-in),
 * markets, groups and functions. A refusal is result 50 with the reason in "Err". A password change
 * is stored in stubs/data/passwords.txt (name and new password; a line there overrides the users.txt
 * password, here and in the quote stand-in's login). A token is kept in memory while the server runs
 * and comes back in the account's next login reply ("Tk").
 */
public final class AuthServer {
    public static final int PORT = 18000;
    static final int PRODUCT = 1;
    static final int SUB_PRODUCT = 1;

    private static ServerSocket socket;
    private static final AtomicInteger sessions = new AtomicInteger(7000);
    static final String PASSWORDS = "passwords.txt";
    private static final Map<String, String> tokens = new HashMap<String, String>();

    private AuthServer() {
    }

    /** Starts listening unless it already does (StandIn.start, or again after stop). */
    public static synchronized void start() {
        if (socket != null) {
            return;
        }
        socket = StandIn.listen(PORT, "auth");
        final ServerSocket listening = socket;
        StandIn.daemon(() -> accept(listening), "auth-accept");
    }

    /** Stops listening, so that nothing answers at the auth address until start is called again. */
    public static synchronized void stop() {
        StandIn.close(socket);
        socket = null;
    }

    private static void accept(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                final Socket client = listening.accept();
                StandIn.daemon(() -> serve(client), "auth-client");
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket client) {
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            HeaderPacket header = new HeaderPacket();
            header.readHeader(in);
            byte[] body = new byte[Math.max(header.length, 0)];
            in.readFully(body);
            RequestBuilder request = new RequestBuilder(header.result);
            request.parse(body);
            RequestBuilder reply = new RequestBuilder(1);
            int result = answer(header.result, values(request), reply);
            BlobPacket packet = new BlobPacket();
            packet.header = new HeaderPacket();
            packet.body = reply.toBytes();
            packet.header.result = (short) result;
            packet.header.length = packet.body.length;
            packet.header.originalLength = packet.body.length;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            packet.writeTo(new DataOutputStream(bytes));
            s.getOutputStream().write(bytes.toByteArray());
            s.getOutputStream().flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static Map<String, String> values(RequestBuilder request) {
        Map<String, String> values = new HashMap<String, String>();
        for (Settings s : request.settings) {
            values.put(s.key, s.value);
        }
        return values;
    }

    /** The users.txt row of name whose password matches, else null. */
    static synchronized String[] user(String name, String password) {
        for (String[] row : DataFile.rows("users.txt")) {
            if (row[0].equals(name)) {
                String current = row[1];
                if (StandIn.data(PASSWORDS).isFile()) {
                    for (String[] changed : DataFile.rows(PASSWORDS, name)) {
                        current = changed[1];
                    }
                }
                return current.equals(password) ? row : null;
            }
        }
        return null;
    }

    /** Writes name's new password to passwords.txt, keeping the other names' lines. */
    private static void storePassword(String name, String password) throws IOException {
        List<String> lines = new ArrayList<String>();
        lines.add("# Passwords changed through the app (AuthServer, request 4): name, new password.");
        if (StandIn.data(PASSWORDS).isFile()) {
            for (String[] row : DataFile.rows(PASSWORDS)) {
                if (!row[0].equals(name)) {
                    lines.add(row[0] + " " + row[1]);
                }
            }
        }
        lines.add(name + " " + password);
        Files.write(StandIn.data(PASSWORDS).toPath(), lines, StandardCharsets.UTF_8);
    }

    private static synchronized int answer(int kind, Map<String, String> request, RequestBuilder reply)
            throws IOException {
        String name = String.valueOf(request.get("Na"));
        String[] user = user(name, request.get("Pa"));
        if (user == null) {
            reply.put("Err", "用户名或密码错误");
            return 50;
        }
        LocalDate end = user[3].startsWith("+") ? LocalDate.now().plusDays(Integer.parseInt(user[3].substring(1)))
                : LocalDate.parse(user[3]);
        long daysLeft = ChronoUnit.DAYS.between(LocalDate.now(), end);
        if (daysLeft < 0) {
            reply.put("Err", "账户已于" + end + "到期");
            return 50;
        }
        if (kind == 2) {
            tokens.put(name, String.valueOf(request.get("Tk")));
            return 2;
        }
        if (kind == 4) {
            storePassword(name, String.valueOf(request.get("NPa")));
            return 4;
        }
        if (kind != 1) {
            reply.put("Err", "不支持的请求" + kind);
            return 50;
        }
        String[] org = DataFile.rows("orgs.txt", user[4]).get(0);
        int session = sessions.incrementAndGet();
        reply.put("AuthID", String.valueOf(session * 31 + Integer.parseInt(user[2])));
        reply.put("Se", String.valueOf(session));
        reply.put("ID", user[2]);
        reply.put("Org", org[0]);
        reply.put("OrgN", org[1]);
        reply.put("De", org[1]);
        reply.put("Pro", String.valueOf(PRODUCT));
        reply.put("SubPro", String.valueOf(SUB_PRODUCT));
        reply.put("Pron", request.get("Pr"));
        reply.put("Ver", org[4]);
        reply.put("MinVer", org[3]);
        reply.put("upAd", org[5]);
        reply.put("PH", org[6]);
        reply.put("Tp", "0");
        reply.put("Tk", tokens.containsKey(name) ? tokens.get(name) : "");
        reply.put("VT", String.valueOf(daysLeft));
        reply.put("Sver", "1");
        reply.put("CN", org[2]);
        for (String[] notice : DataFile.rows("notices.txt", org[0])) {
            reply.put("NtT", notice[1]);
            reply.put("NtC", String.join(" ", Arrays.copyOfRange(notice, 2, notice.length)));
        }
        int online = QuoteServer.online();
        int capacity = 0;
        for (String[] server : DataFile.rows("servers.txt", org[0])) {
            reply.put("Ser", String.join(String.valueOf(RequestBuilder.FIELD_SEPARATOR), server[2], server[3],
                    server[4], server[5], server[1], server[6], server[7], server[8]));
            if (server[1].equals("QT")) {
                capacity += Integer.parseInt(server[8]);
            }
        }
        reply.put("Ol", String.valueOf(online));
        reply.put("Mx", String.valueOf(capacity));
        Markets.putDataSet(reply);
        ListHandlers.putWatchList(name, reply);
        if (!org[7].equals("-")) {
            for (String function : org[7].split(",")) {
                reply.put("Fn", function);
            }
        }
        return 1;
    }
}
