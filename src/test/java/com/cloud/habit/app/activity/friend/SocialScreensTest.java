/*
 * Runs the social screens under Robolectric against the server of StubServerRule and the IM client
 * that it relays through (store().imMessages). Pushes are fed to JPushReceiver directly, list rows
 * are made through their adapters, and another user's phone is taken on by phoneOf, which switches
 * the signed-in session inside the same process. awaitTicking polls while it moves the main
 * looper's clock, because the chat screens answer through delayed posts. The IM client is a
 * singleton that outlives each test, so the chat tests delete the conversation with bob before
 * they count messages. Chats need users who follow each other; a follow in one direction only
 * closes the chat.
 */
package com.cloud.habit.app.activity.friend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.cloud.habit.R;
import com.cloud.habit.activity.VideoPlayerActivity;
import com.cloud.habit.activity.ZoomImageActivity;
import com.cloud.habit.app.activity.MainActivity;
import com.cloud.habit.app.activity.habit.ScanActivity;
import com.cloud.habit.app.activity.message.ListActivity;
import com.cloud.habit.app.activity.message.MessageActivity;
import com.cloud.habit.app.view.HabitRowJobsTest;
import com.cloud.habit.app.view.chat.InputView;
import com.cloud.habit.receiver.JPushReceiver;
import com.cloud.habit.widget.letter.ListGroup;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.ByteCrypto;
import unnamed.ChatConversationItem;
import unnamed.ChatImageItemView;
import unnamed.ChatVideoItem;
import unnamed.FriendItemView;
import unnamed.ImManager;
import unnamed.ImageLoader;
import unnamed.RequestLayerTest;
import unnamed.SortableBase;
import unnamed.StubServerRule;
import unnamed.TypeSixChatItemView;
import unnamed.TypeZeroChatItemView;
import unnamed.UserInfo;
import unnamed.UserSession;

