/*
 * Checks that a next-page load the server refuses leaves the loader on the page it asked for.
 * Setup makes two users on the test server, sends sixteen pairs of follow calls from bob to ann,
 * and signs ann in locally. The test then loads page 1, logs ann out on the server, and asks for
 * the next page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // Clears the static session so this test's sign-in does not meet one left by an earlier
        // test.
        UserSession.mInstance = null;
        ann = api.newUser("ann");
        String bob = api.newUser("bob").get("token").getAsString();
        for (int i = 0; i < 16; i++) {
            api.call("/api/user/follow", bob, "userid", ann.get("id").getAsString(), "action", "1");
            api.call("/api/user/follow", bob, "userid", ann.get("id").getAsString(), "action", "2");
        }
        RequestLayerTest.loginAs(ann);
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
        // Without clearing, await would return at once on the first page's answer.
        cb.clear();
        cb.setLoadType(LoadType.NextPage);
        loader.load(cb);
        StubServerRule.await(cb::answered);

        // The refusal comes through onSuccess with a failed result and no data.
        assertFalse(cb.success.result.success);
        assertEquals("1001", cb.success.result.code);
        assertNull(cb.success.data);
        // no page came, so the next load asks page 2 again
        assertEquals(2, loader.pageIndex);
    }
}
