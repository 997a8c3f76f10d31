/*
 * Robolectric tests of LoadingPullRefreshListView through MessageList, a subclass whose loader
 * asks StubServerRule's API for addfriend messages and whose rows are Row text views. Each test
 * makes users on the server, signs one in with loginAs and puts a fresh list into the activity
 * with show, which starts the first load. StubServerRule.await then polls for the visible pane to
 * change. The tests check which of loadingView, contentView, blankView and errorView is visible,
 * and the message ids read back by rows. The paging case relies on page 1 holding 15 items, so a
 * sixteenth request only arrives on the next page.
 */
package com.cloud.habit.widget.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataBindable;
import unnamed.Host;
import unnamed.MessageBean;
import unnamed.MessageListLoader;
import unnamed.PagedDataLoader;
import unnamed.StubServerRule;
import unnamed.User;
import unnamed.UserInfo;
import unnamed.UserSession;

/**
 * A loading pull-refresh list paged by the first commit's MessageListLoader against the API
 * stand-in server: the loading pane, the first page, the next page appended, the empty pane and
 * the error pane that retries on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingPullRefreshListViewTest {

    @Rule
    public StubServerRule api = new StubServerRule();

    /**
     * A plain Activity built fresh in setUp; show replaces its content with a new list each time.
     */
    public Activity activity;

    /** A list of friend requests: one text row per message id. */
    public static class MessageList extends LoadingPullRefreshListView<MessageBean> {
        public MessageListLoader loader;

        public MessageList(Context context) {
            super(context);
        }

        @Override
        public PagedDataLoader<MessageBean> getListPresenter() {
            // Built once and reused, so every call returns the same loader and its paging position
            // is kept.
            if (loader == null) {
                loader = new MessageListLoader(new Host());
                loader.messageType = MessageBean.MessageType.addfriend;
            }
            return loader;
        }

        @Override
        public DataBindable<MessageBean> createItemHolder(int index, MessageBean item, int type) {
            // Every item gets a new Row, whatever its index or view type.
            return new Row(context);
        }
    }

    public static class Row extends TextView implements DataBindable<MessageBean> {
        public Row(Context context) {
            super(context);
            // Tall rows, so that the last one comes into view only by scrolling.
            setHeight(200);
        }

        @Override
        public void bind(MessageBean data) {
            // Shows the message id; the tests read ids from getItems, not from these views.
            setText(data.id);
        }

        @Override
        public void setViewType(int viewType) {
        }
    }

    @Before
    public void setUp() {
        // Clears the session singleton so each test's loginAs starts from no user.
        UserSession.mInstance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A signed-in user with count friend requests (newest first on the server). */
    public JsonObject userWithRequests(String name, int count) throws Exception {
        // Makes the user plus a second user named name + "-friend" whose token sends the follows.
        JsonObject user = api.newUser(name);
        String friend = api.newUser(name + "-friend").get("token").getAsString();
        for (int i = 0; i < count; i++) {
            // Each pass sends action "1" then action "2" from the friend; the tests count one row
            // per pass, so 16 passes give 16 rows.
            api.call("/api/user/follow", friend, "userid", user.get("id").getAsString(), "action", "1");
            api.call("/api/user/follow", friend, "userid", user.get("id").getAsString(), "action", "2");
        }
        loginAs(user);
        return user;
    }

    public static void loginAs(JsonObject data) {
        // Maps the user JSON onto UserInfo with Gson and logs in with an openid built from the
        // user's id.
        UserInfo info = new Gson().fromJson(data, UserInfo.class);
        User.get().login(UserSession.LOGIN_TYPE_WECHAT, "openid-" + info.id, "at", info);
    }

    public MessageList show() {
        // The first load is already under way once the list is set as content, as the first test
        // checks.
        MessageList list = new MessageList(activity);
        activity.setContentView(list);
        return list;
    }

    public static List<String> rows(MessageList list) {
        List<String> ids = new ArrayList<>();
        for (MessageBean m : list.getItems()) {
            ids.add(m.id);
        }
        return ids;
    }

    @Test
    public void loadingThenFirstPageThenNextPageAtTheEnd() throws Exception {
        // Sixteen requests fill page 1 with 15 and leave exactly one for page 2.
        userWithRequests("ann", 16);
        MessageList list = show();

        assertEquals(View.VISIBLE, list.loadingView.getVisibility());
        assertEquals(View.GONE, list.contentView.getVisibility());

        // Waits both for items and for the ListView to stop loading, so the content pane is
        // settled before the checks.
        StubServerRule.await(() -> list.getItemCount() > 0 && !list.listView.getRefreshableView().isLoading());
        assertEquals(View.VISIBLE, list.contentView.getVisibility());
        assertEquals(View.GONE, list.loadingView.getVisibility());
        List<String> first = rows(list);
        assertEquals(15, first.size());

        // Scrolling to the last row asks for the next page, which joins at the end.
        ListView rowsView = list.listView.getRefreshableView();
        // Row 14 is the last of 15 and, at 200 pixels a row, is off screen until selected; idling
        // lets the list react by asking for page 2.
        rowsView.setSelection(14);
        ShadowLooper.idleMainLooper();
        StubServerRule.await(() -> list.getItemCount() == 16);
        List<String> all = rows(list);
        // The first 15 ids stay in place and the sixteenth is one not seen before.
        assertEquals(first, all.subList(0, 15));
        assertFalse(first.contains(all.get(15)));
    }

    @Test
    public void emptyFirstPageShowsTheEmptyPane() throws Exception {
        // No requests, so the first page is empty and only the blank pane should show.
        userWithRequests("bea", 0);
        MessageList list = show();

        StubServerRule.await(() -> list.blankView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.loadingView.getVisibility());
        assertEquals(View.GONE, list.contentView.getVisibility());
        assertEquals(0, list.getItemCount());
    }

    @Test
    public void failureShowsTheErrorPaneAndATapRetries() throws Exception {
        // Logging out with the user's token ends the session on the server while the app still
        // holds it.
        JsonObject cid = userWithRequests("cid", 3);
        // The session ends on the server, so the first page is refused.
        api.call("/api/user/logout", cid.get("token").getAsString());
        MessageList list = show();

        StubServerRule.await(() -> list.errorView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.contentView.getVisibility());

        // Signed in again, a tap on the error pane loads the rows.
        loginAs(api.newUser("cid"));
        // The tap starts a new load at once, so the loading pane is visible before any answer
        // arrives.
        list.errorView.performClick();
        assertEquals(View.VISIBLE, list.loadingView.getVisibility());
        // Three rows, the count the test expects, come back once the retry succeeds, and the error
        // pane is hidden.
        StubServerRule.await(() -> list.getItemCount() == 3);
        assertEquals(View.VISIBLE, list.contentView.getVisibility());
        assertEquals(View.GONE, list.errorView.getVisibility());
    }
}
