package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import habitserver.ApiServer;

/**
 * Test support: runs the API stand-in server on a free loopback port and points the app's request
 * layer at it (the habit.server property); prepares data on the server through its own HTTP API.
 */
public class StubServerRule extends ExternalResource {

    public ApiServer server;

    @Override
    protected void before() {
        server = ApiServer.start(0);
        System.setProperty(RequestImpl.SERVER_PROPERTY, server.baseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty(RequestImpl.SERVER_PROPERTY);
        server.stop();
    }

    /** Signs a new user in on the server (a platform login) and returns the reply's data. */
    public JsonObject newUser(String openid) throws Exception {
        return call("/api/user/platformlogin", null, "type", "1", "openid", openid, "accesstoken", "at-" + openid,
                "nick", openid).getAsJsonObject("data");
    }

    /** A form POST to the server, as the given session; the whole JSON reply. */
    public JsonObject call(String path, String token, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        if (token != null) {
            conn.setRequestProperty("token", URLEncoder.encode(token, "UTF-8"));
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            in.transferTo(bytes);
        }
        return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
    }

    /** Runs the paused main looper until the condition holds (the request thread answers). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }
}
