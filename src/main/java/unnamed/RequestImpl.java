package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends one request with HttpURLConnection on a background thread and hands the outcome to its
 * callback on the main thread.
 * <p>
 * execute() registers the request with the response's host (onSucceeded(this)), so that the
 * host's onDestroy can cancel it, and calls onStart. The background thread connects, lets the
 * callback add its headers, writes the params (a form body, or multipart/form-data when a value is
 * a File or byte[], with onProgress while it goes out) and reads the reply. On the main thread
 * the callback then gets onSuccess when the server answered with HTTP 200 (code 1000, data parsed
 * by the callback's parse, i.e. response.result.parseResponse(body)), onFailure with code -1 for
 * an HTTP error or any other fault, or code -2 when the network failed (an IOException: no
 * connection, refused, timed out), or onCancel (code 1010) after cancel(); then onFinish, and the
 * host gets onFailed(this).
 * <p>
 * With the Java system property {@code habit.server} set (e.g. {@code http://127.0.0.1:8765}), the
 * scheme and host of every URL are replaced by it (see {@link #resolveUrl(String)}).
 */
public class RequestImpl<T> implements Connection, Cancellable {

    public static final String SERVER_PROPERTY = "habit.server";

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "api-request");
            t.setDaemon(true);
            return t;
        }
    });

    public final ApiResponse<T> response;
    public final RequestCallback<T> callback;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public volatile boolean cancelled;
    public volatile HttpURLConnection connection;
    /**
     * Main thread only: the final event has run.
     */
    public boolean ended;

    public RequestImpl(ApiResponse<T> response, RequestCallback<T> callback) {
        this.response = response;
        this.callback = callback;
    }

    /**
     * The URL with its scheme and host replaced by the {@code habit.server} property when that is
     * set: {@code https://app.example/api/user/money} becomes
     * {@code http://127.0.0.1:8765/api/user/money}. Unset, the URL is returned as written.
     */
    public static String resolveUrl(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (url == null || base == null || base.trim().length() == 0) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int pathStart = url.length();
        for (int i = scheme + 3; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                pathStart = i;
                break;
            }
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(pathStart);
    }

    @Override
    public void execute() {
        ResultListener host = response.getHost();
        if (host != null) {
            host.onSucceeded(this);
        }
        callback.onStart(response);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                perform();
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
        final HttpURLConnection conn = connection;
        if (conn != null) {
            // disconnect closes the socket: not on the main thread
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    conn.disconnect();
                }
            });
        }
        deliver(1010, new Runnable() {
            @Override
            public void run() {
                callback.onCancel(response);
            }
        });
    }

    public void perform() {
        if (cancelled) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            String url = resolveUrl(response.url);
            if (url == null) {
                throw new IllegalArgumentException("request without a URL");
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            HttpMethod method = response.method != null ? response.method : HttpMethod.Post;
            conn.setRequestMethod(method.name().toUpperCase(Locale.ROOT));
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            callback.onConnection(conn);
            callback.addHeaders(conn);
            writeBody(conn);

            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in != null ? readText(in) : "";
            if (cancelled) {
                return;
            }
            if (status != HttpURLConnection.HTTP_OK) {
                failure(-1);
                return;
            }
            final T data = callback.parse(response, body);
            deliver(1000, new Runnable() {
                @Override
                public void run() {
                    response.data = data;
                    callback.onSuccess(response);
                }
            });
        } catch (IOException e) {
            if (!cancelled) {
                failure(-2);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (!cancelled) {
                failure(-1);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void failure(int code) {
        deliver(code, new Runnable() {
            @Override
            public void run() {
                callback.onFailure(response);
            }
        });
    }

    /**
     * Runs the one final event of this request on the main thread with the given code, then
     * onFinish, then releases the request from its host. Only the first call counts.
     */
    public void deliver(final int code, final Runnable event) {
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                response.code = code;
                ended = true;
                try {
                    event.run();
                    callback.onFinish(response);
                } finally {
                    ResultListener host = response.getHost();
                    if (host != null) {
                        host.onFailed(RequestImpl.this);
                    }
                }
            }
        });
    }

    public void writeBody(HttpURLConnection conn) throws IOException {
        Map<String, Object> params = response.params;
        if (params == null || params.isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(0);
            conn.getOutputStream().close();
            return;
        }
        boolean multipart = false;
        for (Object value : params.values()) {
            if (value instanceof File || value instanceof byte[]) {
                multipart = true;
                break;
            }
        }
        if (multipart) {
            writeMultipart(conn, params);
            return;
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        byte[] bytes = form.toString().getBytes(StandardCharsets.UTF_8);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /**
     * multipart/form-data: text values as plain parts, File and byte[] values as file parts under
     * their param name. The length is known beforehand, so progress counts real bytes sent.
     */
    public void writeMultipart(HttpURLConnection conn, Map<String, Object> params) throws IOException {
        String boundary = "----habit" + Long.toHexString(System.nanoTime());
        ArrayList<byte[]> heads = new ArrayList<byte[]>();
        ArrayList<Object> contents = new ArrayList<Object>();
        long length = 0;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
            Object content;
            long size;
            if (value instanceof File) {
                File file = (File) value;
                head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream\r\n");
                content = file;
                size = file.length();
            } else if (value instanceof byte[]) {
                head.append("; filename=\"").append(entry.getKey()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream\r\n");
                content = value;
                size = ((byte[]) value).length;
            } else {
                head.append("\r\n");
                content = String.valueOf(value).getBytes(StandardCharsets.UTF_8);
                size = ((byte[]) content).length;
            }
            head.append("\r\n");
            byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
            heads.add(headBytes);
            contents.add(content);
            length += headBytes.length + size + 2;
        }
        byte[] tail = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        length += tail.length;

        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(length);
        response.total = length;
        response.progress = 0;
        OutputStream out = conn.getOutputStream();
        try {
            for (int i = 0; i < heads.size(); i++) {
                write(out, heads.get(i));
                Object content = contents.get(i);
                if (content instanceof File) {
                    InputStream in = new FileInputStream((File) content);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (cancelled) {
                                throw new IOException("cancelled");
                            }
                            out.write(buffer, 0, n);
                            sent(n);
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    write(out, (byte[]) content);
                }
                write(out, "\r\n".getBytes(StandardCharsets.UTF_8));
            }
            write(out, tail);
        } finally {
            out.close();
        }
    }

    public void write(OutputStream out, byte[] bytes) throws IOException {
        out.write(bytes);
        sent(bytes.length);
    }

    public long lastPercent = -1;

    /**
     * Counts bytes sent and reports onProgress on the main thread each time the percentage moves.
     */
    public void sent(int n) {
        response.progress += n;
        long percent = response.total > 0 ? response.progress * 100 / response.total : 100;
        if (percent == lastPercent) {
            return;
        }
        lastPercent = percent;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ended) {
                    callback.onProgress(response);
                }
            }
        });
    }

    public static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
