/*
 * Runs the discovery tab's screens under Robolectric against the HTTP server that StubServerRule
 * starts for each test. The app runs signed in as ann, while bob's habits, records and follows are
 * seeded through api.call with his token. Robolectric records an activity start without launching
 * it, so each test reads the started intent from the shadow and builds the next screen from it by
 * hand. Answers reach the screens only after the clicks return, so each step waits with
 * StubServerRule.await before it asserts.
 */
package com.cloud.habit.app.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.cloud.habit.R;
import com.cloud.habit.activity.VideoPlayerActivity;
import com.cloud.habit.activity.ZoomImageActivity;
import com.cloud.habit.app.activity.MainActivity;
import com.cloud.habit.app.activity.friend.SocialScreensTest;
import com.cloud.habit.app.activity.friend.UserInfoActivity;
import com.cloud.habit.app.activity.habit.RecordCommentActivity;
import com.cloud.habit.app.activity.habit.RecordListActivity;
import com.cloud.habit.app.view.HabitRowJobsTest;
import com.cloud.habit.app.view.record.ListHeader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import habitserver.Store;

import unnamed.BaseItemView;
import unnamed.FeedItem;
import unnamed.HabitInfo;
import unnamed.HotHabitPic1Holder;
import unnamed.HotHabitVideoItem;
import unnamed.RequestLayerTest;
import unnamed.StubServerRule;
import unnamed.UserInfo;
import unnamed.UserSession;

