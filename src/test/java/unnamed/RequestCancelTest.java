/*
 * Checks that cancelling a request whose server never replies ends it through onCancel with code
 * 1010, drops it from the host, and delivers no later answer or page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;

/**
 * A request still waiting for its reply when its host goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestCancelTest {

    @After
    public void unset() {
        // Without clearing, later tests in the same JVM would still aim at the closed socket.
        System.clearProperty(RequestImpl.SERVER_PROPERTY);
    }

    @Test
    public void hostCancelEndsWaitingRequestWithoutAnswer() throws Exception {
        // a server that takes the connection and never answers
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty(RequestImpl.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            Host host = new Host();
            MessageListLoader loader = new MessageListLoader(host);
            loader.messageType = MessageBean.MessageType.addfriend;
            Recorder<PageResult<MessageBean>> cb = new Recorder<>();

            loader.refresh(false, cb);
            // The refresh registered exactly one task with the host.
            assertEquals(1, host.live.size());
            host.live.get(0).cancel(); // what BaseActivity.onDestroy does with its tasks
            StubServerRule.await(() -> cb.cancelled != null);

            assertEquals(1010, cb.cancelled.code);
            assertTrue(host.live.isEmpty());
            // The pause and looper run give any late reply time to be posted and delivered before
            // checking that none came.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            assertFalse(cb.answered());
            assertEquals(1, loader.pageIndex);
        }
    }
}
