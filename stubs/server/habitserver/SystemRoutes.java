/*
 * Part of the API stand-in server (stubs/server): a small working replacement, written from the
 * app's callers, of the habit app's API server, which cannot be had. Not shipped with the app.
 */
package habitserver;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

/**
 * Uploads, feedback, the version check and the stand-in's own tools.
 *
 * <pre>
 * Paths chosen here for the missing ImageCompressor / FeedbackRequest:
 * /api/upload           multipart: one file part (any name), [isvideo] -> data AvatarResult {url}
 *                       (url = this server's /files/&lt;name&gt;, served with GET)
 * /api/system/feedback  content, contact          -> code/msg
 * /api/system/version   (header ver, or param ver) -> data VersionInfo {version, url, size, hasnew}
 * /api/system/device    manufacturer, model, os, sdk, screen, density, lang, appver -> code/msg
 * The stand-in's own tools:
 * /admin/release        version, url, [size]      -> code/msg: publishes a release that
 *                       /api/system/version offers to older clients
 * </pre>
 */
final class SystemRoutes {
    private SystemRoutes() {
    }

    static void register(Map<String, ApiServer.Route> r) {
        r.put("/api/upload", SystemRoutes::upload);
        r.put("/api/system/feedback", SystemRoutes::feedback);
        r.put("/api/system/version", SystemRoutes::version);
        r.put("/api/system/device", SystemRoutes::device);
        r.put("/admin/release", SystemRoutes::release);
    }

    static String extension(Call.Upload f, boolean video) {
        String n = f.fileName == null ? "" : f.fileName;
        int dot = n.lastIndexOf('.');
        if (dot >= 0 && dot < n.length() - 1 && n.length() - dot <= 6) {
            return n.substring(dot).toLowerCase(Locale.ROOT);
        }
        String t = f.contentType == null ? "" : f.contentType.toLowerCase(Locale.ROOT);
        if (t.contains("png")) {
            return ".png";
        }
        if (t.contains("jpeg") || t.contains("jpg")) {
            return ".jpg";
        }
        if (t.contains("mp4") || video) {
            return ".mp4";
        }
        if (t.contains("android.package")) {
            return ".apk";
        }
        return ".jpg";
    }

    static String contentType(String ext, Call.Upload f) {
        switch (ext) {
            case ".png": return "image/png";
            case ".jpg": case ".jpeg": return "image/jpeg";
            case ".mp4": return "video/mp4";
            case ".apk": return "application/vnd.android.package-archive";
            default:
                return f.contentType != null && !f.contentType.isEmpty() ? f.contentType : "application/octet-stream";
        }
    }

    /** Keeps a file part and returns the URL it is served at. */
    static String keep(Call c, Call.Upload f, boolean video) {
        Store s = c.store;
        String ext = extension(f, video);
        Store.Upload up = new Store.Upload();
        up.name = s.newId() + "_" + s.randomHex(4) + ext;
        up.contentType = contentType(ext, f);
        up.bytes = f.bytes;
        s.uploads.put(up.name, up);
        return c.base + "/files/" + up.name;
    }

    static JsonObject upload(Call c) throws ApiException {
        c.user();
        if (c.files.isEmpty()) {
            throw ApiException.fail(c.text("没有上传文件", "No file in the request"));
        }
        Call.Upload f = c.files.values().iterator().next();
        if (f.bytes.length == 0) {
            throw ApiException.fail(c.text("文件为空", "The file is empty"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("url", keep(c, f, c.optBool("isvideo", false)));
        JsonObject o = Call.ok();
        o.add("data", d);
        return o;
    }

    static JsonObject feedback(Call c) throws ApiException {
        Store.UserRec me = c.viewer();
        String content = c.req("content");
        if (content.length() > 2000) {
            throw ApiException.fail(c.text("内容太长", "Too long"));
        }
        Store.Feedback f = new Store.Feedback();
        f.userid = me == null ? null : me.id;
        f.content = content;
        f.contact = c.opt("contact");
        f.time = Store.nowSeconds();
        c.store.feedback.add(f);
        return Call.ok(c.text("感谢您的反馈", "Thank you for your feedback"));
    }

    /** Keeps one device report (DeviceInfoCollector) with the reporting user, if any. */
    static JsonObject device(Call c) throws ApiException {
        Store.UserRec me = c.viewer();
        Store.DeviceReport d = new Store.DeviceReport();
        d.userid = me == null ? null : me.id;
        d.fields = new java.util.TreeMap<>();
        for (String k : new String[] {"manufacturer", "model", "os", "sdk", "screen", "density", "lang", "appver"}) {
            d.fields.put(k, c.req(k));
        }
        d.time = Store.nowSeconds();
        c.store.deviceReports.add(d);
        return Call.ok();
    }

    /** Compares dotted versions numerically: "2.0.10" > "2.0.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Views.parseIntOr(x[i].replaceAll("\\D", ""), 0) : 0;
            int q = i < y.length ? Views.parseIntOr(y[i].replaceAll("\\D", ""), 0) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    static JsonObject version(Call c) throws ApiException {
        String current = c.opt("ver", "version") != null ? c.opt("ver", "version") : c.ver;
        Store.Release r = c.store.release;
        JsonObject d = new JsonObject();
        boolean newer = r != null && compareVersions(r.version, current) > 0;
        d.addProperty("version", newer ? r.version : current);
        d.addProperty("url", newer ? r.url : "");
        d.addProperty("size", newer ? r.size : "");
        d.addProperty("hasnew", newer ? 1 : 0);
        JsonObject o = Call.ok(newer ? c.text("发现新版本 ", "New version ") + r.version
                : c.text("已是最新版本", "You have the latest version"));
        o.add("data", d);
        return o;
    }

    static JsonObject release(Call c) throws ApiException {
        Store.Release r = new Store.Release();
        r.version = c.req("version");
        r.url = c.req("url");
        r.size = c.opt("size") == null ? "" : c.opt("size");
        c.store.release = r;
        return Call.ok("released " + r.version);
    }
}