/**
 * The discovery tab against the API stand-in server: the hot list, its sort and its followed tab,
 * the search for habits and users, and what a hot row leads to: the record's picture and video,
 * its comments, and the habit's records, whose header follows the habit and opens its author.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryScreensTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own rule and
     * its own server with an empty store.
     */
    @Rule
    public StubServerRule api = new StubServerRule();

    /**
     * The JSON the server returned for each new user; tests read its "token" for api.call and its
     * "id" to compare with what the screens show.
     */
    public JsonObject ann;
    public JsonObject bob;

    @Before
    public void annIsSignedIn() throws Exception {
        // Clearing the session singleton keeps a session left by an earlier test in the same
        // process from leaking in before ann logs in.
        UserSession.mInstance = null;
        ann = api.newUser("ann");
        bob = api.newUser("bob");
        RequestLayerTest.loginAs(ann);
    }

    /** A new habit of bob's; its id. */
    public String bobHabit(String name) throws Exception {
        // Picks the first type on page 1 of the top-level habit types (pid 0), so the test needs
        // no fixed type id from the server.
        String token = bob.get("token").getAsString();
        String type = api.call("/api/habit/types", token, "pid", "0", "pageindex", "1", "pagesize", "15")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        // The server's create answer carries the new habit under data.id, which the callers use as
        // the habitid for share and follow.
        return api.call("/api/habit/create", token, "type", type, "name", name, "period", "30")
                .getAsJsonObject("data").get("id").getAsString();
    }

    /** A habit of bob's with one text record; its id. */
    public String bobPosts(String name, String word) throws Exception {
        String id = bobHabit(name);
        // Posts one text record, the "word", on the habit as bob; it is this record that makes the
        // habit appear in the hot list.
        api.call("/api/habit/share", bob.get("token").getAsString(), "habitid", id, "word", word);
        return id;
    }

    /** The main screen on its discovery tab, once the hot list shows the given number of habits. */
    public static MainActivity discoveryTab(int habits) throws Exception {
        // setup() takes the activity through create, start and resume; tab02 is the discovery tab,
        // whose view is read as discoveryView.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.tab02).performClick();
        // Waits for the view, then its hot list, then an exact count, so discoveryTab(2) returns
        // only after both seeded habits have loaded.
        StubServerRule.await(() -> a.discoveryView != null && a.discoveryView.allList != null
                && a.discoveryView.allList.getItemCount() == habits);
        // Runs the work still posted to the main looper, so the rows' views are bound before the
        // tests look for them.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Keeps the list's order, so toString gives a text such as "[Run, Read]" that checks the order
     * in a single assert.
     */
    public static ArrayList<String> names(ArrayList<HabitInfo> habits) {
        ArrayList<String> names = new ArrayList<>();
        for (HabitInfo h : habits) {
            names.add(h.name);
        }
        return names;
    }

    @Test
    public void hotListLoadsTheSortScreenReordersItAndTheFollowedTabFilters() throws Exception {
        String read = bobPosts("Read", "p. 40");
        Thread.sleep(1100); // records are timed in seconds: Run's is the newer one
        bobPosts("Run", "5 km");
        // cara's follow gives Read one follower while ann still follows nothing, so the sort by
        // hot has something to tell apart and the followed tab starts empty for ann.
        JsonObject cara = api.newUser("cara");
        api.call("/api/habit/follow", cara.get("token").getAsString(), "habitid", read, "action", "1");

        MainActivity a = discoveryTab(2);
        // Before any sort the newest record comes first: Run was shared about a second after Read.
        assertEquals("[Run, Read]", names(a.discoveryView.allList.getItems()).toString());
        // The first BaseItemView found shows "5 km", which confirms it is Run's row and that the
        // row shows the record's word.
        BaseItemView row = HabitRowJobsTest.find(a.discoveryView.allList, BaseItemView.class);
        assertEquals("5 km", row.tvcontent.getText().toString());

        a.discoveryView.imgsort.performClick();
        ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        // The sort screen is started for a result under this request code, and it is this code
        // that routes the answer back to the discovery view.
        assertEquals(1008, open.requestCode);
        SortActivity sort = Robolectric.buildActivity(SortActivity.class, open.intent).setup().get();
        sort.btnsort2.performClick();
        assertTrue(sort.isFinishing());
        // Hands the sort screen's result code and intent to the main screen as its activity
        // result; without this the hot list is never reloaded in the new order.
        shadowOf(a).receiveResult(open.intent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        // hot: Read has a follower
        StubServerRule.await(() -> "[Read, Run]".equals(names(a.discoveryView.allList.getItems()).toString()));

        // the followed tab: only what ann follows, and no sort there
        api.call("/api/habit/follow", ann.get("token").getAsString(), "habitid", read, "action", "1");
        // Page 2 of the hot container is the followed tab; ann's follow was made on the server
        // just before, so this tab's own load picks it up.
        a.discoveryView.uvhotcontainer.selectPage(2);
        StubServerRule.await(() -> a.discoveryView.followList.getItemCount() == 1);
        assertEquals("Read", a.discoveryView.followList.getItems().get(0).name);
        assertEquals(View.GONE, a.discoveryView.imgsort.getVisibility());
    }

    @Test
    public void searchFindsAHabitAndAUser() throws Exception {
        bobPosts("Read", "p. 40");
        bobPosts("Run", "5 km");
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();

        // "rea" in lower case finds "Read" and not "Run", so the habit search matches a part of
        // the name without regard to case.
        s.tvkeyword.setText("rea");
        s.tvkeyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StubServerRule.await(() -> s.habitResults.getItemCount() == 1);
        assertEquals("Read", s.habitResults.getItems().get(0).name);

        // the user page takes the keyword in the field when it is selected
        s.tvkeyword.setText("bo");
        s.uvsearchcontainer.selectPage(1);
        StubServerRule.await(() -> s.userResults.getItemCount() == 1);
        UserInfo found = s.userResults.getItems().get(0);
        // The user found is bob by id as well as by nick, so the row carries the server's user id.
        assertEquals(bob.get("id").getAsString(), found.id);
        assertEquals("bob", found.nick);
    }

    @Test
    public void commentOnAHotRecordReachesTheServerAndTheCommentList() throws Exception {
        String read = bobPosts("Read", "p. 40");
        MainActivity a = discoveryTab(1);
        BaseItemView row = HabitRowJobsTest.find(a.discoveryView.allList, BaseItemView.class);
        // The comment button of the hot row opens the comment screen for that row's record.
        row.tvcomment.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(RecordCommentActivity.class.getName(), open.getComponent().getClassName());

        RecordCommentActivity c = Robolectric.buildActivity(RecordCommentActivity.class, open).setup().get();
        StubServerRule.await(() -> c.lstdata.state == 4); // no comments yet: the list has loaded, empty
        c.uvinput.tvcontent.setText("Well done");
        // The send button posts the text from the input view; the list is then reloaded with it.
        c.uvinput.btnsend.performClick();
        StubServerRule.await(() -> c.lstdata.getItemCount() == 1);
        // Rows of this list are cast to FeedItem.Author, which carries the comment's word and its
        // writer's username.
        FeedItem.Author shown = (FeedItem.Author) c.lstdata.getItems().get(0);
        assertEquals("Well done", shown.word);
        assertEquals("ann", shown.username);
        // a comment earns a plain score (its rule has no daily limit): the score popup shows it
        Intent popup = shadowOf(c).getNextStartedActivity();
        assertEquals(com.cloud.habit.app.activity.habit.ScoreActivity.class.getName(), popup.getComponent().getClassName());
        com.cloud.habit.app.activity.habit.ScoreActivity score = Robolectric.buildActivity(
                com.cloud.habit.app.activity.habit.ScoreActivity.class, popup).setup().get();
        // The popup's progress text is built from the task_score string with the task_type_2 label
        // and 2 as its arguments.
        assertEquals(score.getString(R.string.task_score, score.getString(R.string.task_type_2), 2),
                score.tvprogress.getText().toString());

        // The comment screen's "id" extra is used as the shareid, so it holds the record's share
        // id; bob reads the log with his own token.
        JsonArray logs = api.call("/api/share/commentlog", bob.get("token").getAsString(), "shareid",
                open.getStringExtra("id"), "pageindex", "1", "pagesize", "15").getAsJsonArray("logs");
        assertEquals(1, logs.size());
        assertEquals("Well done", logs.get(0).getAsJsonObject().get("comment").getAsString());
        // the hot row counts it (the comment broadcast)
        StubServerRule.await(() -> a.discoveryView.allList.getItems().get(0).recentcomment == 1);
        // The hot row's item id is the habit id that bobPosts returned, so the count seen is on
        // Read's row.
        assertEquals(read, a.discoveryView.allList.getItems().get(0).id);
    }

    @Test
    public void recordListHeaderFollowsAndUnfollowsTheHabitAndOpensItsAuthor() throws Exception {
        String read = bobPosts("Read", "p. 40");
        MainActivity a = discoveryTab(1);
        // A click on the hot row itself, not on one of its buttons, opens the habit's record list.
        HabitRowJobsTest.find(a.discoveryView.allList, BaseItemView.class).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(RecordListActivity.class.getName(), open.getComponent().getClassName());

        RecordListActivity r = Robolectric.buildActivity(RecordListActivity.class, open).setup().get();
        StubServerRule.await(() -> r.lstdata.getItemCount() == 1);
        // The header is bound by posted work once the records arrive, so the looper is idled
        // before it is looked up.
        ShadowLooper.idleMainLooper();
        ListHeader header = HabitRowJobsTest.find(r.lstdata, ListHeader.class);
        // With no follow yet the button shows the habit_record_unfollow label; after a follow it
        // shows habit_record_followed.
        assertEquals(r.getString(R.string.habit_record_unfollow), header.btnfollow.getText().toString());

        header.btnfollow.performClick();
        StubServerRule.await(() -> r.getString(R.string.habit_record_followed).equals(header.btnfollow.getText().toString()));
        // followStatus reads the server's own answer, so the click is checked as a stored follow
        // and not only as a button label.
        assertEquals(1, followStatus(read));

        // unfollowing asks first
        header.btnfollow.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirming dialog's OK button is found by its text; the unfollow request goes out
        // only after this click.
        HabitRowJobsTest.findText(dialog.getWindow().getDecorView(), r.getString(R.string.dialog_ok)).performClick();
        StubServerRule.await(() -> r.getString(R.string.habit_record_unfollow).equals(header.btnfollow.getText().toString()));
        assertEquals(0, followStatus(read));

        // the author's name opens his profile
        header.tvnick.performClick();
        Intent profile = shadowOf(r).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries bob's user id under "id", taken from the habit's author.
        assertEquals(bob.get("id").getAsString(), profile.getStringExtra("id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hotRecordPictureOpensTheGalleryAndItsVideoThePlayer() throws Exception {
        String token = bob.get("token").getAsString();
        // The upload is put straight into the server's store, so /files/page.png serves a red 60
        // by 40 PNG to the app.
        Store.Upload page = new Store.Upload();
        page.name = "page.png";
        page.contentType = "image/png";
        page.bytes = SocialScreensTest.png(Color.RED, 60, 40);
        api.server.store().uploads.put(page.name, page);
        String picture = api.server.baseUrl() + "/files/page.png";
        String video = api.server.baseUrl() + "/files/run.mp4";
        String read = bobHabit("Read");
        // The picture's URL goes into the record as imgurl; the second record carries a videourl
        // and a videothumb.
        api.call("/api/habit/share", token, "habitid", read, "word", "p. 80", "imgurl", picture);
        String run = bobHabit("Run");
        api.call("/api/habit/share", token, "habitid", run, "word", "5 km", "videourl", video,
                "videothumb", api.server.baseUrl() + "/files/run.jpg");
        MainActivity a = discoveryTab(2);
        // both rows on show
        a.discoveryView.allList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // The list is laid out 4000 px tall so the adapter makes views for both rows, which find
        // then looks up by their view class.
        a.discoveryView.allList.layout(0, 0, 1080, 4000);
        HotHabitPic1Holder pictureRow = HabitRowJobsTest.find(a.discoveryView.allList, HotHabitPic1Holder.class);
        HotHabitVideoItem videoRow = HabitRowJobsTest.find(a.discoveryView.allList, HotHabitVideoItem.class);

        videoRow.imgpic1.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the record's video URL unchanged under "url".
        assertEquals(video, play.getStringExtra("url"));

        // the row shows the picture before the viewer opens it
        SocialScreensTest.awaitTicking(() -> pictureRow.imgpic1.loadState > 1);
        // Pixel (0,0) red shows the row decoded the served PNG; NATIVE graphics mode makes
        // Robolectric draw real pixels.
        assertEquals(Color.RED, SocialScreensTest.shown(pictureRow.imgpic1).getPixel(0, 0));
        pictureRow.imgpic1.performClick();
        Intent zoom = shadowOf(a).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        ZoomImageActivity z = Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup().get();
        // The viewer receives the same URL the record was shared with; totalText shows "1" for the
        // single picture.
        assertEquals(picture, z.imageUrls[0]);
        assertEquals("1", z.totalText.getText().toString());
        SocialScreensTest.awaitTicking(() -> z.zoomLayout.getCurrentBitmap() != null);
        // middleOf draws the screen twice, around a 300 ms step of the looper, so the viewer's
        // cross-fade has ended before the centre pixel is read.
        assertEquals(Color.RED, SocialScreensTest.middleOf(z));
    }

    /** The habit's followstatus as ann's session sees it on the server. */
    public int followStatus(String habitId) throws Exception {
        // Asks the server for the habit with ann's token, so followstatus is the follow state of
        // ann's session.
        return api.call("/api/habit/info", ann.get("token").getAsString(), "habitid", habitId)
                .getAsJsonObject("data").get("followstatus").getAsInt();
    }
}
