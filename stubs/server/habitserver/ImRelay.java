/*
 * Part of the API stand-in server (stubs/server): a small working replacement, written from the
 * app's callers, of the habit app's API server, which cannot be had. Not shipped with the app.
 */
package habitserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

/**
 * The relay that the IM SDK stand-in (com.hyphenate.* in stubs/sdk) sends chat messages through,
 * so that a second user receives them (CONTRACT: IM relay). Users are the IM ids the app uses
 * (ImManager.toEaseId(User.id)); the message text is the stand-in's JSON of one message, kept as
 * given.
 *
 * <pre>
 * /im/send   from, to, msg     -> seq, time
 * /im/fetch  user, after (the last seq seen; 0 at first) -> messages [{seq, from, to, msg, time}]
 *            addressed to user with seq &gt; after, in order
 * /im/file   name, data (the file's bytes, Base64) -> url (this server's /files/&lt;name&gt;, served
 *            with GET): a file of a message, kept as given
 * </pre>
 */
final class ImRelay {
    /** at most this many messages in one fetch answer; the client fetches again from the last seq */
    static final int FETCH_LIMIT = 200;

    private ImRelay() {
    }

    static void register(Map<String, ApiServer.Route> r) {
        r.put("/im/send", ImRelay::send);
        r.put("/im/fetch", ImRelay::fetch);
        r.put("/im/file", ImRelay::file);
    }

    static JsonObject send(Call c) throws ApiException {
        Store s = c.store;
        Store.ImMessage m = new Store.ImMessage();
        m.from = c.req("from");
        m.to = c.req("to");
        String msg = c.params.get("msg");
        if (msg == null) {
            throw ApiException.fail("missing parameter: msg");
        }
        m.msg = msg;
        m.seq = ++s.imSeq;
        m.time = System.currentTimeMillis();
        s.imMessages.add(m);
        JsonObject o = Call.ok();
        o.addProperty("seq", m.seq);
        o.addProperty("time", m.time);
        return o;
    }

    static JsonObject file(Call c) throws ApiException {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(c.req("data"));
        } catch (IllegalArgumentException e) {
            throw ApiException.fail("not Base64: data");
        }
        JsonObject o = Call.ok();
        o.addProperty("url", SystemRoutes.keep(c, new Call.Upload("data", c.req("name"), null, bytes), false));
        return o;
    }

    static JsonObject fetch(Call c) throws ApiException {
        String user = c.req("user");
        long after;
        try {
            after = c.opt("after") == null ? 0 : Long.parseLong(c.opt("after"));
        } catch (NumberFormatException e) {
            throw ApiException.fail("not a number: after");
        }
        JsonArray arr = new JsonArray();
        for (Store.ImMessage m : c.store.imMessages) {
            if (m.seq > after && m.to.equals(user)) {
                JsonObject o = new JsonObject();
                o.addProperty("seq", m.seq);
                o.addProperty("from", m.from);
                o.addProperty("to", m.to);
                o.addProperty("msg", m.msg);
                o.addProperty("time", m.time);
                arr.add(o);
                if (arr.size() >= FETCH_LIMIT) {
                    break;
                }
            }
        }
        JsonObject o = Call.ok();
        o.add("messages", arr);
        return o;
    }
}
