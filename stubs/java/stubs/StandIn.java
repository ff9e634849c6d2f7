package stubs;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * Stand-in for the servers the app talks to, which can't be had here: the auth server, the quote server,
 * the trade server, the push server and the upgrade file server. Each listens on 127.0.0.1 (the address the
 * app's own settings name) and computes its replies from the data files in stubs/data and from the requests.
 * Run it alone with `mvn -q test-compile exec:java -Dexec.mainClass=stubs.StandIn -Dexec.classpathScope=test`;
 * tests and the start command call {@link #start()}.
 */
public final class StandIn {
    public static final String HOST = "127.0.0.1";

    private static boolean started;

    private StandIn() {
    }

    /** A data file of the stand-ins (stubs/data/NAME under the project, or under -Dstubs.dir). */
    public static File data(String name) {
        return new File(new File(System.getProperty("stubs.dir", "stubs"), "data"), name);
    }

    /** A socket listening at HOST:port, the address reusable at once after a stop; what names the server. */
    static ServerSocket listen(int port, String what) {
        try {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getByName(HOST), port));
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(what + " stand-in can't listen on " + port, e);
        }
    }

    /** Closes a listening socket (null or closed already: nothing to do). */
    static void close(ServerSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    /** Runs r on a daemon thread called name. */
    static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** Starts every stand-in once; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        PushServer.start();
        AuthServer.start();
        QuoteServer.start();
        FileServer.start();
        TradeServer.start();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in servers listening on " + HOST);
        Thread.currentThread().join();
    }
}
