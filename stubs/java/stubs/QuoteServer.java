package stubs;

import com.net.packet.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the quote server (port 18001; the app learns it from the auth reply's server list).
 * Every frame in both directions is a com.net.packet.Header (22 bytes: magic, flags, version, length,
 * rawLength, then the CommandHeader: command, serverId, packageId, channel) and a body of
 * length - 15 bytes; this server sends flags 0 (plain body). Each connection is a {@link Session};
 * each received frame goes to the {@link Handler} registered for its command, and a command nobody
 * handles is counted and left unanswered. The handlers live in one class per area, each registering
 * its commands from one line in {@link #registerAll()}; they read the body and answer with
 * {@link Session#reply} or {@link Session#send}, which write the frame.
 */
public final class QuoteServer {
    public static final int PORT = 18001;
    /** The id this server gives itself in the login reply; the client puts it in every later frame. */
    public static final int SERVER_ID = 1;

    /** Answers the frames of one or more commands. */
    public interface Handler {
        void handle(Session session, Header header, DataInputStream body) throws IOException;
    }

    /** Writes a frame body. */
    public interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    private static final Map<Integer, Handler> handlers = new ConcurrentHashMap<Integer, Handler>();
    private static final Map<Integer, AtomicInteger> counts = new ConcurrentHashMap<Integer, AtomicInteger>();
    private static final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger clientIds = new AtomicInteger(100);
    private static ServerSocket socket;

    static {
        registerAll();
    }

    private QuoteServer() {
    }

    /** One line per area's handler class. */
    private static void registerAll() {
        SessionHandler.register();
        ListHandlers.register();
        InfoHandlers.register();
        AlertHandlers.register();
        // After InfoHandlers: the F10 request (1001) is answered here, other 1001s are passed on.
        ChartHandlers.register();
    }

    /** The handler of command, null if none (a handler may pass on what it doesn't answer). */
    public static Handler handler(int command) {
        return handlers.get(command);
    }

    /** Sets the handler of command (a later call for the same command replaces it). */
    public static void register(int command, Handler handler) {
        handlers.put(command, handler);
    }

    /** Starts listening unless it already does. */
    public static synchronized void start() {
        if (socket != null) {
            return;
        }
        socket = StandIn.listen(PORT, "quote");
        final ServerSocket listening = socket;
        StandIn.daemon(() -> accept(listening), "quote-accept");
    }

    /** Stops listening and drops every connection. */
    public static synchronized void stop() {
        StandIn.close(socket);
        socket = null;
        drop();
    }

    /** Drops every client connection; the server goes on listening. */
    public static void drop() {
        for (Session session : sessions) {
            session.close();
        }
    }

    /**
     * Tells user's logged-in connections that the server put them off line (command 351, the layout
     * com.net.packet.LengthPrefixedData reads: two time ints, a check int, the length of the text and
     * the text); returns how many were told. The app then asks its user to log in again.
     */
    public static int kick(String user, String reason) {
        final byte[] text = com.calnodor.NumberFormatter.textBytes(reason);
        final long now = System.currentTimeMillis();
        int n = 0;
        for (Session session : sessions) {
            if (user.equals(session.user)) {
                try {
                    session.send(351, 0, 0, out -> {
                        out.writeInt((int) now);
                        out.writeInt((int) (now >>> 32));
                        out.writeInt(0);
                        out.writeInt(text.length);
                        out.write(text);
                    });
                    n++;
                } catch (IOException e) {
                    session.close();
                }
            }
        }
        return n;
    }

    /** The connected clients. */
    public static Set<Session> sessions() {
        return sessions;
    }

    /** The number of connected clients that have logged in. */
    public static int online() {
        int n = 0;
        for (Session session : sessions) {
            if (session.user != null) {
                n++;
            }
        }
        return n;
    }

    /** How many frames of command arrived since the server was loaded. */
    public static int received(int command) {
        AtomicInteger n = counts.get(command);
        return n == null ? 0 : n.get();
    }

    private static void accept(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                final Session session = new Session(listening.accept());
                sessions.add(session);
                StandIn.daemon(session::serve, "quote-client-" + session.clientId);
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client connection. */
    public static final class Session {
        public final int clientId = clientIds.incrementAndGet();
        /** The logged-in user's name, null before the login. */
        public volatile String user;
        /** Room for the handlers' per-connection state (subscriptions and the like). */
        public final Map<String, Object> state = new ConcurrentHashMap<String, Object>();
        private final Socket socket;
        private final OutputStream out;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        private void serve() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] head = new byte[22];
                while (true) {
                    in.readFully(head);
                    Header header = new Header();
                    header.read(new DataInputStream(new ByteArrayInputStream(head)));
                    byte[] body = new byte[Math.max(header.length - 15, 0)];
                    in.readFully(body);
                    int command = header.command.code;
                    counts.computeIfAbsent(command, c -> new AtomicInteger()).incrementAndGet();
                    Handler handler = handlers.get(command);
                    if (handler != null) {
                        handler.handle(this, header, new DataInputStream(new ByteArrayInputStream(body)));
                    } else {
                        System.out.println("quote stand-in: no handler for command " + command);
                    }
                }
            } catch (IOException e) {
                // the connection ended
            } finally {
                close();
            }
        }

        /** Sends a frame answering request: the same command, packageId and channel. */
        public void reply(Header request, Body body) throws IOException {
            send(request.command.code, request.command.packageId, request.command.channel, body);
        }

        /** Sends a frame of command (a reply or a push). */
        public void send(int command, int packageId, int channel, Body body) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            body.write(new DataOutputStream(bytes));
            byte[] data = bytes.toByteArray();
            Header header = new Header();
            header.flags = 0;
            header.length = data.length + 15;
            header.rawLength = header.length;
            header.command.code = (short) command;
            header.command.serverId = SERVER_ID;
            header.command.packageId = packageId;
            header.command.channel = (byte) channel;
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(frame);
            header.writeTo(stream);
            stream.write(data);
            synchronized (out) {
                out.write(frame.toByteArray());
                out.flush();
            }
        }

        /** Ends the connection. */
        public void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }
}
