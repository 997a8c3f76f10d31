/*
 * Drives the habit screens under Robolectric against the server that StubServerRule runs for each
 * test, and checks both what the views show and what the server then holds. The @Before method
 * resets the session, signs in ann and stores the first top-level category id in typeId.
 * createHabit builds on that id to make one of ann's habits through HabitApi2. Most tests build an
 * activity, click a view, take the Intent that the click started, and build the next activity from
 * it. Where a screen hands a result back, the test passes it to the caller with receiveResult.
 * StubServerRule.await polls until the asynchronous loads and posts have finished, and api.call
 * reads the server state back.
 */
package com.cloud.habit.app.activity.habit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.activity.AlbumActivity;
import com.cloud.habit.activity.PhotoChooserActivity;
import com.cloud.habit.activity.VideoRecorderActivity;
import com.cloud.habit.activity.ZoomImageActivity;
import com.cloud.habit.app.activity.MainActivity;
import com.cloud.habit.app.activity.MyHabitActivity;
import com.cloud.habit.app.activity.friend.SocialScreensTest;
import com.cloud.habit.app.activity.friend.UserInfoActivity;
import com.cloud.habit.app.activity.user.FollowHabitActivity;
import com.cloud.habit.app.view.HabitRowJobsTest;
import com.cloud.habit.app.view.record.ListHeader;
import com.cloud.habit.widget.album.AlbumItem;
import com.cloud.habit.widget.album.BucketItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;

import unnamed.ChallengeItemView;
import unnamed.ChatRecordItem;
import unnamed.FeedItem;
import unnamed.FollowMenuView;
import unnamed.HabitApi2;
import unnamed.HabitInfo;
import unnamed.HabitType;
import unnamed.Host;
import unnamed.Recorder;
import unnamed.RequestLayerTest;
import unnamed.SignFooterView;
import unnamed.SignItem;
import unnamed.StubServerRule;
import unnamed.TaskInfo;
import unnamed.TypeGridItemView;
import unnamed.UserSession;

/**
 * The habit screens against the API stand-in server: creating a habit, its sign screen and
 * signing today, adding a record with a picture, the category list, the task and share panels,
 * my habit's record list (share, followers), the followed habits, a category's habits, the
 * challenge page, scanning a user's code.
 */
@RunWith(RobolectricTestRunner.class)
public class HabitScreensTest {

    /**
     * JUnit creates a new test-class instance for each test method, so each test gets its own rule
     * with its own users and habits.
     */
    @Rule
    public StubServerRule api = new StubServerRule();

    /**
     * The signed-in user's JSON; its token authorises each api.call made as ann, and its id names
     * ann in list queries.
     */
    public JsonObject ann;
    /**
     * The category id, kept as a string because it comes straight from the JSON; TypeHabitActivity
     * needs it as an int, so that test parses it.
     */
    public String typeId;

    /**
     * Runs before each test; later tests rely on ann being logged in and typeId being set.
     */
    @Before
    public void annIsSignedIn() throws Exception {
        // Clears the static session first, so the login below does not reuse a session left over
        // from an earlier test.
        UserSession.mInstance = null;
        ann = api.newUser("ann");
        RequestLayerTest.loginAs(ann);
        // A pid of "0" asks for the top-level categories; only the first page of 15 is fetched,
        // and only its first entry is used.
        JsonArray types = api.call("/api/habit/types", ann.get("token").getAsString(), "pid", "0",
                "pageindex", "1", "pagesize", "15").getAsJsonArray("data");
        typeId = types.get(0).getAsJsonObject().get("id").getAsString();
    }

