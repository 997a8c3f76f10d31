/*
 * Signs in a fresh account before each test and drives the settings, feedback, about and profile
 * screens, checking what the server's store records. Server answers come back asynchronously, so
 * the checks that depend on them poll with StubServerRule.await. The avatar test writes a JPEG
 * into the app's cache, hands it to the profile screen as a picked photo, and then compares the
 * session's header URL with the server's user info.
 */
package com.cloud.habit.app.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.setting.VersionActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.RequestLayerTest;
import unnamed.StubServerRule;
import unnamed.User;
import unnamed.UserSession;

/**
 * The screens under the profile's settings, against the API stand-in server: the version check,
 * feedback, about, and changing the avatar on the profile screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Rule
    public StubServerRule api = new StubServerRule();

    public JsonObject ann;

    @Before
    public void annIsSignedIn() throws Exception {
        // Cleared so that the sign-in below starts with no cached session.
        UserSession.mInstance = null;
        // A new account for each test; its token and id are read later for direct API calls.
        ann = api.newUser("ann");
        RequestLayerTest.loginAs(ann);
    }

    /**
     * Returns null when no toast has been shown, so the equals checks on the expected text stay
     * null-safe.
     */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    // ---- settings: version check ----

    @Test
    public void versionCheckSaysUpToDateThenOffersARelease() throws Exception {
        final SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Read before the click; with no release published, the version check answers with this
        // text.
        final String latest = s.getString(R.string.checkversion_succ);
        s.btnversion.performClick();
        StubServerRule.await(() -> latest.equals(toast()));

        // Publishes release 2.1.0 through an admin call, so the second check opens the version
        // screen instead of showing a toast.
        api.call("/admin/release", null, "version", "2.1.0", "url", api.server.baseUrl() + "/files/x.apk", "size", "5.0MB");
        s.btnversion.performClick();
        StubServerRule.await(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(VersionActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---- feedback ----

    @Test
    public void feedbackNeedsContentAndReachesTheServer() throws Exception {
        final FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Sending with empty content only shows the hint toast. The check right after it shows
        // that nothing reached the server.
        f.titlebar.rightText.performClick();
        assertEquals(f.getString(R.string.feedback_hint), toast());
        assertTrue(api.server.store().feedback.isEmpty());

        f.tvcontent.setText("great app");
        f.tvcontact.setText("ann@example.com");
        f.titlebar.rightText.performClick();
        // With content filled in, sending is asynchronous, and the screen closes once the server
        // has stored the feedback.
        StubServerRule.await(f::isFinishing);
        assertEquals(1, api.server.store().feedback.size());
        assertEquals("great app", api.server.store().feedback.get(0).content);
        assertEquals("ann@example.com", api.server.store().feedback.get(0).contact);
    }

    // ---- about ----

    @Test
    public void aboutLoadsTheAboutPageInTheAppsLanguage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The page is loaded during setup, so its URL can be read right away. Only the prefix up
        // to lang= and the version suffix are checked, not the language value between them.
        String url = shadowOf(about.webview.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.site.example/aboutus.php?lang="));
        assertTrue(url, url.endsWith("&v=2.0.9"));
    }

    // ---- profile: avatar ----

    @Test
    public void aChosenPictureBecomesTheAvatar() throws Exception {
        // A real 600x800 JPEG on disk, so the upload has an image to read and send.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.jpg");
        Bitmap bmp = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The old header may be null; the wait below ends only when the header is non-null and
        // differs from it.
        final String before = User.get().header;
        UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // the photo chooser answers with result code 1 and the picture's uri
        u.onActivityResult(1001, 1, new Intent().putExtra("data", Uri.fromFile(picture)));
        StubServerRule.await(() -> User.get().header != null && !User.get().header.equals(before));

        // The uploaded image is served under the server's /files/ path.
        assertTrue(User.get().header, User.get().header.startsWith(api.server.baseUrl() + "/files/"));
        // Reads ann's profile from the server with her own token.
        JsonObject profile = api.call("/api/user/userinfo", ann.get("token").getAsString(), "id",
                ann.get("id").getAsString()).getAsJsonObject("data");
        assertEquals(User.get().header, profile.get("icon").getAsString());
        assertFalse(User.get().header.equals(profile.get("icons").getAsString()));
    }
}
