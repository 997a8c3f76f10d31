/*
 * Stand-in for the habit app's API server (api.service.example, app.example, service.example,
 * server.example, ... in the app's URLs), which cannot be had: a small working replacement
 * written from the app's callers (its API classes, loaders and parsers) with the JDK's
 * com.sun.net.httpserver and Gson. Test code only; it is not part of the app.
 *
 * Start:   mvn -B -q test-compile exec:java -Dexec.mainClass=habitserver.ApiServer -Dexec.classpathScope=test [-Dexec.args=8765]
 * In a test: ApiServer s = ApiServer.start(0); System.setProperty("habit.server", s.baseUrl()); ... s.stop();
 */
package habitserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The API stand-in server. It binds the loopback address only, keeps all its data in memory
 * ({@link Store}) and answers every endpoint in the envelope the app's parsers read:
 * HTTP 200, {"code":"0","msg":"", dataKey: ...}; code "1001" when the token header names no
 * session, another code with its msg on failure. It routes on the URL path only, so any host the
 * app's URLs name reaches it once the app's request layer swaps scheme and host for the
 * "habit.server" setting.
 *
 * Endpoints: see {@link #routes()} (printed by main) and the Routes classes:
 * {@link AccountRoutes}, {@link HabitRoutes}, {@link SocialRoutes}, {@link WalletRoutes},
 * {@link SystemRoutes}, {@link ImRelay}.
 */
public class ApiServer {

    /** One endpoint: builds the reply envelope from the call or throws an ApiException. */
    public interface Route {
        JsonObject handle(Call c) throws ApiException;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final Map<String, Route> routes = new TreeMap<>();
    private final Map<String, byte[]> generatedPictures = new ConcurrentHashMap<>();
    private volatile boolean log;

    private ApiServer(int port) throws IOException {
        AccountRoutes.register(routes);
        HabitRoutes.register(routes);
        SocialRoutes.register(routes);
        WalletRoutes.register(routes);
        SystemRoutes.register(routes);
        ImRelay.register(routes);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "habitserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the API stand-in on port " + port, e);
        }
    }

    /** "http://127.0.0.1:&lt;port&gt;", the value for the habit.server setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The server's data, for a test that looks at what requests did (e.g. the mail outbox). */
    public Store store() {
        return store;
    }

    /** The paths served, in order. */
    public java.util.Set<String> routes() {
        return Collections.unmodifiableSet(routes.keySet());
    }

    public void setLogging(boolean on) {
        log = on;
        store.log = on;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Call c = new Call(ex, store, baseUrl());
            if (log) {
                System.out.println("[habitserver] " + c.method + " " + c.path + " " + c.params.keySet()
                        + (c.files.isEmpty() ? "" : " files=" + c.files.keySet()));
            }
            if (c.path.startsWith("/static/") || c.path.startsWith("/files/")) {
                serveFile(ex, c.path);
                return;
            }
            Route route = routes.get(c.path);
            JsonObject out;
            int status = 200;
            if (route == null) {
                status = 404;
                out = new JsonObject();
                out.addProperty("code", "404");
                out.addProperty("msg", "no such endpoint: " + c.path);
            } else {
                synchronized (store) {
                    try {
                        out = route.handle(c);
                    } catch (ApiException e) {
                        out = new JsonObject();
                        out.addProperty("code", e.code);
                        out.addProperty("msg", e.getMessage());
                    }
                }
            }
            if (log) {
                System.out.println("[habitserver]   -> " + out.get("code") + " " + out.get("msg"));
            }
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            JsonObject out = new JsonObject();
            out.addProperty("code", "500");
            out.addProperty("msg", String.valueOf(e));
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * GET /files/&lt;name&gt;: an uploaded file (with Range support, for the download code);
     * GET /static/icon/&lt;key&gt;.png, /static/avatar/&lt;userid&gt;.png: a generated picture (a
     * disc in a colour taken from the key on a light ground) for category icons and for users
     * without an avatar.
     */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        String type;
        if (path.startsWith("/files/")) {
            Store.Upload up;
            synchronized (store) {
                up = store.uploads.get(path.substring(7));
            }
            if (up == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            bytes = up.bytes;
            type = up.contentType == null ? "application/octet-stream" : up.contentType;
        } else if (path.endsWith(".png")) {
            String key = path.substring(8, path.length() - 4);
            bytes = generatedPictures.computeIfAbsent(key, ApiServer::picture);
            type = "image/png";
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", 2);
            try {
                int start = Integer.parseInt(se[0].trim());
                int end = se.length > 1 && !se[1].trim().isEmpty() ? Integer.parseInt(se[1].trim()) : bytes.length - 1;
                end = Math.min(end, bytes.length - 1);
                if (start <= end) {
                    byte[] part = new byte[end - start + 1];
                    System.arraycopy(bytes, start, part, 0, part.length);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
                    send(ex, 206, type, part);
                    return;
                }
            } catch (NumberFormatException e) {
                // serve the whole file
            }
        }
        send(ex, 200, type, bytes);
    }

    /** A 96x96 PNG: a disc in a colour taken from the key on a light grey ground. */
    private static byte[] picture(String key) {
        int size = 96;
        int[] palette = {0x4E79A7, 0xF28E2B, 0xE15759, 0x76B7B2, 0x59A14F, 0xEDC948, 0xB07AA1, 0xFF9DA7, 0x9C755F};
        int rgb = palette[Math.floorMod(key.hashCode(), palette.length)];
        byte[] raw = new byte[size * (1 + size * 3)];
        int i = 0;
        double c = (size - 1) / 2.0;
        double r = size * 0.42;
        for (int y = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                boolean in = (x - c) * (x - c) + (y - c) * (y - c) <= r * r;
                int px = in ? rgb : 0xF2F2F2;
                raw[i++] = (byte) (px >> 16);
                raw[i++] = (byte) (px >> 8);
                raw[i++] = (byte) px;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13);
            ihdr.putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", ihdr.array());
            java.util.zip.Deflater d = new java.util.zip.Deflater();
            d.setInput(raw);
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!d.finished()) {
                z.write(buf, 0, d.deflate(buf));
            }
            d.end();
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Runs the server until the process ends: optional argument the port (default 8765). */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        ApiServer s = start(port);
        s.setLogging(true);
        System.out.println("habit API stand-in serving " + s.routes().size() + " endpoints at " + s.baseUrl());
        System.out.println("run the app with -Dhabit.server=" + s.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();
    }
}