    /**
     * Creates a habit for ann and returns its id, taken as the first entry of ann's habit list.
     * Each test calls this at most once, so that list holds just the new habit.
     */
    public String createHabit(String name) throws Exception {
        Recorder<Void> cb = new Recorder<>();
        // Makes a normal habit with a period of 30, which is why the sign screen later shows
        // exactly 30 days.
        new HabitApi2(new Host()).createHabitCrate(typeId, name, HabitType.normal, 30, cb);
        // Blocks until the callback has been answered, then fails with the server's own message if
        // the create did not succeed.
        StubServerRule.await(cb::answered);
        assertTrue(cb.success.result.message, cb.success.result.success);
        JsonArray list = api.call("/api/habit/habitlist", ann.get("token").getAsString(), "userid",
                ann.get("id").getAsString(), "pageindex", "1", "pagesize", "15").getAsJsonArray("habit");
        return list.get(0).getAsJsonObject().get("id").getAsString();
    }

    @Test
    public void signScreenShowsTheDaysAndSignsToday() throws Exception {
        String id = createHabit("Run");
        Intent intent = new Intent().putExtra("id", id);
        // setup() takes the activity through create, start and resume, so its loads begin here.
        ActivityController<SignActivity> c = Robolectric.buildActivity(SignActivity.class, intent).setup();
        SignActivity act = c.get();
        // The habit field is only set once the habit's info has come back from the server, so the
        // checks below must wait for it.
        StubServerRule.await(() -> act.habit != null);

        ArrayList<SignItem> days = act.lstdata.getItems();
        // The 30 items follow from the 30-day period; item 0 is flagged as the current day and is
        // not yet signed.
        assertEquals(30, days.size());
        assertTrue(days.get(0).current);
        assertFalse(days.get(0).signed);
        assertEquals("Run", act.titlebar.titleText.getText().toString());

        // Without an explicit measure and layout the list creates no child views, and
        // getChildCount would return 0.
        act.lstdata.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        act.lstdata.layout(0, 0, 1080, 1920);
        // Takes the first HabitSignItem child, which matches item 0, the day flagged as current.
        unnamed.HabitSignItem today = null;
        for (int i = 0; i < act.lstdata.getChildCount(); i++) {
            if (act.lstdata.getChildAt(i) instanceof unnamed.HabitSignItem) {
                today = (unnamed.HabitSignItem) act.lstdata.getChildAt(i);
                break;
            }
        }
        assertNotNull(today);
        today.imgsign.performClick();
        // Clicking the sign image sends the request; the item's signed flag only flips after the
        // server answers. The count is then checked in the local habit and again on the server.
        StubServerRule.await(() -> days.get(0).signed);
        assertEquals(1, act.habit.signday);
        JsonObject info = api.call("/api/habit/info", ann.get("token").getAsString(), "habitid", id)
                .getAsJsonObject("data");
        assertEquals(1, info.get("signday").getAsInt());
    }

    @Test
    public void createScreenGetsTheCategories() throws Exception {
        ActivityController<CreateActivity> c = Robolectric.buildActivity(CreateActivity.class).setup();
        CreateActivity act = c.get();
        // The categories load asynchronously; the tab titles are built in the same order as
        // habitTypes, so title 0 matches category 0.
        StubServerRule.await(() -> act.habitTypes != null);
        assertFalse(act.habitTypes.isEmpty());
        assertEquals(act.habitTypes.get(0).name, act.uvtypebar.titles[0]);
    }

    @Test
    public void taskShareAndTypeScreensOpen() throws Exception {
        // Type 2 with total 3 and current 1 should give a progress bar with max 3 and progress 1.
        TaskInfo task = new TaskInfo();
        task.type = 2;
        task.total = 3;
        task.current = 1;
        task.score = 5;
        TaskProgressActivity t = Robolectric.buildActivity(TaskProgressActivity.class,
                new Intent().putExtra("entity", task)).setup().get();
        assertEquals(3, t.pbprogress.getMax());
        assertEquals(1, t.pbprogress.getProgress());

        HabitInfo habit = new HabitInfo();
        habit.name = "Read";
        habit.typename = "Study";
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("entity", habit)).setup().get();
        // Tapping the share target must leave the share screen open rather than finish it.
        s.imgwechat.performClick();
        assertFalse(s.isFinishing());

