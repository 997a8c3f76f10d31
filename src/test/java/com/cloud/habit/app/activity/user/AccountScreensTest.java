/*
 * Drives the account screens as a user would, by setting text on their fields and clicking their
 * buttons, and checks both the screen flow and the records in the server's store. Screens an
 * activity starts are taken from Robolectric's record of started intents and built with open,
 * which checks the target class first; results go back by hand through receiveResult, because
 * nothing delivers them otherwise. Server answers arrive asynchronously, so each step that depends
 * on one polls with StubServerRule.await before asserting. mailedCode, emailAccount and serverUser
 * read or change the store directly, and assertSessionIs checks the local session against the
 * server.
 */
package com.cloud.habit.app.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.LoginActivity;
import com.cloud.habit.app.activity.MainActivity;
import com.cloud.habit.app.activity.RobotActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import habitserver.Store;
import unnamed.RequestLayerTest;
import unnamed.RobotUser;
import unnamed.StringUtils;
import unnamed.StubServerRule;
import unnamed.User;
import unnamed.UserSession;

/**
 * The account jobs through the app's own screens, against the API stand-in server: sign-up by
 * email, email login (right and wrong password), the forgotten password, a platform (WeChat)
 * login, the robot list, changing nick and gender, and logging out from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Rule
    public StubServerRule api = new StubServerRule();

    /**
     * Runs before each test, so no test depends on a session that an earlier test left signed in.
     */
    @Before
    public void loggedOut() {
        UserSession.mInstance = null;
        User.get().logout();
    }

    /**
     * Returns null when no toast has been shown yet, so callers can compare with
     * "text".equals(toast()) without a null check.
     */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** Opens the screen an activity started (the intent it gave), as the system would. */
    public static <A extends Activity> A open(Class<A> cls, Intent intent) {
        // A null intent means the click started nothing. The class check catches a click that
        // opened the wrong screen before that screen is built.
        assertNotNull("no screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views are ready to
        // be clicked.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The verify code in the newest mail the server sent to email. */
    public String mailedCode(String email) {
        // lastMail gives the newest mail to that address, or null when none was sent, which fails
        // the assertion below.
        String body = api.server.store().lastMail(email);
        assertNotNull("no mail to " + email, body);
        // Takes the first run of six digits in the body; for example, a body of "Your code:
        // 482913" yields "482913".
        Matcher m = Pattern.compile("(\\d{6})").matcher(body);
        assertTrue(body, m.find());
        return m.group(1);
    }

    /** An email account made on the server through its own API (as the sign-up screens do). */
    public void emailAccount(String email, String password) throws Exception {
        // Asks the server to mail a code first; regist then needs that code, which is read back
        // with mailedCode.
        api.call("/api/user/registvc", null, "email", email);
        // The password goes through StringUtils.encrypt, the same form the forgotten-password test
        // uses for its direct login call.
        JsonObject r = api.call("/api/user/regist", null, "email", email, "vc", mailedCode(email),
                "password", StringUtils.encrypt(password));
        // The request must answer with code "0"; the whole reply becomes the failure message.
        assertEquals(r.toString(), "0", r.get("code").getAsString());
    }

    /** Forgets the screens started so far (the record of started screens is the app's, not one activity's). */
    public static void forgetStarted(Activity a) {
        // getNextStartedActivity removes one intent per call and returns null when none is left,
        // so the empty loop drains them all.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drop it
        }
    }

    /** Types email + password on the login screen and taps login. */
    public static void typeLogin(LoginActivity login, String email, String password) {
        // Draining first lets awaitMain's peek see only what this login click starts, not screens
        // opened earlier in the test, such as the sign-up steps.
        forgetStarted(login);
        login.tvuser.setText(email);
        login.tvpwd.setText(password);
        // The login request is asynchronous, so callers wait afterwards with awaitMain or on a
        // toast.
        login.btnaction.performClick();
    }

    /** Waits until the login screen has opened the main screen. */
    public static void awaitMain(final LoginActivity login) throws InterruptedException {
        // peek leaves the intent in place, so the next line can take it and check where it points.
        StubServerRule.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login screen must close itself behind the main screen.
        assertTrue(login.isFinishing());
    }

    /** The session belongs to the server's user and its token is one the server accepts. */
    public void assertSessionIs(String id) throws Exception {
        assertTrue(User.get().isLogin());
        assertEquals(id, User.get().id);
        // Only the token is sent, so a reply with code "0" and the same id shows that the server
        // accepts this session's token.
        JsonObject me = api.call("/api/user/userinfo", User.get().token);
        assertEquals(me.toString(), "0", me.get("code").getAsString());
        assertEquals(id, me.getAsJsonObject("data").get("id").getAsString());
    }

    /**
     * Scans every server record for the email and returns the first match in map order, or null
     * when there is none.
     */
    public Store.UserRec serverUser(String email) {
        for (Store.UserRec u : api.server.store().users.values()) {
            if (email.equals(u.email)) {
                return u;
            }
        }
        return null;
    }

    // ---- sign-up by email, then login ----

    @Test
    public void emailSignUpMakesAnAccountThatLogsInToTheMainScreen() throws Exception {
        // Walks both sign-up screens: the email step requests a code and opens the finishing step
        // for a result, and the finishing step registers with the mailed code.
        final String email = "cleo@example.com";
        LoginActivity login = loginScreen();
        login.btnregist.performClick();
        final RegistVCActivity vc = open(RegistVCActivity.class, shadowOf(login).getNextStartedActivity());

        vc.tvemail.setText(email);
        vc.btnaction.performClick();
        // The email step opens the next screen only after the server has answered the code
        // request.
        StubServerRule.await(() -> shadowOf(vc).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult next = shadowOf(vc).getNextStartedActivityForResult();
        // 1010 is the request code the email step uses for the finishing step, and the same value
        // comes back with its result.
        assertEquals(1010, next.requestCode);
        final RegistFinishActivity finish = open(RegistFinishActivity.class, next.intent);

        // The code is read from the server's mail store, as a user would read it from the inbox.
        finish.tvvc.setText(mailedCode(email));
        finish.tvpassword.setText("secret99");
        finish.tvpassword2.setText("secret99");
        finish.btnaction.performClick();
        // Registration is asynchronous; the finishing screen closes once the server has accepted
        // it.
        StubServerRule.await(finish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(finish).getResultCode());
        assertNotNull("no account on the server", serverUser(email));
        // Registration must leave the user signed out, because login happens afterwards on the
        // first screen.
        assertFalse("sign-up does not log in", User.get().isLogin());
        // the finished sign-up closes the email step too, back to the login screen
        shadowOf(vc).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(vc.isFinishing());

        // The login screen built at the start is still open and is used again here.
        typeLogin(login, email, "secret99");
        awaitMain(login);
        assertSessionIs(serverUser(email).id);
        // The account's nick is expected to be "cleo", the text of the email before the @.
        assertEquals("cleo", User.get().nick);
    }

    // ---- email login: a wrong password ----

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() throws Exception {
        // The account is made through the API rather than the screens, because only login is under
        // test here.
        emailAccount("dan@example.com", "rightpw1");
        final LoginActivity login = loginScreen();
        typeLogin(login, "dan@example.com", "wrongpw1");
        // The expected text is the server's reply, not an app string; the wait ends once that
        // toast shows.
        StubServerRule.await(() -> "Wrong password".equals(toast()));
        assertFalse(login.isFinishing());
        // Nothing was started, so the app never left the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(User.get().isLogin());
    }

    // ---- forgotten password ----

    @Test
    public void forgottenPasswordIsResetByMailedCodeAndTheNewOneLogsIn() throws Exception {
        final String email = "eve@example.com";
        emailAccount(email, "oldpass1");
        LoginActivity login = loginScreen();
        // The forgotten-password path has the same shape as sign-up: a code step, then a finishing
        // step opened for a result with request code 1010.
        login.btnforgetpwd.performClick();
        final FindPwdVCActivity vc = open(FindPwdVCActivity.class, shadowOf(login).getNextStartedActivity());

        vc.tvemail.setText(email);
        vc.btnaction.performClick();
        StubServerRule.await(() -> shadowOf(vc).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult next = shadowOf(vc).getNextStartedActivityForResult();
        assertEquals(1010, next.requestCode);
        final FindPwdFinishActivity finish = open(FindPwdFinishActivity.class, next.intent);

        finish.tvvc.setText(mailedCode(email));
        finish.tvpassword.setText("newpass2");
        finish.tvpassword2.setText("newpass2");
        finish.btnaction.performClick();
        StubServerRule.await(finish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(finish).getResultCode());
        // Handing the OK result back closes the code step as well.
        shadowOf(vc).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(vc.isFinishing());

        // the old password no longer works; the new one does
        JsonObject old = api.call("/api/user/login", null, "username", email, "password", StringUtils.encrypt("oldpass1"));
        // A direct API login with the old password must return a code other than "0" before the
        // screens log in with the new password.
        assertFalse("0".equals(old.get("code").getAsString()));
        typeLogin(login, email, "newpass2");
        awaitMain(login);
        assertSessionIs(serverUser(email).id);
    }

    // ---- platform login ----

    @Test
    public void wechatButtonSignsInThroughTheServerAndOpensTheMainScreen() throws Exception {
        LoginActivity login = loginScreen();
        // The click completes the whole platform login with no further input from the test.
        login.imgwechat.performClick();
        awaitMain(login);
        assertEquals(login.getString(R.string.wechatlogin_succ), toast());
        // The session must carry the WeChat login type and the server's openid, and the server
        // record must have source 1.
        assertEquals(UserSession.LOGIN_TYPE_WECHAT, User.get().type);
        Store.UserRec u = api.server.store().users.get(User.get().id);
        assertNotNull(u);
        assertEquals(1, u.source);
        assertEquals(u.openid, User.get().openid);
        assertSessionIs(u.id);
    }

    // ---- robot (test) accounts ----

    @Test
    public void logoOpensTheRobotListAndAPickedAccountLogsIn() throws Exception {
        // Two accounts, so the list offers a choice. The order of the rows is not relied on, which
        // is why the index is checked below.
        api.newUser("ann");
        JsonObject bob = api.newUser("bob");
        final String bobId = bob.get("id").getAsString();
        final LoginActivity login = loginScreen();
        login.imglogo.performClick();
        // The logo click starts the robot list for a result with request code 1011.
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1011, pick.requestCode);
        final RobotActivity robots = open(RobotActivity.class, pick.intent);

        final com.cloud.habit.app.view.robot.ListView list =
                (com.cloud.habit.app.view.robot.ListView) robots.findViewById(R.id.lstdata);
        // The list fills from the server asynchronously, so both accounts must be loaded before a
        // row is picked.
        StubServerRule.await(() -> list.getItemCount() == 2);
        // If row 1 is not bob, then bob is row 0, since the list holds exactly these two accounts.
        int index = "bob".equals(list.getItems().get(1).username) ? 1 : 0;
        ListView rows = list.listView.getRefreshableView();
        // The pull-to-refresh view's adapter counts its header views first, so the data index is
        // shifted by them; getView builds the row so that its click handler can run.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + index, null, rows);
        row.performClick();
        // Picking a row closes the list at once and returns the account in a serializable "entity"
        // extra.
        assertTrue(robots.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(robots).getResultCode());
        Intent picked = shadowOf(robots).getResultIntent();
        assertEquals(bobId, ((RobotUser) picked.getSerializableExtra("entity")).id);

        // Clears the robot list's intent so that awaitMain sees only the main screen.
        forgetStarted(login);
        // The picked account's intent goes back to the login screen, which signs in as that
        // account.
        shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        awaitMain(login);
        assertEquals(login.getString(R.string.robotlogin_succ), toast());
        assertSessionIs(bobId);
        // the server stamped the account as used from the robot list
        assertTrue(api.server.store().users.get(bobId).robotLogin > 0);
    }

    // ---- profile: nick and gender ----

    @Test
    public void nickAndGenderChangesReachTheServerAndShowOnTheProfile() throws Exception {
        // ann is signed in through RequestLayerTest.loginAs rather than the login screen. onServer
        // is her live store record, which is read again after each change.
        JsonObject ann = api.newUser("ann");
        RequestLayerTest.loginAs(ann);
        Store.UserRec onServer = api.server.store().users.get(ann.get("id").getAsString());
        org.robolectric.android.controller.ActivityController<UserInfoActivity> profile =
                Robolectric.buildActivity(UserInfoActivity.class).setup();
        // The controller is kept so the profile can be paused and resumed later.
        final UserInfoActivity info = profile.get();

        info.llnick.performClick();
        final NickActivity nick = open(NickActivity.class, shadowOf(info).getNextStartedActivity());
        // The nick screen opens holding the current nick.
        assertEquals("ann", nick.tvcontent.getText().toString());
        nick.tvcontent.setText("Annie");
        // The title bar's right text saves the nick. The update is asynchronous, so the test waits
        // for the screen to close.
        nick.titlebar.rightText.performClick();
        StubServerRule.await(nick::isFinishing);
        assertEquals("Annie", onServer.nick);
        assertEquals("Annie", User.get().nick);
        // The profile is paused and resumed before its label is checked, as it would be when
        // returning from another screen.
        profile.pause().resume();
        assertEquals("Annie", info.tvnick.getText().toString());

        // The account starts with sex 1 on the server. Picking female must leave 0 both on the
        // server and as the session's gender.
        assertEquals(1, onServer.sex);
        info.llgender.performClick();
        ShadowActivity.IntentForResult ask = shadowOf(info).getNextStartedActivityForResult();
        // 1003 is the request code the profile uses for the gender screen.
        assertEquals(1003, ask.requestCode);
        GenderActivity gender = open(GenderActivity.class, ask.intent);
        // Choosing a gender closes the screen at once with its result, which is handed back to the
        // profile unchanged.
        gender.btnfemale.performClick();
        assertTrue(gender.isFinishing());
        shadowOf(info).receiveResult(ask.intent, shadowOf(gender).getResultCode(), shadowOf(gender).getResultIntent());
        final String female = info.getString(R.string.gender_female);
        // The profile sends the change to the server and shows the female label, so the wait on
        // the label comes before the server check.
        StubServerRule.await(() -> female.equals(info.tvgender.getText().toString()));
        assertEquals(0, onServer.sex);
        assertEquals(0, User.get().gender);
    }

    // ---- logout ----

    @Test
    public void logoutFromTheSettingsReturnsToLoginAndClearsTheSession() throws Exception {
        // A freshly signed-in user, so there is a live session to log out of.
        RequestLayerTest.loginAs(api.newUser("ann"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.btnlogout.performClick();
        // Logout asks first: the latest dialog is the confirmation, and the session is still
        // signed in while it shows.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("no confirm dialog", confirm);
        assertTrue(User.get().isLogin());
        // The OK button is found by its label anywhere in the dialog's views and clicked.
        findText(confirm.getWindow().getDecorView(), settings.getString(R.string.dialog_ok)).performClick();

        // Confirming closes the dialog, opens the login screen and signs out, all checked with no
        // wait.
        assertFalse(confirm.isShowing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(User.get().isLogin());
        // and it stays so for the next start
        UserSession.mInstance = null;
        // With the cached session dropped, User.get() must still report signed out with an empty
        // token, so a new session object also sees the logout.
        assertFalse(User.get().isLogin());
        assertEquals("", User.get().token);
        // A new login screen must stay open rather than move a signed-out user on.
        LoginActivity login = loginScreen();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The view under root that shows text. */
    public static View findText(View root, String text) {
        // Fails with the missing text rather than returning null.
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no view shows " + text);
        }
        return found;
    }

    /**
     * A depth-first search: the view itself first, then each child in order, returning the first
     * match. contentEquals compares by characters, so styled text matches too.
     */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
