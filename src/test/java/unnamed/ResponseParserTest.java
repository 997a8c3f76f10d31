/*
 * Checks that a reused CodeMsgParser takes each reply's own code and message, and that the message
 * list parser drops a row it cannot read instead of repeating the previous one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reply parsers of the first commit (JsonResponseParser, JsonArrayRequest).
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void refusalAfterSuccessReadsAsRefusalOnAReusedParser() {
        CodeMsgParser parser = new CodeMsgParser();
        parser.parseResponse("{\"code\":\"0\",\"msg\":\"\"}");
        assertTrue(parser.success);

        parser.parseResponse("{\"code\":\"-10\",\"msg\":\"bind WeChat first\"}");

        assertFalse(parser.success);
        assertEquals("-10", parser.code);
        assertEquals("bind WeChat first", parser.message);
    }

    @Test
    public void unreadableRowIsDroppedNotReplacedByThePreviousOne() {
        // A loader with no host, used only for its parser; nothing is sent.
        ApiResult<PageResult<MessageBean>> parser = new MessageListLoader(null).createRequest();

        // The test expects the second row's time to be unparseable, so only row 7 remains.
        PageResult<MessageBean> page = parser.parseResponse(
                "{\"code\":\"0\",\"msg\":\"\",\"msglist\":[{\"id\":\"7\"},{\"id\":\"8\",\"time\":\"late\"}]}");

        assertEquals(1, page.getArray().size());
        assertEquals("7", page.getArray().get(0).id);
    }
}