        TypeHabitActivity th = Robolectric.buildActivity(TypeHabitActivity.class,
                new Intent().putExtra("type", Integer.parseInt(typeId)).putExtra("name", "Study")).setup().get();
        assertEquals("Study", th.titlebar.titleText.getText().toString());
        // Runs the main-thread work still queued by these three screens before the test ends.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeListShowsTheHabitsAndOpensCreate() throws Exception {
        createHabit("Swim");
        // A bare Activity hosts the home ListView on its own, without MainActivity and its tabs.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.cloud.habit.app.view.home.ListView list = new com.cloud.habit.app.view.home.ListView(host);
        host.setContentView(list);
        // One item is expected, because Swim is ann's only habit.
        StubServerRule.await(() -> list.getItemCount() == 1);
        assertEquals("Swim", list.getItems().get(0).name);

        // The create button starts CreateActivity for a result with request code 1005, which is
        // how the home list learns about a new habit.
        list.createButton.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult next =
                org.robolectric.Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CreateActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1005, next.requestCode);
    }

    @Test
    public void createScreenCreatesTheHabitAndTheHomeListShowsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // both home pages have loaded (the challenge page, not on show, with nothing)
        StubServerRule.await(() -> main.homeTabView.habitList != null && main.homeTabView.challengeList.state == 4);
        // Records the started intent and its request code, so the result can later be sent back to
        // MainActivity under the same request.
        main.homeTabView.habitList.createButton.performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();

        CreateActivity act = Robolectric.buildActivity(CreateActivity.class, open.intent).setup().get();
        // The first tab's grid is filled by a second request for that tab's sub-types; the idle
        // that follows lets its adapter post its rows.
        StubServerRule.await(() -> act.firstGrid != null && act.firstGrid.getItems() != null
                && !act.firstGrid.getItems().isEmpty());
        ShadowLooper.idleMainLooper();
        // the first tab's grid holds that tab's sub-types
        JsonArray subTypes = api.call("/api/habit/types", ann.get("token").getAsString(), "pid",
                act.habitTypes.get(0).id, "pageindex", "1", "pagesize", "15").getAsJsonArray("data");
        // Compares the grid with the server's own answer for the first category, both its size and
        // the id of its first entry.
        assertEquals(subTypes.size(), act.firstGrid.getItems().size());
        assertEquals(subTypes.get(0).getAsJsonObject().get("id").getAsString(), act.firstGrid.getItems().get(0).id);
        // An AT_MOST height lets the grid size itself to its cells, and the layout call makes them
        // exist as child views.
        act.firstGrid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        act.firstGrid.layout(0, 0, 1080, 1920);
        // Clicking the first cell selects that sub-type; its name must later come back as the
        // habit's typename.
        TypeGridItemView cell = HabitRowJobsTest.find(act.firstGrid, TypeGridItemView.class);
        cell.performClick();
        act.tvname.setText("Swim");
        // Switches to challenge mode and a 60-day period, which the server must then report as a
        // period of 60.
        act.btnmodechallenge.performClick();
        act.imgperiod60.performClick();
        act.btncreate.performClick();
        // The screen only finishes after the server has accepted the create, and it finishes with
        // RESULT_OK.
        StubServerRule.await(act::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

        JsonObject habit = api.call("/api/habit/habitlist", ann.get("token").getAsString(), "userid",
                ann.get("id").getAsString(), "pageindex", "1", "pagesize", "15").getAsJsonArray("habit")
                .get(0).getAsJsonObject();
        assertEquals("Swim", habit.get("name").getAsString());
        assertEquals(60, habit.get("period").getAsInt());
        assertEquals(cell.data.name, habit.get("typename").getAsString());

        // Sends RESULT_OK back to MainActivity under the same intent. That makes both home lists
        // reload, and because Swim was made in challenge mode, it shows on both.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);
        StubServerRule.await(() -> main.homeTabView.habitList.getItemCount() == 1
                && main.homeTabView.challengeList.getItemCount() == 1);
        assertEquals("Swim", main.homeTabView.habitList.getItems().get(0).name);
        assertEquals("Swim", main.homeTabView.challengeList.getItems().get(0).name);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app is started
    public void recordAddScreenUploadsThePictureAndTheRecordListShowsIt() throws Exception {
        // The sign screen's footer is the way into the record screen, so the habit is loaded there
        // first.
        String id = createHabit("Walk");
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, new Intent().putExtra("id", id)).setup().get();
        StubServerRule.await(() -> sign.habit != null);
        // A 100000-pixel height lays out the whole list, footer included, after all 30 day rows.
        sign.lstdata.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        sign.lstdata.layout(0, 0, 1080, 100000);
        // The footer's record button starts RecordAddActivity with the habit it needs.
        HabitRowJobsTest.find(sign.lstdata, SignFooterView.class).btnrecord.performClick();
        Intent open = shadowOf(sign).getNextStartedActivity();
        RecordAddActivity add = Robolectric.buildActivity(RecordAddActivity.class, open).setup().get();

        // slot 0 -> the chooser -> its album, on a phone whose gallery holds one picture
        add.imgpic0.performClick();
        // The chooser is started for a result; its answer is later forwarded to add under this
        // same intent.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        PhotoChooserActivity chooser = Robolectric.buildActivity(PhotoChooserActivity.class, pick.intent).setup().get();
        chooser.albumButton.performClick();
        ShadowActivity.IntentForResult album = shadowOf(chooser).getNextStartedActivityForResult();
        // Inserts a MediaStore row and reads its _data column to learn which file path the album
        // will open. The picture's bytes are then written at that path.
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "walk.png");
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri stored = chooser.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        try (Cursor row = chooser.getContentResolver().query(stored, new String[] {"_data"}, null, null, null)) {
            row.moveToFirst();
            File pic = new File(row.getString(0));
            // The directory behind the _data path may not exist yet, so it is created before the
            // write.
            pic.getParentFile().mkdirs();
            Files.write(pic.toPath(), Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
        // The album loads its buckets, then the bucket's items, in the background, so each step
        // waits until the view is found.
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class, album.intent).setup().get();
        View screen = albums.getWindow().getDecorView();
        StubServerRule.await(() -> HabitRowJobsTest.find(screen, BucketItem.class) != null);
        HabitRowJobsTest.find(screen, BucketItem.class).performClick();
        StubServerRule.await(() -> HabitRowJobsTest.find(screen, AlbumItem.class) != null);
        // a tap on the picture opens it in the zoom viewer, decoded from its file
        HabitRowJobsTest.find(screen, AlbumItem.class).image.performClick();
        // The zoom viewer is built from the intent the tap started; a non-null current bitmap
        // shows that the file was decoded.
        ZoomImageActivity zoom = Robolectric.buildActivity(ZoomImageActivity.class,
                shadowOf(albums).getNextStartedActivity()).setup().get();
        StubServerRule.await(() -> zoom.zoomLayout.getCurrentBitmap() != null);
        // Done is found by its text. Pressing it with nothing checked must show the
        // album_plsselect toast and leave the album open; only after the checkbox is ticked does
        // Done finish it.
        TextView done = HabitRowJobsTest.findText(screen, albums.getString(R.string.finish));
        assertTrue("the album shows Done", done != null && done.isShown());
        done.performClick();
        assertEquals(albums.getString(R.string.album_plsselect), ShadowToast.getTextOfLatestToast());
        HabitRowJobsTest.find(screen, AlbumItem.class).checkBox.performClick();
        done.performClick();
        StubServerRule.await(albums::isFinishing);
        // the album hands back the picture, compressed
        String compressed = shadowOf(albums).getResultIntent().getStringArrayListExtra("album").get(0);
        // Results are passed back by hand along the chain album, chooser, add, each one under the
        // intent its caller started. The chooser finishes once it has passed the album's answer
        // on.
        shadowOf(chooser).receiveResult(album.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        assertTrue(chooser.isFinishing());
        shadowOf(add).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The record screen uploads the picture and appends the server's URL to imagePaths only
        // when the upload answers.
        StubServerRule.await(() -> add.imagePaths.size() == 1);
        String url = add.imagePaths.get(0);
        // Downloads the uploaded URL and compares it byte for byte with the compressed file, so
        // the upload must carry that file unchanged.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(Uri.parse(compressed).getPath()).toPath()), in.readAllBytes());
        }

        // Submitting finishes the screen only after the server has stored the record, whose word
        // and imgurl are then read back.
        add.tvcontent.setText("3 km");
        add.btnsubmit.performClick();
        StubServerRule.await(add::isFinishing);
        JsonObject record = api.call("/api/habit/habitsharelist", ann.get("token").getAsString(), "habitid", id,
                "pageindex", "1", "pagesize", "15").getAsJsonArray("sharelist").get(0).getAsJsonObject();
        assertEquals("3 km", record.get("word").getAsString());
        assertEquals(url, record.get("imgurl").getAsString());

        // The record list is opened with the habit object the sign screen loaded, and must show
        // the new record's text and picture URL.
        RecordListActivity records = Robolectric.buildActivity(RecordListActivity.class,
                new Intent().putExtra("entity", sign.habit)).setup().get();
        StubServerRule.await(() -> records.lstdata.getItemCount() == 1);
        FeedItem shown = (FeedItem) records.lstdata.getItems().get(0);
        assertEquals("3 km", shown.word);
        assertEquals(url, shown.imgurl);
    }

    @Test
    public void recordAddScreenKeepsLoadingUntilTheVideosThumbnailIsUp() throws Exception {
        HabitInfo habit = new HabitInfo();
        habit.id = createHabit("Walk");
        // Built straight from an intent with the habit as its entity, skipping the sign screen.
        RecordAddActivity add = Robolectric.buildActivity(RecordAddActivity.class,
                new Intent().putExtra("entity", habit)).setup().get();
        add.imgpic0.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        // The file only has to exist at a real path. addFrame registers a 40x30 frame at time 1
        // for that path, so a thumbnail can be taken without any real video data.
        File video = File.createTempFile("walk", ".mp4");
        Files.write(video.toPath(), "not really a film".getBytes());
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
        // the chooser hands back a recorded video: it is uploaded, then its thumbnail
        shadowOf(add).receiveResult(pick.intent, 1, new Intent().putExtra("data", Uri.fromFile(video)));
        // A one-element array lets the lambda record across polls whether the screen ever left
        // loadState 2 before videoPath was set.
        boolean[] contentBeforeThumbnail = {false};
        StubServerRule.await(() -> {
            contentBeforeThumbnail[0] |= add.videoPath == null && add.loadState != 2;
            // Each poll updates the flag first and then decides whether to stop, so the last poll
            // is checked too.
            return add.videoPath != null;
        });
        assertFalse("the screen loads until the thumbnail is up", contentBeforeThumbnail[0]);
        // the thumbnail shows as the record's first picture, marked as a video
        StubServerRule.await(() -> add.imgpic0.loadState > 1);
        assertEquals(2, add.imgpic0.loadState);
        assertEquals(View.VISIBLE, add.imgvideo0.getVisibility());
    }

    @Test
    public void chooserVideoIsRecordedOnACameraThatReportsNoSceneModes() throws Exception {
        // the default Robolectric camera has no scene-mode list
        PhotoChooserActivity chooser = Robolectric.buildActivity(PhotoChooserActivity.class,
                new Intent().putExtra("showvideo", true)).setup().get();
        // The video button is only expected here because the chooser was opened with showvideo
        // true; it starts the recorder for a result.
        chooser.videoButton.performClick();
        ShadowActivity.IntentForResult open = shadowOf(chooser).getNextStartedActivityForResult();
        // Wraps the started intent in a copy before building the recorder from it.
        VideoRecorderActivity rec = Robolectric.buildActivity(VideoRecorderActivity.class, new Intent(open.intent)).setup().get();
        // A touch down at time 0 starts recording. Idling the main looper for 3 seconds runs the
        // work the recorder has posted, and the touch up at 3000 ms matches that span.
        rec.btnrecord.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull("the camera opened and records", rec.mediaRecorder);
        rec.btnrecord.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 0, 0, 0));
        // Pressing OK sets RESULT_OK with a result intent, which is forwarded to the chooser under
        // its original request.
        rec.btnok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
        shadowOf(chooser).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(rec).getResultIntent());
        // The chooser must hand on a file URI for the recorder's videoPath, under the "data"
        // extra.
        assertEquals(Uri.fromFile(new File(rec.videoPath)), shadowOf(chooser).getResultIntent().getParcelableExtra("data"));
    }

    @Test
    public void chooserKeepsThePictureTheGalleryHandsBack() throws Exception {
        PhotoChooserActivity chooser = Robolectric.buildActivity(PhotoChooserActivity.class).setup().get();
        chooser.albumButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        // Writes a red 40x30 PNG into the cache directory and returns its file URI as the
        // gallery's answer.
        File picture = new File(chooser.getCacheDir(), "walk.png");
        Files.write(picture.toPath(), SocialScreensTest.png(Color.RED, 40, 30));
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        StubServerRule.await(chooser::isFinishing);
        // The chooser must hand on a different URI, a compressed copy, and must leave the
        // gallery's own file in place.
        assertNotEquals("a compressed copy is handed on", Uri.fromFile(picture),
                PhotoChooserActivity.getDataFromIntent(shadowOf(chooser).getResultIntent()));
        assertTrue("the gallery's picture is kept", picture.exists());
    }

    @Test
    public void myHabitsRecordListSharesTheHabitAndOpensItsFollowers() throws Exception {
        String id = createHabit("Run");
        // A shared record gives the list a row to show, and bob's follow with action "1" gives the
        // habit one follower.
        api.call("/api/habit/share", ann.get("token").getAsString(), "habitid", id, "word", "5 km");
        JsonObject bob = api.newUser("bob");
        api.call("/api/habit/follow", bob.get("token").getAsString(), "habitid", id, "action", "1");
        MyHabitActivity mine = Robolectric.buildActivity(MyHabitActivity.class).setup().get();
        com.cloud.habit.app.view.myhabit.ListView list =
                (com.cloud.habit.app.view.myhabit.ListView) mine.findViewById(R.id.lstdata);
        StubServerRule.await(() -> list.getItemCount() == 1);
        // Lets the list bind its rows before the test searches the views for one.
        ShadowLooper.idleMainLooper();
        // Tapping the record row opens the record list screen for the habit.
        HabitRowJobsTest.find(list, ChatRecordItem.class).performClick();
        Intent records = shadowOf(mine).getNextStartedActivity();

        RecordListActivity r = Robolectric.buildActivity(RecordListActivity.class, records).setup().get();
        StubServerRule.await(() -> r.lstdata.getItemCount() == 1);
        ShadowLooper.idleMainLooper();
        // The header is found once and used after the title-bar click, because both taps are made
        // on the same screen.
        ListHeader header = HabitRowJobsTest.find(r.lstdata, ListHeader.class);
        // the owner's title bar shares the habit
        r.titlebar.rightButton.performClick();
        Intent share = shadowOf(r).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(id, ((HabitInfo) share.getSerializableExtra("entity")).id);

        header.btnfollow.performClick();
        Intent followers = shadowOf(r).getNextStartedActivity();
        assertEquals(FollowUserActivity.class.getName(), followers.getComponent().getClassName());
        FollowUserActivity f = Robolectric.buildActivity(FollowUserActivity.class, followers).setup().get();
        // The followers list must hold exactly bob, matched by his id and his nick.
        StubServerRule.await(() -> f.lstdata.getItemCount() == 1);
        assertEquals(bob.get("id").getAsString(), f.lstdata.getItems().get(0).id);
        assertEquals("bob", f.lstdata.getItems().get(0).nick);
    }

    @Test
    public void followedHabitsScreenListsThemAndUnfollowsFromTheRowMenu() throws Exception {
        JsonObject bob = api.newUser("bob");
        String bobToken = bob.get("token").getAsString();
        // Bob makes the habit through the API directly, and ann follows it, so it belongs to ann's
        // followed list and not to her own habits.
        String read = api.call("/api/habit/create", bobToken, "type", typeId, "name", "Read", "period", "30")
                .getAsJsonObject("data").get("id").getAsString();
        api.call("/api/habit/share", bobToken, "habitid", read, "word", "p. 12");
        api.call("/api/habit/follow", ann.get("token").getAsString(), "habitid", read, "action", "1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects tab04 first, since btnmyfollowhabit belongs to the profile tab's view.
        main.findViewById(R.id.tab04).performClick();
        main.profileTabView.btnmyfollowhabit.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(FollowHabitActivity.class, open).setup().get();
        com.cloud.habit.app.view.followhabit.ListView list =
                (com.cloud.habit.app.view.followhabit.ListView) screen.findViewById(R.id.lstdata);
        StubServerRule.await(() -> list.getItemCount() == 1);
        assertEquals("Read", list.getItems().get(0).name);
        ShadowLooper.idleMainLooper();
        // a tap on the row opens the habit's records
        HabitRowJobsTest.find(list, unnamed.HabitFollowItemView.class).performClick();
        assertEquals(RecordListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Deleting from the row menu first asks for confirmation. Only clicking the dialog's OK
        // text unfollows; then the list empties and the server reports followstatus 0 for ann.
        HabitRowJobsTest.find(list, FollowMenuView.class).tvdelete.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        HabitRowJobsTest.findText(dialog.getWindow().getDecorView(),
                screen.getString(R.string.dialog_ok)).performClick();
        StubServerRule.await(() -> list.getItemCount() == 0);
        assertEquals(0, api.call("/api/habit/info", ann.get("token").getAsString(), "habitid", read)
                .getAsJsonObject("data").get("followstatus").getAsInt());
    }

    @Test
    public void typeNameOnAHomeRowOpensTheHabitsOfThatCategory() throws Exception {
        String run = createHabit("Run");
        String token = ann.get("token").getAsString();
        api.call("/api/habit/share", token, "habitid", run, "word", "5 km");
        JsonObject bob = api.newUser("bob");
        String bobToken = bob.get("token").getAsString();
        // Takes the second top-level category, so that Read ends up in a different category from
        // Run and Jog.
        String otherType = api.call("/api/habit/types", bobToken, "pid", "0", "pageindex", "1", "pagesize", "15")
                .getAsJsonArray("data").get(1).getAsJsonObject().get("id").getAsString();
        String jog = api.call("/api/habit/create", bobToken, "type", typeId, "name", "Jog", "period", "30")
                .getAsJsonObject("data").get("id").getAsString();
        api.call("/api/habit/share", bobToken, "habitid", jog, "word", "3 km");
        String read = api.call("/api/habit/create", bobToken, "type", otherType, "name", "Read", "period", "30")
                .getAsJsonObject("data").get("id").getAsString();
        api.call("/api/habit/share", bobToken, "habitid", read, "word", "p. 12"); // another category

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for one home row: Run, ann's only habit.
        StubServerRule.await(() -> main.homeTabView.habitList != null && main.homeTabView.habitList.getItemCount() == 1);
        ShadowLooper.idleMainLooper();
        // rowOf picks the home row for Run's id; tapping its type name opens TypeHabitActivity for
        // Run's category.
        HabitRowJobsTest.rowOf(main, run).tvname.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TypeHabitActivity.class.getName(), open.getComponent().getClassName());

        TypeHabitActivity t = Robolectric.buildActivity(TypeHabitActivity.class, open).setup().get();
        // Two rows are expected, Run from ann and Jog from bob; Read is in the other category and
        // must not appear. The names are compared as a set, so row order does not matter.
        StubServerRule.await(() -> t.lstdata.getItemCount() == 2);
        HashSet<String> names = new HashSet<>();
        for (HabitInfo h : t.lstdata.getItems()) {
            names.add(h.name);
        }
        assertEquals(new HashSet<>(Arrays.asList("Run", "Jog")), names);

        // a text-only row opens its habit's records
        ShadowLooper.idleMainLooper();
        unnamed.ChatDefaultItem row = HabitRowJobsTest.find(t.lstdata, unnamed.ChatDefaultItem.class);
        shadowOf(t).clearNextStartedActivities(); // the permission request at start
        // After the permission request is cleared, the next started activity must be the records
        // screen for this row's own habit.
        row.performClick();
        Intent records = shadowOf(t).getNextStartedActivity();
        assertEquals(RecordListActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(row.data.id, ((HabitInfo) records.getSerializableExtra("entity")).id);
    }

    @Test
    public void challengePageListsMyChallengeHabitsAndOpensTheirSignScreen() throws Exception {
        createHabit("Run"); // a normal habit: not on the challenge page
        // The habit with rewardtype "1" is the one the challenge page must list, while the normal
        // Run is left out.
        String plank = api.call("/api/habit/create", ann.get("token").getAsString(), "type", typeId, "name", "Plank",
                "period", "30", "rewardtype", "1").getAsJsonObject("data").get("id").getAsString();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServerRule.await(() -> main.homeTabView.habitList != null);
        // Switches the home container to page 1, the challenge list, which then loads on its own.
        main.homeTabView.uvhomecontainer.selectPage(1);
        StubServerRule.await(() -> main.homeTabView.challengeList.getItemCount() == 1);
        assertEquals("Plank", main.homeTabView.challengeList.getItems().get(0).name);
        ShadowLooper.idleMainLooper();

        ChallengeItemView row = HabitRowJobsTest.find(main.homeTabView.challengeList, ChallengeItemView.class);
        // The row shows the habit's name in tvdesc, and tapping the row opens the sign screen with
        // the habit's id extra.
        assertEquals("Plank", row.tvdesc.getText().toString());
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(plank, open.getStringExtra("id"));
    }

    @Test
    public void scannedUserCodeFollowsTheUserAndOpensTheProfile() throws Exception {
        JsonObject bob = api.newUser("bob");
        String bobId = bob.get("id").getAsString();
        // a phone on silent: the scanner prepares no beep (the host cannot open its sound file)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // the profile tab's title bar opens the scanner
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects tab04 first, so the scan button belongs to the profile tab's title bar.
        main.findViewById(R.id.tab04).performClick();
        main.findViewById(R.id.titlebar_scan).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), open.getComponent().getClassName());
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, open).setup().get();
        // what the decoder hands over for bob's QR code
        scan.returnResult(new Result(bobId, null, null, BarcodeFormat.QR_CODE), null);
        // The scanner follows bob on the server and opens his profile, then finishes; the test
        // waits for that finish.
        StubServerRule.await(scan::isFinishing);
        Intent profile = shadowOf(scan).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bobId, profile.getStringExtra("id"));
        // Ann's follow list must hold exactly one user, bob, which shows that the scan made the
        // follow.
        JsonArray follows = api.call("/api/user/followlist", ann.get("token").getAsString(), "pageindex", "1",
                "pagesize", "15").getAsJsonArray("data");
        assertEquals(1, follows.size());
        assertEquals(bobId, follows.get(0).getAsJsonObject().get("id").getAsString());
    }
}
