package com.cloud.habit.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StubServerRule;
import unnamed.UserSession;

/**
 * The app's start (README): with the API stand-in server on loopback, boots the app from its
 * manifest (its Application, then the launcher activity), does what the user does on a first
 * start (allows the permissions the splash asks for; swipes the guide to its last page and taps
 * it), prints each screen as it is reached and writes a PNG of the last one to
 * target/start-&lt;Screen&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Rule
    public StubServerRule api = new StubServerRule();

    /** The system's permission dialog, as Activity.requestPermissions starts it. */
    public static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    public static final String EXTRA_PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    public static final String EXTRA_PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    public final List<Activity> screens = new ArrayList<>();
    public final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @Before
    public void freshProcess() {
        // A started process has no session in memory yet; it reads the stored one.
        UserSession.mInstance = null;
    }

    @Test
    public void firstStartShowsTheGuideThenTheLoginScreen() throws Exception {
        System.out.println("start: API stand-in server at " + api.server.baseUrl());
        Activity last = start(true);
        assertEquals(Arrays.asList(SplashActivity.class, UserGuidActivity.class, LoginActivity.class), classes());
        assertTrue(screens.get(0).isFinishing());
        assertTrue(screens.get(1).isFinishing());
        // the login form is up, not skipped to the main screen
        assertNotNull(last.findViewById(com.cloud.habit.R.id.btnaction));
        assertTrue(last.findViewById(com.cloud.habit.R.id.btnaction).isShown());
        File png = screenshot(last);
        System.out.println("png: " + png.getAbsolutePath());
    }

    @Test
    public void secondStartGoesFromTheSplashToTheLoginScreen() throws Exception {
        start(false);
        screens.clear();
        UserSession.mInstance = null;
        Activity last = start(false);
        assertEquals(Arrays.asList(SplashActivity.class, LoginActivity.class), classes());
        assertTrue(last.findViewById(com.cloud.habit.R.id.btnaction).isShown());
    }

    @Test
    public void theSplashWaitsForThePermissionsAndThen2200Ms() {
        Activity splash = launch(false);
        idle(3000);
        Intent dialog = shadowOf(splash).getNextStartedActivity();
        assertEquals(REQUEST_PERMISSIONS, dialog.getAction());
        assertNull("opened a screen without the permissions", shadowOf(splash).getNextStartedActivity());
        allow(splash, dialog);
        idle(2100);
        assertNull("left the splash early", shadowOf(splash).getNextStartedActivity());
        idle(200);
        assertEquals(UserGuidActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theSplashGoesOnAfterTheUserDeniesThePermissions() {
        Activity splash = launch(false);
        idle(3000);
        answer(splash, shadowOf(splash).getNextStartedActivity(), PackageManager.PERMISSION_DENIED);
        idle(2300);
        assertEquals(UserGuidActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Starts the app as the launcher does and follows it to the screen where it waits for the
     * user's input (the login form); returns that screen.
     */
    public Activity start(boolean print) {
        Activity current = launch(print);
        while (true) {
            Activity next = follow(current, 5000, print);
            if (next == null && current instanceof UserGuidActivity) {
                readTheGuide((UserGuidActivity) current);
                next = follow(current, 1000, print);
                assertNotNull("the guide's last page did not lead on", next);
            }
            if (next == null) {
                return current;
            }
            current = next;
        }
    }

    /** The launcher's intent from the manifest, started as the app's first activity. */
    public Activity launch(boolean print) {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(com.cloud.habit.Application.class, app.getClass());
        assertSame(app, com.cloud.habit.Application.instance);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launcher);
        return open(launcher, print);
    }

    public Activity open(Intent intent, boolean print) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            controllers.put(activity, controller);
            screens.add(activity);
            if (print) {
                System.out.println("screen: " + cls.getName());
            }
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the app's clock run up to maxMs; answers the system's permission dialog as a user who
     * allows; when the screen starts another one, opens that one (and destroys this one if it
     * finished) and returns it; null when nothing was started.
     */
    public Activity follow(Activity current, long maxMs, boolean print) {
        for (long t = 0; t <= maxMs; t += 100) {
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && REQUEST_PERMISSIONS.equals(next.getAction())) {
                String[] asked = allow(current, next);
                if (print) {
                    System.out.println("  permissions asked and allowed: " + String.join(", ", asked));
                }
                continue;
            }
            if (next != null) {
                Activity opened = open(next, print);
                if (current.isFinishing()) {
                    controllers.get(current).destroy();
                }
                return opened;
            }
            idle(100);
        }
        return null;
    }

    /**
     * The user answers the system's permission dialog (the request intent the activity started):
     * allow all. The device grants them and hands the dialog's result back to the activity.
     */
    public String[] allow(Activity activity, Intent dialog) {
        String[] asked = dialog.getStringArrayExtra(EXTRA_PERMISSION_NAMES);
        assertNotNull(asked);
        shadowOf(activity.getApplication()).grantPermissions(asked);
        answer(activity, dialog, PackageManager.PERMISSION_GRANTED);
        return asked;
    }

    /** Hands the dialog's result back to the activity: the same answer for each permission asked. */
    public void answer(Activity activity, Intent dialog, int result) {
        String[] asked = dialog.getStringArrayExtra(EXTRA_PERMISSION_NAMES);
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        Intent answer = new Intent()
                .putExtra(EXTRA_PERMISSION_NAMES, asked)
                .putExtra(EXTRA_PERMISSION_RESULTS, results);
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, answer);
    }

    /** Swipes the guide left page by page up to its last page, then taps that page. */
    public void readTheGuide(UserGuidActivity guide) {
        int pages = guide.guide_view.getAdapter().getCount();
        View decor = guide.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        assertTrue("the guide is not laid out", w > 0 && h > 0);
        for (int i = 1; i < pages; i++) {
            swipe(guide, w * 0.8f, w * 0.2f, h / 2f);
            showFrames(guide, 1000);
            assertEquals(i, guide.guide_view.getCurrentItem());
        }
        long t = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 2f, h / 2f, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, w / 2f, h / 2f, 0));
    }

    public void swipe(Activity activity, float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            float x = fromX + (toX - fromX) * i / steps;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 15, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + steps * 15 + 5, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Runs the clock for ms while the display draws the window every 16 ms, as a device does.
     * Robolectric draws no frames by itself, and the pager's page scroll advances only when
     * it is drawn (ViewPager.computeScroll).
     */
    public void showFrames(Activity activity, long ms) {
        View decor = activity.getWindow().getDecorView();
        Bitmap display = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(display);
        for (long t = 0; t < ms; t += 16) {
            idle(16);
            decor.draw(canvas);
        }
        display.recycle();
    }

    public void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public List<Class<?>> classes() {
        List<Class<?>> list = new ArrayList<>();
        for (Activity a : screens) {
            list.add(a.getClass());
        }
        return list;
    }

    /** Draws the screen's window into a bitmap and writes it as target/start-&lt;Screen&gt;.png. */
    public File screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", "start-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        assertTrue(file.length() > 0);
        return file;
    }
}
