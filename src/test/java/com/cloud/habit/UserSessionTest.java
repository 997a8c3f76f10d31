package com.cloud.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.Platform;
import unnamed.AccountRegistry;
import unnamed.User;
import unnamed.UserInfo;
import unnamed.UserSession;

/**
 * The session is what SplashActivity and LoginActivity read on a new start: a login must still be
 * there when the process starts again, and a logout must stay a logout.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void loginAndLogoutOutliveARestart() {
        Platform wechat = AccountRegistry.getInstance().getWechat();
        wechat.authorize();
        shadowOf(Looper.getMainLooper()).idle();

        UserInfo info = new UserInfo();
        info.id = "42";
        info.token = "tok-42";
        info.nick = "Ann";
        assertFalse(User.get().isLogin());
        User.get().login(UserSession.LOGIN_TYPE_WECHAT, wechat.getDb(), info);
        shadowOf(Looper.getMainLooper()).idle();

        // a new process: the session is read again from what was stored
        UserSession.mInstance = null;
        UserSession restarted = User.get();
        assertTrue(restarted.isLogin());
        assertEquals("42", restarted.id);
        assertEquals("tok-42", restarted.token);
        assertEquals("Ann", restarted.nick);
        assertEquals(wechat.getDb().getUserId(), restarted.openid);

        restarted.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wechat.isAuthValid());

        UserSession.mInstance = null;
        assertFalse(User.get().isLogin());
        assertEquals("", User.get().token);
    }
}
