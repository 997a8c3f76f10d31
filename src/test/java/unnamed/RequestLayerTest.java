/*
 * Drives HabitApi calls against the test server and checks what reaches the callback and the host:
 * a parsed message detail, a server refusal with its text, a network failure on a closed port, and
 * a rejected token that signs the user out and opens LoginActivity. PagedLoaderTest also uses
 * loginAs to sign a server user in locally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * Calls through the first commit's HabitApi (BaseRequest) to the API stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    @Rule
    public StubServerRule api = new StubServerRule();

    public Host host = new Host();

    @Before
    public void newProcess() {
        UserSession.mInstance = null;
    }

    /**
     * Turns the server's user data into a UserInfo with Gson and signs in as a WeChat login, with
     * an openid made from the user's id and a fixed access token.
     */
    public static void loginAs(JsonObject data) {
        UserInfo info = new Gson().fromJson(data, UserInfo.class);
        User.get().login(UserSession.LOGIN_TYPE_WECHAT, "openid-" + info.id, "at", info);
    }

    @Test
    public void messageDetailArrivesParsed() throws Exception {
        JsonObject ann = api.newUser("ann");
        JsonObject bob = api.newUser("bob");
        // Bob following ann gives ann a type 4 message; its id is read from the first row of her
        // first page of that type.
        api.call("/api/user/follow", bob.get("token").getAsString(), "userid", ann.get("id").getAsString());
        String id = api.call("/api/user/message", ann.get("token").getAsString(), "type", "4", "pageindex", "1",
                "pagesize", "15").getAsJsonArray("msglist").get(0).getAsJsonObject().get("id").getAsString();
        loginAs(ann);

        Recorder<MessageBean> cb = new Recorder<>();
        new HabitApi(host).fetchMessageInfo(id, cb);
        StubServerRule.await(cb::answered);

        assertTrue(cb.success.result.success);
        MessageBean message = cb.success.data;
        assertEquals(id, message.id);
        assertEquals(4, message.type);
        assertEquals(bob.get("id").getAsString(), message.userid);
        assertEquals("bob", message.username);
        // registered while running, released at the end
        assertEquals(1, host.started);
        assertTrue(host.live.isEmpty());
    }

    @Test
    public void serverRefusalReachesCallbackWithItsMessage() throws Exception {
        loginAs(api.newUser("ann"));

        Recorder<MessageBean> cb = new Recorder<>();
        new HabitApi(host).fetchMessageInfo("424242", cb);
        StubServerRule.await(cb::answered);

        // A refusal arrives in onSuccess with a non-zero code and the server's text, which may
        // come in either of two languages.
        assertFalse(cb.success.result.success);
        assertFalse("0".equals(cb.success.result.code));
        String message = cb.success.result.message;
        assertTrue(message, "No such message".equals(message) || "消息不存在".equals(message));
        assertNull(cb.success.data);
    }

    @Test
    public void closedPortGivesNetworkFailure() throws Exception {
        // The socket is closed before use, so the port most likely has no listener and the
        // connection is refused.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(RequestImpl.SERVER_PROPERTY, "http://127.0.0.1:" + port);

        Recorder<Void> cb = new Recorder<>();
        new HabitApi(host).deleteMessage("1", 4, cb);
        StubServerRule.await(cb::answered);

        // A network failure goes to onFailure with code -2 and shows the network_invalid toast.
        assertEquals(-2, cb.failure.code);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_invalid),
                ShadowToast.getTextOfLatestToast());
        assertTrue(host.live.isEmpty());
    }

    @Test
    public void rejectedSessionLogsOutAndOpensLogin() throws Exception {
        JsonObject stale = api.newUser("ann");
        // The server does not know this token, so it rejects the call as a lapsed session.
        stale.addProperty("token", "expired-token");
        loginAs(stale);
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is registered with the tracker so the test can see which activity it starts
        // after the logout.
        ActivityTracker.getInstance().add(current);

        Recorder<Void> cb = new Recorder<>();
        new HabitApi(host).deleteMessage("1", 4, cb);
        StubServerRule.await(cb::answered);

        assertEquals("1001", cb.success.result.code);
        assertFalse(User.get().isLogin());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(current).getNextStartedActivity().getComponent().getClassName());
    }
}
