package stubs;

import com.app.schedule.model.Settings;
import com.net.packet.RequestBuilder;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the push server (port 18003, R.string.pushServicePort). It speaks the format that
 * com.app.quote.PushConnection defines: each frame is an int length plus that many bytes of
 * RequestBuilder text. A client registers with DeviceTK=token; an empty frame is a heartbeat, and the
 * server answers it with one. The server keeps the connected devices by token and sends a message
 * (InfoType, PushID, Title, Content, Time) when told to:
 * <ul>
 * <li>a command line typed on the console (only when StandIn runs alone),</li>
 * <li>a command line appended to stubs/data/push.txt (read once a second; lines already in the file
 * when the server starts are not run),</li>
 * <li>{@link #send} and {@link #drop}, called by tests.</li>
 * </ul>
 * Commands: {@code send TOKEN|* INFOTYPE TITLE CONTENT...} (INFOTYPE 1 = alert, other = message),
 * {@code drop TOKEN|*} (close the connection; the app reconnects), {@code list}.
 */
public final class PushServer {
    public static final int PORT = 18003;
    public static final String OUTBOX = "push.txt";

    private static PushServer server;

    private final ServerSocket socket;
    private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    private final Map<String, Integer> registered = new LinkedHashMap<String, Integer>();
    private int nextPushId = 1;

    private PushServer() throws IOException {
        socket = new ServerSocket(PORT, 50, InetAddress.getByName(StandIn.HOST));
    }

    /** Starts the server once (StandIn.start); later calls return the running one. */
    public static synchronized PushServer start() {
        if (server == null) {
            try {
                server = new PushServer();
            } catch (IOException e) {
                throw new IllegalStateException("push stand-in can't listen on " + PORT, e);
            }
            StandIn.daemon(server::accept, "push-accept");
            StandIn.daemon(server::watchOutbox, "push-outbox");
            for (StackTraceElement e : new Throwable().getStackTrace()) {
                if (e.getClassName().equals(StandIn.class.getName()) && e.getMethodName().equals("main")) {
                    StandIn.daemon(() -> server.console(System.in), "push-console");
                    System.out.println("push: type 'send TOKEN|* INFOTYPE TITLE CONTENT', 'drop TOKEN|*' or 'list'");
                }
            }
        }
        return server;
    }

    public static PushServer get() {
        return start();
    }

    /** Tokens of the devices connected now. */
    public synchronized List<String> devices() {
        return new ArrayList<String>(devices.keySet());
    }

    /** How many times the device has registered (each reconnect registers again). */
    public synchronized int registrations(String token) {
        Integer n = registered.get(token);
        return n == null ? 0 : n;
    }

    /** Sends a message to the device (or to all with "*"); returns its PushID, or -1 if none got it. */
    public int send(String token, String infoType, String title, String content) {
        List<Device> targets;
        int pushId;
        synchronized (this) {
            targets = select(token);
            pushId = nextPushId++;
        }
        RequestBuilder message = new RequestBuilder(0);
        message.put("InfoType", infoType);
        message.put("PushID", String.valueOf(pushId));
        message.put("Title", title);
        message.put("Content", content);
        message.put("Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        int sent = 0;
        for (Device d : targets) {
            if (d.write(message.toBytes())) {
                sent++;
            }
        }
        return sent > 0 ? pushId : -1;
    }

    /** Closes the device's connection (or all with "*"), as a server restart or network loss would. */
    public void drop(String token) {
        List<Device> targets;
        synchronized (this) {
            targets = select(token);
        }
        for (Device d : targets) {
            d.close();
        }
    }

    private List<Device> select(String token) {
        List<Device> list = new ArrayList<Device>();
        for (Map.Entry<String, Device> e : devices.entrySet()) {
            if ("*".equals(token) || e.getKey().equals(token)) {
                list.add(e.getValue());
            }
        }
        return list;
    }

    private void accept() {
        while (true) {
            try {
                Socket s = socket.accept();
                Device d = new Device(s);
                StandIn.daemon(d::serve, "push-device");
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Runs one command line; returns what it did. */
    public String command(String line) {
        String[] w = line.trim().split("\\s+", 5);
        if (w[0].equals("send") && w.length == 5) {
            int id = send(w[1], w[2], w[3], w[4]);
            return id < 0 ? "no device " + w[1] : "sent PushID " + id;
        } else if (w[0].equals("drop") && w.length == 2) {
            drop(w[1]);
            return "dropped " + w[1];
        } else if (w[0].equals("list")) {
            return "devices " + devices();
        }
        return line.trim().isEmpty() ? "" : "unknown: " + line;
    }

    private void console(InputStream in) {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String line; (line = r.readLine()) != null;) {
                System.out.println("push: " + command(line));
            }
        } catch (IOException e) {
            // console closed
        }
    }

    private void watchOutbox() {
        File file = StandIn.data(OUTBOX);
        long offset = file.length();
        while (true) {
            try {
                Thread.sleep(1000);
                long length = file.length();
                if (length < offset) {
                    offset = 0;
                }
                if (length > offset) {
                    byte[] data = new byte[(int) (length - offset)];
                    try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
                        f.seek(offset);
                        f.readFully(data);
                    }
                    String text = new String(data, "UTF-8");
                    int end = text.lastIndexOf('\n') + 1;
                    offset += text.substring(0, end).getBytes("UTF-8").length;
                    for (String line : text.substring(0, end).split("\n")) {
                        System.out.println("push: " + command(line));
                    }
                }
            } catch (InterruptedException e) {
                return;
            } catch (IOException e) {
                System.out.println("push: can't read " + file + ": " + e);
            }
        }
    }

    /** One connected client. */
    private final class Device {
        private final Socket s;
        private final DataOutputStream out;
        private String token;

        Device(Socket s) throws IOException {
            this.s = s;
            this.out = new DataOutputStream(s.getOutputStream());
        }

        void serve() {
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    if (body.length == 0) {
                        write(body);
                        continue;
                    }
                    RequestBuilder frame = new RequestBuilder(0);
                    frame.parse(body);
                    for (Settings item : frame.settings) {
                        if (item.key.equals("DeviceTK")) {
                            register(item.value);
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // connection closed by either side
            } finally {
                close();
            }
        }

        private void register(String newToken) {
            synchronized (PushServer.this) {
                registered.put(newToken, registrations(newToken) + 1);
                token = newToken;
                devices.put(newToken, this);
            }
            System.out.println("push: device " + newToken + " connected");
        }

        synchronized boolean write(byte[] body) {
            try {
                out.writeInt(body.length);
                out.write(body);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            synchronized (PushServer.this) {
                if (token != null && devices.get(token) == this) {
                    devices.remove(token);
                }
            }
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
