/*
 * Drives MainActivity, MyHabitActivity and WebViewActivity under Robolectric against the server
 * that StubServerRule runs for each test. Before every test the in-memory session is dropped, a
 * user "ann" is created on that server and logged in, and one habit "Run" is made for her. So
 * every screen that loads habits should show exactly one. Answers from the server arrive
 * asynchronously, so checks on loaded data poll through StubServerRule.await instead of asserting
 * at once. started() reads which screen an activity launched last.
 */
package com.cloud.habit.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cloud.habit.R;
import com.cloud.habit.activity.WebViewActivity;
import com.cloud.habit.app.activity.setting.VersionActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ChatHomeView;
import unnamed.ProfileTabView;
import unnamed.RequestLayerTest;
import unnamed.StubServerRule;
import unnamed.User;
import unnamed.UserSession;

/**
 * The main screen and what it opens, against the API stand-in server: the home tab's habits, the
 * tab bar, the profile tab, my habits, the version offer at start; the login gate; the web page
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @Rule
    public StubServerRule api = new StubServerRule();

    public JsonObject ann;

    @Before
    public void annHasOneHabit() throws Exception {
        // Clearing the singleton makes User.get() read the stored session again, so a session left
        // in memory by an earlier test does not carry over.
        UserSession.mInstance = null;
        ann = api.newUser("ann");
        RequestLayerTest.loginAs(ann);
        // Her token authorizes the create call; the counts checked below (one item, "1 habits")
        // rest on this single habit.
        api.call("/api/habit/create", ann.get("token").getAsString(), "name", "Run", "type", "201", "period", "30");
    }

    public static String started(Activity a) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call returns
        // the next start, or null.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    // ---- main screen ----

    @Test
    public void homeTabShowsMyHabits() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, a.getCurrentTab());
        final ChatHomeView home = a.homeTabView;
        // Waits both for the list to exist and for the server's answer to fill it.
        StubServerRule.await(() -> home.habitList != null && home.habitList.getItemCount() == 1);
        assertEquals("Run", home.habitList.getItems().get(0).name);
    }

    @Test
    public void tabBarSwitchesTheTabs() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tab02, tab03 and tab04 select the tabs at index 1, 2 and 3.
        a.findViewById(R.id.tab02).performClick();
        assertEquals(1, a.getCurrentTab());
        a.findViewById(R.id.tab03).performClick();
        assertEquals(2, a.getCurrentTab());
        a.findViewById(R.id.tab04).performClick();
        assertEquals(3, a.getCurrentTab());
        // the tab on show sits in place, the others are moved aside
        assertEquals(0f, a.profileTabView.getTranslationX(), 0f);
        assertTrue(a.homeTabView.getTranslationX() > 0);
        assertTrue(a.discoveryView.getTranslationX() > 0);
        assertTrue(a.friendView.getTranslationX() > 0);
    }

    @Test
    public void profileTabShowsMyCountsAndOpensMyHabits() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.tab04).performClick();
        final ProfileTabView p = a.profileTabView;
        // The nick is checked at once, with no wait, unlike the count below.
        assertEquals("ann", p.tvnick.getText().toString());
        // the count comes from the server's profile, the session knew none
        StubServerRule.await(() -> p.tvhabit.getText().toString().equals("1 habits"));

        p.btnmyhabit.performClick();
        assertEquals(MyHabitActivity.class.getName(), started(a));
    }

    @Test
    public void myHabitsScreenListsMyHabits() throws Exception {
        MyHabitActivity m = Robolectric.buildActivity(MyHabitActivity.class).setup().get();
        final com.cloud.habit.app.view.myhabit.ListView list =
                (com.cloud.habit.app.view.myhabit.ListView) m.findViewById(R.id.lstdata);
        StubServerRule.await(() -> list.getItemCount() == 1);
        assertEquals("Run", list.getItems().get(0).name);
    }

    @Test
    public void mainScreenOffersANewerVersionAtStart() throws Exception {
        // Publishes version 2.1.0 before the screen starts, so the version check made at start
        // finds a newer one; the APK url points at the rule's own server.
        api.call("/admin/release", null, "version", "2.1.0", "url", api.server.baseUrl() + "/files/x.apk", "size", "5.0MB");
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        final String[] next = new String[1];
        // Each poll takes one started intent and keeps it in next[0]; the wait ends only once the
        // start is VersionActivity, so other screens started earlier are passed over.
        StubServerRule.await(() -> (next[0] = started(a)) != null && next[0].equals(VersionActivity.class.getName()));
    }

    // ---- login gate ----

    @Test
    public void aScreenAfterLoginSendsALoggedOutUserToLogin() {
        // Logging out first makes this screen finish itself during setup and start LoginActivity.
        User.get().logout();
        Activity s = Robolectric.buildActivity(MyHabitActivity.class).setup().get();
        assertTrue(s.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(s));
    }

    // ---- web page ----

    @Test
    public void webPageScreenLoadsItsUrlWithoutLogin() {
        User.get().logout();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", "https://app.example/agreement.htm");
        intent.putExtra("title", "Privacy");
        // Built after a logout, so the screen must stay open without a session.
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertFalse(w.isFinishing());
        com.cloud.habit.app.view.webview.WebView v = (com.cloud.habit.app.view.webview.WebView) w.findViewById(R.id.webview);
        // Checks both the URL the shadow last loaded and the one the WebView reports.
        assertEquals("https://app.example/agreement.htm", shadowOf(v.webView).getLastLoadedUrl());
        assertEquals("https://app.example/agreement.htm", v.webView.getUrl());
    }
}
