package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The first commit's MessageListLoader (a ListLoader) against the API stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PagedLoaderTest {

    @Rule
    public StubServerRule api = new StubServerRule();

    public JsonObject ann;

    @Before
    public void annHasSixteenFollowMessages() throws Exception {
        UserSession.mInstance = null;
        ann = api.newUser("ann");
        String bob = api.newUser("bob").get("token").getAsString();
        for (int i = 0; i < 16; i++) {
            api.call("/api/user/follow", bob, "userid", ann.get("id").getAsString(), "action", "1");
            api.call("/api/user/follow", bob, "userid", ann.get("id").getAsString(), "action", "2");
        }
        RequestLayerTest.loginAs(ann);
    }

    public static List<String> ids(ApiResponse<PageResult<MessageBean>> page) {
        List<String> ids = new ArrayList<>();
        for (MessageBean m : page.data.getArray()) {
            ids.add(m.id);
        }
        return ids;
    }

    @Test
    public void firstPageThenSecondPage() throws Exception {
        MessageListLoader loader = new MessageListLoader(new Host());
        loader.messageType = MessageBean.MessageType.addfriend;
        Recorder<PageResult<MessageBean>> cb = new Recorder<>();

        loader.refresh(false, cb);
        StubServerRule.await(cb::answered);
        List<String> first = ids(cb.success);
        assertEquals(15, first.size());
        assertEquals(2, loader.pageIndex);

        cb.clear();
        cb.setLoadType(LoadType.NextPage);
        loader.load(cb);
        StubServerRule.await(cb::answered);
        List<String> second = ids(cb.success);
        assertEquals(1, second.size());
        assertFalse(first.contains(second.get(0)));
        assertEquals(3, loader.pageIndex);

        // newest first: the last row of page 2 is the oldest message
        JsonArray all = api.call("/api/user/message", ann.get("token").getAsString(), "type", "4",
                "pageindex", "1", "pagesize", "20").getAsJsonArray("msglist");
        assertEquals(all.get(15).getAsJsonObject().get("id").getAsString(), second.get(0));
    }

    @Test
    public void refusedPageDoesNotMoveToTheNextPage() throws Exception {
        MessageListLoader loader = new MessageListLoader(new Host());
        loader.messageType = MessageBean.MessageType.addfriend;
        Recorder<PageResult<MessageBean>> cb = new Recorder<>();
        loader.refresh(false, cb);
        StubServerRule.await(cb::answered);
        assertTrue(cb.success.result.success);

        // the session ends on the server before page 2 is asked
        api.call("/api/user/logout", ann.get("token").getAsString());
        cb.clear();
        cb.setLoadType(LoadType.NextPage);
        loader.load(cb);
        StubServerRule.await(cb::answered);

        assertFalse(cb.success.result.success);
        assertEquals("1001", cb.success.result.code);
        assertNull(cb.success.data);
        // no page came, so the next load asks page 2 again
        assertEquals(2, loader.pageIndex);
    }
}
