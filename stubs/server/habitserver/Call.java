/*
 * Part of the API stand-in server (stubs/server): a small working replacement, written from the
 * app's callers, of the habit app's API server, which cannot be had. Not shipped with the app.
 */
package habitserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * One request as the app's request layer sends it: POST with a form-urlencoded or multipart body
 * (query-string parameters are read too), the session in the URL-encoded "token" header and the
 * language in "lang". Holds the parameters, the uploaded files and, once resolved, the user.
 */
public class Call {
    /** An uploaded file part of a multipart body. */
    public static class Upload {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    public final String token;
    public final String lang;
    /** the app's version, header "ver" */
    public final String ver;
    /** Scheme and host the client used, e.g. "http://127.0.0.1:8765": URLs handed out use it. */
    public final String base;
    final Store store;
    private Store.UserRec user;

    Call(HttpExchange ex, Store store, String fallbackBase) throws IOException {
        this.store = store;
        this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String p = ex.getRequestURI().getRawPath();
        p = URLDecoder.decode(p, StandardCharsets.UTF_8);
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        this.path = p;
        String host = ex.getRequestHeaders().getFirst("Host");
        this.base = host != null && !host.isEmpty() ? "http://" + host : fallbackBase;
        String t = ex.getRequestHeaders().getFirst("token");
        this.token = t == null || t.isEmpty() ? null : URLDecoder.decode(t, StandardCharsets.UTF_8);
        String l = ex.getRequestHeaders().getFirst("lang");
        this.lang = l == null ? "" : l;
        String v = ex.getRequestHeaders().getFirst("ver");
        this.ver = v == null ? "" : v;

        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                parseMultipart(body, boundaryOf(type));
            } else if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/json")) {
                parseJson(new String(body, StandardCharsets.UTF_8));
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void parseForm(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseJson(String text) {
        try {
            JsonObject o = com.google.gson.JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } catch (RuntimeException e) {
            // not a JSON object: no parameters
        }
    }

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            String s = part.trim();
            if (s.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = s.substring(9);
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            // skip the CRLF after the delimiter
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            // the part's content ends before the CRLF that precedes the next delimiter
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        byte[] sep = {'\r', '\n', '\r', '\n'};
        int headEnd = indexOf(body, sep, start);
        if (headEnd < 0 || headEnd > end) {
            return;
        }
        String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : head.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attr(line, "name");
                fileName = attr(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        if (name == null) {
            return;
        }
        int from = headEnd + 4;
        byte[] content = new byte[Math.max(0, end - from)];
        System.arraycopy(body, from, content, 0, content.length);
        if (fileName != null || (type != null && !type.startsWith("text/"))) {
            files.put(name, new Upload(name, fileName == null ? name : fileName, type, content));
        } else {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String header, String key) {
        for (String part : header.split(";")) {
            String s = part.trim();
            int eq = s.indexOf('=');
            if (eq > 0 && s.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = s.substring(eq + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- parameters ----

    /** The parameter, trimmed, or null when absent or empty. */
    public String opt(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.trim().isEmpty()) {
                return v.trim();
            }
        }
        return null;
    }

    public String req(String... names) throws ApiException {
        String v = opt(names);
        if (v == null) {
            throw ApiException.fail("missing parameter: " + names[0]);
        }
        return v;
    }

    public int optInt(String name, int dflt) throws ApiException {
        String v = opt(name);
        if (v == null) {
            return dflt;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw ApiException.fail("not a number: " + name);
        }
    }

    public int reqInt(String... names) throws ApiException {
        String v = req(names);
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw ApiException.fail("not a number: " + names[0]);
        }
    }

    /** "1" or "true" (any case) is true; "0", "false" or absent is dflt's opposite only when given. */
    public boolean optBool(String name, boolean dflt) {
        String v = opt(name);
        if (v == null) {
            return dflt;
        }
        return v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes");
    }

    public int pageIndex() throws ApiException {
        return Math.max(1, optInt("pageindex", 1));
    }

    public int pageSize() throws ApiException {
        int size = optInt("pagesize", 15);
        return Math.max(1, Math.min(100, size));
    }

    /** True for lang "cn"/"zh...": the client reads Chinese. */
    public boolean zh() {
        String l = lang.toLowerCase(Locale.ROOT);
        return l.startsWith("cn") || l.startsWith("zh");
    }

    /** Chinese texts for lang "cn"/"zh...", English for anything else. */
    public String text(String zh, String en) {
        return zh() ? zh : en;
    }

    // ---- session ----

    /** The logged-in user named by the token header; "1001" when there is none or it is unknown. */
    public Store.UserRec user() throws ApiException {
        if (user == null) {
            user = token == null ? null : store.userByToken(token);
            if (user == null) {
                throw new ApiException(ApiException.SESSION_INVALID,
                        text("登录已失效，请重新登录", "Your session has expired, please log in again"));
            }
        }
        return user;
    }

    /** The logged-in user when the token header names one, else null (no error). */
    public Store.UserRec viewer() {
        if (user == null && token != null) {
            user = store.userByToken(token);
        }
        return user;
    }

    // ---- replies ----

    /** The success envelope {"code":"0","msg":""}; handlers add their data key. */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", "");
        return o;
    }

    public static JsonObject ok(String msg) {
        JsonObject o = ok();
        o.addProperty("msg", msg);
        return o;
    }

    /** Envelope with a page of rows under key, plus the paging counts. */
    public <T> JsonObject page(String key, List<T> rows, java.util.function.Function<T, JsonElement> view)
            throws ApiException {
        int index = pageIndex();
        int size = pageSize();
        com.google.gson.JsonArray arr = new com.google.gson.JsonArray();
        int from = (index - 1) * size;
        for (int i = from; i < rows.size() && i < from + size; i++) {
            arr.add(view.apply(rows.get(i)));
        }
        JsonObject o = ok();
        o.add(key, arr);
        o.addProperty("pageindex", index);
        o.addProperty("pagesize", size);
        o.addProperty("totalcount", rows.size());
        o.addProperty("pagecount", (rows.size() + size - 1) / size);
        return o;
    }
}
