/*
 * Part of the stand-in for the Hyphenate (EaseMob) IM SDK (see EMClient). The link to the API
 * stand-in server's IM relay and the stand-in's own JSON text of one message:
 *   POST <habit.server>/im/send  form {from, to, msg}  -> {"code":"0","msg":"","seq":..,"time":..}
 *   POST <habit.server>/im/fetch form {user, after}    -> {"code":"0","msg":"","messages":[
 *        {"seq":..,"from":..,"to":..,"msg":"<json text>","time":..}]}
 *   POST <habit.server>/im/file  form {name, data}     -> {"code":"0","msg":"","url":..}
 * A message's JSON text: {"id","type","chatType","from","to","time","attrs":{..},"body":{..}}; a
 * file body carries the file's bytes (Base64) so the receiver gets its own copy and, with the
 * relay, the http URLs the server serves the file and its thumbnail at (the remote URLs on both
 * ends).
 */
package com.hyphenate.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class ImRelay {

    /** Files larger than this are not sent. */
    static final long MAX_FILE_BYTES = 10L * 1024 * 1024;

    private ImRelay() {
    }

    /** The relay's base URL from the `habit.server` property, or null when it is unset. */
    static String serverBase() {
        String base = System.getProperty("habit.server");
        if (base == null) {
            return null;
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base.isEmpty() ? null : base;
    }

    /** POSTs the form to base + path and returns the JSON reply; IOException on any failure. */
    static JsonObject post(String base, String path, Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("relay answered HTTP " + status);
            }
            String text = new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
            try {
                JsonElement reply = JsonParser.parseString(text);
                if (!reply.isJsonObject()) {
                    throw new IOException("relay reply is not a JSON object");
                }
                return reply.getAsJsonObject();
            } catch (RuntimeException e) {
                throw new IOException("relay reply is not JSON", e);
            }
        } finally {
            conn.disconnect();
        }
    }

    static String string(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static long number(JsonObject o, String key, long def) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return def;
        }
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    /** The message as JSON text, with the bytes of its files, uploaded to base unless it is null. */
    static String encode(EMMessage m, String base) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.msgId);
        o.addProperty("type", m.type.name());
        o.addProperty("chatType", m.chatType.name());
        o.addProperty("from", m.from);
        o.addProperty("to", m.to);
        o.addProperty("time", m.msgTime);
        JsonObject attrs = new JsonObject();
        for (Map.Entry<String, Object> e : m.attributesCopy().entrySet()) {
            if (e.getValue() instanceof Boolean) {
                attrs.addProperty(e.getKey(), (Boolean) e.getValue());
            } else if (e.getValue() != null) {
                attrs.addProperty(e.getKey(), e.getValue().toString());
            }
        }
        o.add("attrs", attrs);
        JsonObject body = new JsonObject();
        if (m.body instanceof EMTextMessageBody) {
            body.addProperty("text", ((EMTextMessageBody) m.body).getMessage());
        } else if (m.body instanceof EMFileMessageBody) {
            EMFileMessageBody file = (EMFileMessageBody) m.body;
            String data = putFile(body, "name", "data", file.localUrl, true);
            if (base != null) {
                file.remoteUrl = upload(base, body, "url", string(body, "name", ""), data);
            }
            if (m.body instanceof EMImageMessageBody) {
                body.addProperty("original", ((EMImageMessageBody) m.body).sendOriginal);
                if (base != null) {
                    // the service's thumbnail of a picture: here a copy of it, at a URL of its own
                    ((EMImageMessageBody) m.body).thumbUrl = upload(base, body, "thumbUrl", string(body, "name", ""), data);
                }
            } else if (m.body instanceof EMVoiceMessageBody) {
                body.addProperty("length", ((EMVoiceMessageBody) m.body).length);
            } else if (m.body instanceof EMVideoMessageBody) {
                EMVideoMessageBody video = (EMVideoMessageBody) m.body;
                body.addProperty("length", video.duration);
                String thumb = putFile(body, "thumbName", "thumb", video.localThumb, false);
                if (base != null && thumb != null) {
                    video.thumbUrl = upload(base, body, "thumbUrl", string(body, "thumbName", ""), thumb);
                }
            }
        }
        o.add("body", body);
        return o.toString();
    }

    /**
     * A received message from its JSON text; its files are written under dir. time is the relay's
     * time of the message (0 = use the sender's).
     */
    static EMMessage decode(String json, long time, File dir) throws IOException {
        JsonObject o;
        try {
            o = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("message is not a JSON object", e);
        }
        EMMessage.Type type;
        EMMessage.ChatType chatType;
        try {
            type = EMMessage.Type.valueOf(string(o, "type", ""));
            chatType = EMMessage.ChatType.valueOf(string(o, "chatType", "Chat"));
        } catch (IllegalArgumentException e) {
            throw new IOException("unknown message type", e);
        }
        EMMessage m = new EMMessage(type, EMMessage.Direct.RECEIVE);
        m.msgId = string(o, "id", null);
        if (m.msgId == null || m.msgId.isEmpty()) {
            throw new IOException("message without id");
        }
        m.chatType = chatType;
        m.from = string(o, "from", "");
        m.to = string(o, "to", "");
        m.msgTime = time > 0 ? time : number(o, "time", System.currentTimeMillis());
        m.status = EMMessage.Status.SUCCESS;
        m.unread = true;
        JsonObject attrs = o.has("attrs") && o.get("attrs").isJsonObject() ? o.getAsJsonObject("attrs") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : attrs.entrySet()) {
            if (!e.getValue().isJsonPrimitive()) {
                continue;
            }
            JsonPrimitive p = e.getValue().getAsJsonPrimitive();
            if (p.isBoolean()) {
                m.setAttribute(e.getKey(), p.getAsBoolean());
            } else {
                m.setAttribute(e.getKey(), p.getAsString());
            }
        }
        JsonObject body = o.has("body") && o.get("body").isJsonObject() ? o.getAsJsonObject("body") : new JsonObject();
        String thumbUrl = string(body, "thumbUrl", null);
        switch (type) {
            case TXT:
                m.body = new EMTextMessageBody(string(body, "text", ""));
                break;
            case IMAGE: {
                String path = saveFile(body, "name", "data", dir, m.msgId);
                m.body = new EMImageMessageBody(path, body.has("original") && body.get("original").getAsBoolean());
                if (thumbUrl != null) {
                    ((EMImageMessageBody) m.body).thumbUrl = thumbUrl;
                }
                break;
            }
            case VOICE: {
                String path = saveFile(body, "name", "data", dir, m.msgId);
                m.body = new EMVoiceMessageBody(path, (int) number(body, "length", 0));
                break;
            }
            case VIDEO: {
                String path = saveFile(body, "name", "data", dir, m.msgId);
                String thumb = saveFile(body, "thumbName", "thumb", dir, m.msgId);
                m.body = new EMVideoMessageBody(path, thumb, (int) number(body, "length", 0));
                if (thumbUrl != null) {
                    ((EMVideoMessageBody) m.body).thumbUrl = thumbUrl;
                }
                break;
            }
            default:
                throw new IOException("unknown message type");
        }
        if (body.has("url")) {
            ((EMFileMessageBody) m.body).remoteUrl = string(body, "url", "");
        }
        return m;
    }

    /**
     * Puts the file's name and bytes in body and returns the bytes (Base64); a missing file fails
     * the send only when required, else gives null.
     */
    private static String putFile(JsonObject body, String nameKey, String dataKey, String path, boolean required)
            throws IOException {
        File file = path == null || path.isEmpty() ? null : new File(path);
        if (file == null || !file.isFile() || file.length() == 0) {
            if (required) {
                throw new IOException("file not found: " + path);
            }
            return null;
        }
        if (file.length() > MAX_FILE_BYTES) {
            throw new IOException("file too large to send: " + path);
        }
        String data = Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
        body.addProperty(nameKey, file.getName());
        body.addProperty(dataKey, data);
        return data;
    }

    /** Uploads a file's bytes (Base64) to the relay; the http URL it serves them at goes in body under key and is returned. */
    private static String upload(String base, JsonObject body, String key, String name, String data) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("name", name);
        form.put("data", data);
        JsonObject reply = post(base, "/im/file", form);
        String url = string(reply, "url", "");
        if (!"0".equals(string(reply, "code", "")) || url.isEmpty()) {
            throw new IOException(string(reply, "msg", "relay refused the file"));
        }
        body.addProperty(key, url);
        return url;
    }

    /** Writes the file a body carries under dir and returns its path ("" when it carries none). */
    private static String saveFile(JsonObject body, String nameKey, String dataKey, File dir, String msgId) throws IOException {
        String data = string(body, dataKey, null);
        if (data == null) {
            return "";
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException("file data is not Base64", e);
        }
        String name = string(body, nameKey, "file").replaceAll("[^A-Za-z0-9_.-]", "_");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        File file = new File(dir, msgId.replaceAll("[^A-Za-z0-9_-]", "_") + "_" + name);
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
