package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the upgrade file server (port 18004; the app learns the address from the auth reply's
 * upgrade URL, orgs.txt). HTTP/1.1 GET of /NAME serves the file stubs/data/files/NAME: without a
 * Range header the whole file (200, Content-Length); with "Range: bytes=FROM-" or "bytes=FROM-TO" the
 * bytes FROM..TO, TO clamped to the last byte (206, Content-Range "bytes FROM-TO/SIZE"); a FROM past
 * the end is 416, a missing file 404. It sends at most {@link #BYTES_PER_SECOND}, as a slow line
 * would, so that a download can be stopped half way and resumed with a Range.
 */
public final class FileServer {
    public static final int PORT = 18004;
    public static final String FOLDER = "files";
    public static final int BYTES_PER_SECOND = 32 * 1024;
    private static final int CHUNK = 1024;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private static HttpServer server;
    private static ExecutorService workers;
    private static final List<String> ranges = new ArrayList<String>();

    private FileServer() {
    }

    /** Starts listening unless it already does (StandIn.start, or again after stop). */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(StandIn.HOST), PORT), 50);
        } catch (IOException e) {
            throw new IllegalStateException("file stand-in can't listen on " + PORT, e);
        }
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "file-client");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(workers);
        server.createContext("/", FileServer::serve);
        server.start();
    }

    /** Stops listening and ends the transfers under way, so that nothing answers at its address. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            workers.shutdownNow();
            server = null;
        }
    }

    /** The Range headers of the requests so far, in order ("" for a request without one). */
    public static synchronized List<String> ranges() {
        return new ArrayList<String>(ranges);
    }

    private static synchronized void record(String range) {
        ranges.add(range == null ? "" : range);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(1);
            File file = new File(StandIn.data(FOLDER), name);
            String range = exchange.getRequestHeaders().getFirst("Range");
            record(range);
            if (!exchange.getRequestMethod().equals("GET") || name.isEmpty() || name.contains("/")
                    || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            long size = file.length();
            long from = 0;
            long to = size - 1;
            Matcher m = range == null ? null : RANGE.matcher(range.trim());
            if (m != null && m.matches()) {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) {
                    to = Math.min(Long.parseLong(m.group(2)), size - 1);
                }
                if (from >= size || from > to) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(206, to - from + 1);
            } else {
                exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, size);
            }
            send(file, from, to, exchange.getResponseBody());
        } finally {
            exchange.close();
        }
    }

    /** Writes bytes from..to of file in chunks, no faster than BYTES_PER_SECOND. */
    private static void send(File file, long from, long to, OutputStream out) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            byte[] buffer = new byte[CHUNK];
            long left = to - from + 1;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                out.flush();
                left -= n;
                Thread.sleep(1000L * n / BYTES_PER_SECOND);
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