/**
 * The social screens against the API stand-in server and its IM relay: the message center's
 * unread counts, new friends, contacts, chat between two users, the chat list, the video player.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialScreensTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own rule with a
     * server of its own.
     */
    @Rule
    public StubServerRule api = new StubServerRule();

    public JsonObject ann;
    public JsonObject bob;

    @Before
    public void annIsSignedIn() throws Exception {
        // Resets the session singleton, so a login left by an earlier test, such as bob's from
        // phoneOf, doesn't carry over.
        UserSession.mInstance = null;
        ann = api.newUser("ann");
        bob = api.newUser("bob");
        RequestLayerTest.loginAs(ann);
    }

    public static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    public void follow(JsonObject who, JsonObject whom) throws Exception {
        // Action "1" makes who follow whom; two such calls, one each way, make two users friends
        // for the chat and contacts screens.
        api.call("/api/user/follow", who.get("token").getAsString(), "userid", id(whom), "action", "1");
    }

    /** A push of the server, as the push SDK hands it to the app. */
    public static void push(String extra) {
        // The action the push SDK broadcasts with a received message; only the EXTRA, the JSON
        // with the push's type, changes between tests.
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.putExtra("cn.jpush.android.TITLE", "Habit");
        intent.putExtra("cn.jpush.android.MESSAGE", "news");
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        // Calls the receiver in place of a broadcast, so it runs at once on the application
        // context.
        new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        // Runs the work the receiver posted to the main looper before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** The view of the list's first row, as the list makes it. */
    public static View firstRow(ListView list) {
        return row(list, 0);
    }

    /** The view of the list's row i, as the list makes it. */
    public static View row(ListView list, int i) {
        // Adapter positions include the list's header views, so row i sits at
        // getHeaderViewsCount() + i. A null convertView makes a new view on each call, not the one
        // on screen.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** As StubServerRule.await, with the main looper's clock moving on (the chat's loader answers 200 ms later). */
    public static void awaitTicking(BooleanSupplier done) throws InterruptedException {
        StubServerRule.await(() -> {
            // Each poll moves the main looper on by 100 ms, so posts delayed by 200 ms run within
            // two polls; a plain await would wait on them without end.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    public static ChatActivity openChat(JsonObject with) throws Exception {
        // The chat screen takes the other user's id under "chatid".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatid", id(with));
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    // ---- message center ----

    @Test
    public void messageCenterCountsUnreadPushesUntilTheirListIsOpened() {
        push("{\"type\":\"1\",\"data\":\"m1\"}");
        push("{\"type\":\"1\",\"data\":\"m2\"}");
        // Three pushes with two distinct data values lead to the count "2" below, so the repeat of
        // m2 counts once.
        push("{\"type\":\"1\",\"data\":\"m2\"}");
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals("2", a.tvhabitunread.getText().toString());
        assertEquals(View.VISIBLE, a.tvhabitunread.getVisibility());
        // No push of another type came in, so the system row's counter stays hidden.
        assertEquals(View.GONE, a.tvsysunread.getVisibility());

        a.rlhabitmsg.performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        // Only building the list screen clears the habit counter; the click on its own only starts
        // it.
        Robolectric.buildActivity(ListActivity.class, list).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a.tvhabitunread.getVisibility());
    }

    // ---- new friends ----

    @Test
    public void aFriendRequestIsAcceptedByFollowingBack() throws Exception {
        // bob scans ann's code on his phone (a phone on silent: the scanner prepares no beep)
        RequestLayerTest.loginAs(bob);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The scanned code's text is ann's user id; the scan screen sends bob's request with it
        // and finishes.
        scan.returnResult(new Result(id(ann), null, null, BarcodeFormat.QR_CODE), null);
        StubServerRule.await(scan::isFinishing);
        RequestLayerTest.loginAs(ann);
        // Back in ann's session the request reaches her through the IM manager's new-friend count.
        awaitTicking(() -> ImManager.getInstance().getNewFriendCount() == 1);
        final NewFriendActivity a = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, a.lstdata.listView.getItemCount());

        FriendItemView row = (FriendItemView) firstRow(a.lstdata.listView);
        assertEquals("bob", row.tvnick.getText().toString());
        row.btnaccept.performClick();
        StubServerRule.await(() -> a.lstdata.listView.getItemCount() == 0);
        // After accepting, ann's friend list on the server holds just bob, so accepting follows
        // him back.
        JsonArray friends = api.call("/api/user/friendlist", ann.get("token").getAsString(), "pageindex", "1",
                "pagesize", "15").getAsJsonArray("data");
        assertEquals(1, friends.size());
        assertEquals(id(bob), friends.get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void anIgnoredFriendRequestGoesWithoutAFollow() throws Exception {
        // A type 4 push with bob's userid puts his request in ann's list with no request through
        // the server.
        push("{\"type\":\"4\",\"userid\":\"" + id(bob) + "\"}");
        NewFriendActivity a = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        FriendItemView row = (FriendItemView) firstRow(a.lstdata.listView);
        row.btnignore.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, a.lstdata.listView.getItemCount());
        JsonArray following = api.call("/api/user/followlist", ann.get("token").getAsString(), "pageindex", "1",
                "pagesize", "15").getAsJsonArray("data");
        // Ignoring removes the row and leaves ann following nobody.
        assertEquals(0, following.size());
    }

    // ---- contacts ----

    @Test
    public void contactsListTheFriendsUnderTheirLetter() throws Exception {
        JsonObject zed = api.newUser("zed");
        JsonObject dan = api.newUser("dan");
        // bob and zed follow ann back and dan doesn't, so the four rows are two letter headers and
        // two friends, with no row for dan.
        follow(ann, bob);
        follow(bob, ann);
        follow(ann, zed);
        follow(zed, ann);
        follow(ann, dan);
        final ContactsActivity a = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        StubServerRule.await(() -> a.rows.size() == 4);
        ArrayList<Object> rows = a.rows;
        // the letter header row shows its letter
        assertEquals("B", ((ListGroup) a.adapter.getView(0, null, a.lstdata)).tvalpha.getText().toString());
        assertEquals("bob", ((UserInfo) rows.get(1)).nick);
        assertEquals("Z", ((SortableBase) rows.get(2)).key);
        assertEquals("zed", ((UserInfo) rows.get(3)).nick);
    }

    // ---- chat ----

    /** The picture an image view shows (the last layer of a cross-fade), or null. */
    public static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        if (d instanceof LayerDrawable) {
            // A cross-fade keeps the new picture in its last layer, so that layer is what the view
            // ends on.
            d = ((LayerDrawable) d).getDrawable(((LayerDrawable) d).getNumberOfLayers() - 1);
        }
        // Anything other than a bitmap, such as a placeholder, gives null, which fails the
        // getPixel calls that use this.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** A PNG of one colour. */
    public static byte[] png(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills the whole bitmap, so any pixel read from the decoded image should be this colour.
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the colour survives the round trip through the server and the
        // decoder.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** The colour at the middle of the screen, drawn twice as a device draws (a cross-fade takes 200 ms). */
    public static int middleOf(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the fade; the 300 ms step lets the 200 ms fade finish, so the
        // second draw shows the final frame.
        decor.draw(new Canvas(shot));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        decor.draw(new Canvas(shot));
        // The centre pixel falls on the shown picture and not on the screen's edges.
        return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
    }

    /** The screen's last started activity, once it is a cls (a download may start it later). */
    public static Intent awaitStarted(Activity from, Class<?> cls) throws InterruptedException {
        awaitTicking(() -> {
            // peek leaves the intent in place, so a poll that sees another screen started loses
            // nothing.
            Intent last = shadowOf(from).peekNextStartedActivity();
            return last != null && last.getComponent() != null && cls.getName().equals(last.getComponent().getClassName());
        });
        // Takes the intent off the queue once it matches, so a later awaitStarted waits for a new
        // start.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Another user's phone: that user signed in, with an image cache of its own. */
    public static void phoneOf(JsonObject user) {
        // Clears the image cache so the next user's screens fetch and decode their pictures
        // themselves, not from the first user's cache.
        ImageLoader.getInstance().clearCache();
        RequestLayerTest.loginAs(user);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTextAPictureAndAVideoReachTheFriendsOpenChat() throws Exception {
        follow(ann, bob);
        follow(bob, ann);
        final ChatActivity annChat = openChat(bob);
        // chatUser is set once the chat has loaded the other user; without the mutual follows the
        // screen closes.
        awaitTicking(() -> annChat.chatUser != null);

        // bob answers on his phone (here: the same process, his session)
        phoneOf(bob);
        final ChatActivity bobChat = openChat(ann);
        StubServerRule.await(() -> bobChat.chatUser != null);
        // burn after reading is on until the title bar's button turns it off
        bobChat.titlebar.rightButton.performClick();
        bobChat.uvinput.tvcontent.setText("hi");
        // The first face on page 0 of the emoji grid is clicked, which adds its code text to the
        // field after "hi".
        android.widget.GridView faces = bobChat.uvinput.uvemojin.page0Grid;
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        bobChat.uvinput.btnsend.performClick();
        // An empty field after send shows the text was taken for sending.
        assertEquals("", bobChat.uvinput.tvcontent.getText().toString());
        // a picture as the photo chooser hands it back (encrypted), and a recorded video, sent
        // with burn after reading on again
        File picture = File.createTempFile("pic", ".png");
        // The file is written encrypted by ByteCrypto, as the photo chooser hands it back, so the
        // chat must decrypt it before sending.
        Files.write(picture.toPath(), ByteCrypto.encrypt(png(Color.RED, 30, 20)));
        // The picture's URI comes back under the "data" extra, while the video's comes back as the
        // intent's data.
        bobChat.onActivityResult(InputView.REQUEST_ALBUM, 1, new Intent().putExtra("data", Uri.fromFile(picture)));
        // Not a real film; the test only checks that these bytes reach ann unchanged.
        byte[] clip = "not really a film".getBytes(StandardCharsets.UTF_8);
        File video = File.createTempFile("vid", ".mp4");
        Files.write(video.toPath(), clip);
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        // Registers a blue frame at time 1 for this path, so the thumbnail the chat takes from the
        // video comes out blue.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
        bobChat.titlebar.rightButton.performClick();
        bobChat.onActivityResult(InputView.REQUEST_VIDEO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // Three messages in the server's IM store (text, picture and video) show that bob's sends
        // reached the relay.
        StubServerRule.await(() -> api.server.store().imMessages.size() == 3);

        // back on ann's phone the relay brings them into the open chat
        phoneOf(ann);
        awaitTicking(() -> annChat.lstdata.getItems() != null && annChat.lstdata.getItems().size() == 3);
        TypeZeroChatItemView row = (TypeZeroChatItemView) firstRow(annChat.lstdata.listView);
        CharSequence text = row.tvcontent.getText();
        // The text arrives with the face's code text after "hi", and the span check below shows
        // the code is drawn as one image.
        assertEquals("hi[微笑]", text.toString());
        assertEquals(1, ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length);
        ChatImageItemView annPicture = (ChatImageItemView) row(annChat.lstdata.listView, 1);
        awaitTicking(() -> annPicture.imgpic.loadState > 1);
        // loadState is first awaited past 1 and then must be exactly 2; a different end state
        // fails here.
        assertEquals(2, annPicture.imgpic.loadState);
        assertEquals(Color.RED, shown(annPicture.imgpic).getPixel(0, 0));
        annPicture.imgpic.performClick();
        // The viewer is started only after the picture's download, so the test waits for that
        // start rather than reading the next intent at once.
        ZoomImageActivity zoom = Robolectric.buildActivity(ZoomImageActivity.class,
                awaitStarted(annChat, ZoomImageActivity.class)).setup().get();
        awaitTicking(() -> zoom.zoomLayout.getCurrentBitmap() != null);
        assertEquals(Color.RED, middleOf(zoom));
        ChatVideoItem annVideo = (ChatVideoItem) row(annChat.lstdata.listView, 2);
        awaitTicking(() -> annVideo.imgpic.loadState > 1);
        assertEquals(2, annVideo.imgpic.loadState);
        int thumb = shown(annVideo.imgpic).getPixel(0, 0);
        // The thumbnail is checked as mostly blue rather than as an exact colour, which tolerates
        // small shifts from scaling and compression.
        assertTrue(Color.blue(thumb) > 200 && Color.red(thumb) < 50 && Color.green(thumb) < 50);
        annVideo.imgpic.performClick();
        String played = awaitStarted(annChat, VideoPlayerActivity.class).getStringExtra("url");
        // The player gets a local file path whose bytes equal the sent clip, so the video was
        // downloaded before playing.
        assertArrayEquals(clip, Files.readAllBytes(new File(played).toPath()));

        // and bob sees his own picture
        phoneOf(bob);
        final ChatActivity bobAgain = openChat(ann);
        awaitTicking(() -> bobAgain.lstdata.getItems() != null && bobAgain.lstdata.getItems().size() == 3);
        // On the sender's side the picture row is a TypeSixChatItemView, another view class than
        // ann's received ChatImageItemView.
        TypeSixChatItemView bobPicture = (TypeSixChatItemView) row(bobAgain.lstdata.listView, 1);
        awaitTicking(() -> bobPicture.imgpic.loadState > 1);
        assertEquals(2, bobPicture.imgpic.loadState);
        assertEquals(Color.RED, shown(bobPicture.imgpic).getPixel(0, 0));
    }

    @Test
    public void openingAChatShowsTheMessagesAlreadyHeldAndALongPressDeletesOne() throws Exception {
        follow(ann, bob);
        follow(bob, ann);
        // toEaseId maps a user id to the IM id used for the conversation; the chat list test below
        // sees it as "habit_" plus the id.
        String to = ImManager.getInstance().toEaseId(id(bob));
        // the IM stand-in outlives a test: a chat left by an earlier one goes
        EMClient.getInstance().chatManager().deleteConversation(to, true);
        // Both messages are sent as ann before the chat opens, so the screen has to load them from
        // the IM client's store.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("one", to));
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("two", to));
        final ChatActivity chat = openChat(bob);
        awaitTicking(() -> chat.chatUser != null);
        // A second of looper time lets the delayed load run and fill the list.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, chat.lstdata.listView.getItemCount());

        // The long press asks before deleting; the OK button is found by its text in the dialog.
        firstRow(chat.lstdata.listView).performLongClick();
        View question = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull("asks about the message", HabitRowJobsTest.findText(question, "Delete this message?"));
        HabitRowJobsTest.findText(question, chat.getString(R.string.dialog_ok)).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One row left: only the pressed message was deleted.
        assertEquals(1, chat.lstdata.listView.getItemCount());
    }

    /** A phone whose microphone another app holds: the recorder can't be prepared. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected void prepare() {
            // Throws a checked IOException through a method that declares none, since T is
            // inferred as RuntimeException.
            BusyMicrophone.<RuntimeException>raise(new IOException("the microphone is busy"));
        }

        /** Throws t, checked or not, as MediaRecorder.prepare may. */
        @SuppressWarnings("unchecked")
        public static <T extends Throwable> void raise(Throwable t) throws T {
            // Generics are erased, so the cast checks nothing and the original IOException is what
            // is thrown.
            throw (T) t;
        }

        @Implementation
        protected void start() {
            // prepare never succeeds under this shadow, so the state never reaches STATE_PREPARED
            // and each start fails like a real recorder would.
            if (getState() != STATE_PREPARED) {
                throw new IllegalStateException("not prepared");
            }
        }
    }

    /** Ann's chat with bob, friends both ways, with no messages left by an earlier test. */
    public ChatActivity emptyChatWithBob() throws Exception {
        follow(ann, bob);
        follow(bob, ann);
        // Passing true deletes the stored messages as well, so the chat starts with none from an
        // earlier test.
        EMClient.getInstance().chatManager().deleteConversation(ImManager.getInstance().toEaseId(id(bob)), true);
        final ChatActivity chat = openChat(bob);
        awaitTicking(() -> chat.chatUser != null);
        return chat;
    }

    @Test
    public void aReadReceiptMarksTheSentMessageReadAndKeepsIt() throws Exception {
        final ChatActivity chat = emptyChatWithBob();
        chat.uvinput.tvcontent.setText("hello");
        chat.uvinput.btnsend.performClick();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(
                ImManager.getInstance().toEaseId(id(bob)), EMConversation.EMConversationType.Chat, false);
        // Only a message sent with SUCCESS can take a read receipt, so the receipt is handed on
        // after this.
        awaitTicking(() -> conversation.getLastMessage().status() == EMMessage.Status.SUCCESS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the IM hands on bob's read receipt
        chat.lstdata.messageListener.onMessageRead(conversation.getAllMessages());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, chat.lstdata.listView.getItemCount());
        // The receipt marks the message acked, and the row count above shows it is kept rather
        // than removed.
        assertTrue(conversation.getLastMessage().isAcked());
    }

    /** Ann's chat with bob, empty, on a phone with a back camera, its talk button shown. */
    public ChatActivity talkToBob() throws Exception {
        final ChatActivity chat = emptyChatWithBob();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The recorder's setup looks for a back camera and a QUALITY_HIGH profile; with neither
        // registered, recording can't be set up.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_HIGH, 0, 0, 0, 0, 0, 0, 0, 96000, 44100, 1));
        // imgaudio switches the input from the text field to the talk button.
        chat.uvinput.imgaudio.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return chat;
    }

    /** A finger on the talk button where it shows, through the screen's window. */
    public static void touchTalk(ChatActivity chat, int action) {
        int[] at = new int[2];
        chat.uvinput.btnaudio.getLocationInWindow(at);
        // The touch lands 5 px inside the button's corner and goes through the decor view, so the
        // window routes it as a real finger would.
        chat.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
    }

    @Test
    public void aVoiceHeldPastTheMinuteIsSentOnItsOwn() throws Exception {
        final ChatActivity chat = talkToBob();
        InputView.InputListener screen = chat.uvinput.inputListener;
        Thread[] heardOn = new Thread[1];
        // Wraps the screen's own listener to record the thread each voice arrives on, then passes
        // the voice on unchanged.
        chat.uvinput.inputListener = new InputView.InputListener() {
            public void onTextSent(String text) { }
            public void onImageSelected(Uri imageUri) { }
            public void onVideoSelected(Uri videoUri) { }
            public void onVoiceRecorded(Uri audioUri) {
                heardOn[0] = Thread.currentThread();
                screen.onVoiceRecorded(audioUri);
            }
        };
        touchTalk(chat, MotionEvent.ACTION_DOWN);
        // Writes bytes into the path the button records to, so the voice has content to send.
        Files.write(new File(chat.uvinput.btnaudio.filePath).toPath(), "a voice".getBytes(StandardCharsets.UTF_8));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // the finger stays down past the minute (the button reads the wall clock)
        chat.uvinput.btnaudio.recordStartTime -= 61000;
        // No ACTION_UP is sent: the voice has to be sent on its own once the minute has passed.
        awaitTicking(() -> chat.lstdata.listView.getItemCount() == 1);
        // The limit is reached off the main thread, yet the screen must hear of it on the main
        // thread to touch its views.
        assertEquals("the screen hears of it on its own thread", Looper.getMainLooper().getThread(), heardOn[0]);
        EMMessage voice = chat.lstdata.getItems().get(0).getMessage();
        assertEquals(EMMessage.Type.VOICE, voice.getType());
        // The voice is sent through the IM client as a VOICE message, not only shown in the list.
        awaitTicking(() -> voice.status() == EMMessage.Status.SUCCESS);
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aBusyMicrophoneRecordsAndSendsNothing() throws Exception {
        final ChatActivity chat = talkToBob();
        touchTalk(chat, MotionEvent.ACTION_DOWN);
        touchTalk(chat, MotionEvent.ACTION_UP);
        // Two seconds of looper time let any delayed send or label reset run before the asserts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The button returns to its press-to-record label, and no voice row appears.
        assertEquals(chat.getString(R.string.chat_action_audio_presstorecord), chat.uvinput.btnaudio.getText().toString());
        assertEquals(0, chat.lstdata.listView.getItemCount());
    }

    @Test
    public void aChatWithSomeoneNotAFriendCloses() throws Exception {
        // ann follows bob but he doesn't follow her back, which is not enough for a chat, so the
        // screen finishes itself.
        follow(ann, bob);
        final ChatActivity chat = openChat(bob);
        StubServerRule.await(chat::isFinishing);
    }

    @Test
    public void friendsTabListsMyChatsAndALongPressDeletesOne() throws Exception {
        follow(ann, bob);
        follow(bob, ann);
        final ChatActivity chat = openChat(bob);
        StubServerRule.await(() -> chat.chatUser != null);
        chat.uvinput.tvcontent.setText("hello");
        // The sent message makes a conversation for the friends tab to list.
        chat.uvinput.btnsend.performClick();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tab03 is the friends tab, whose chat list is friendView.lstdata.
        main.findViewById(R.id.tab03).performClick();
        ListView chats = main.friendView.lstdata.listView;
        ShadowLooper.idleMainLooper();
        assertEquals(1, main.friendView.lstdata.listView.getItemCount());
        ChatConversationItem row = (ChatConversationItem) firstRow(chats);
        assertEquals("habit_" + id(bob), row.data.conversationId());

        row.performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Invokes the popup's listener with its first item, as a tap on it would; that item
        // deletes the conversation.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ShadowLooper.idleMainLooper();
        assertEquals(0, main.friendView.lstdata.listView.getItemCount());
        // the chat still open behind may make it again, empty
        EMConversation gone = EMClient.getInstance().chatManager().getConversation("habit_" + id(bob),
                EMConversation.EMConversationType.Chat, false);
        assertTrue(gone == null || gone.getAllMsgCount() == 0);
    }

    // ---- video player ----

    @Test
    public void aFiredVideoPlaysOnceAndIsDeleted() throws Exception {
        // An empty temp file: the player's path, not the file's content, is checked.
        File video = File.createTempFile("vid", ".mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("url", video.getPath()).putExtra("isfire", true);
        org.robolectric.android.controller.ActivityController<VideoPlayerActivity> c =
                Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity a = c.get();
        assertEquals(video.getPath(), shadowOf(a.surfaceview).getVideoPath());
        // Robolectric plays nothing, so completion is raised by hand; the player then finishes.
        shadowOf(a.surfaceview).getOnCompletionListener().onCompletion(null);
        assertTrue(a.isFinishing());
        // The file is deleted by the end of destroy, so the whole lifecycle runs before the check.
        c.pause().stop().destroy();
        assertFalse(video.exists());
    }
}
