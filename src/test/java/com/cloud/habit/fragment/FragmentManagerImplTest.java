/*
 * Robolectric tests of the custom fragment stack (FragmentManagerImpl with BackStackRecord) inside
 * a minimal activity. Host provides one container with id android.R.id.custom. Page builds a
 * TextView from its "bucket_id" argument and logs hook names into calls. open adds a Page to that
 * container through a BackStackRecord and commits it, and the commit only runs once the main
 * looper is idled. The tests check the fragment's state, the container's children and the order
 * Back pops in, both for a live activity and for one rebuilt by recreate.
 */
package com.cloud.habit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import unnamed.BackStackRecord;
import unnamed.FragmentManagerImpl;

/**
 * The album screen's path through the fragment stack: a commit runs after the current message, so
 * the opener can still give the new fragment its arguments (AlbumActivity.openBucket); the added
 * fragment gets its view and lifecycle; Back pops it off again and then closes the activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FragmentManagerImplTest {

    /**
     * Sets a FrameLayout with id android.R.id.custom as the content, the container open adds to;
     * its other methods are empty or return false.
     */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(android.R.id.custom);
            setContentView(container);
        }

        public void initData() { }
        public void initListeners() { }
        public void initViews() { }
        public void setupWindowFlags() { }
        public boolean shouldSetWindowFlag() { return false; }
        public void handleIntent(Intent intent) { }
        public void registerActivity() { }
        public void showToast(String text) { }
        public void showToast(String text, int duration) { }
        public void showToast(int resid, int duration) { }
        public boolean isLightStatusBar() { return false; }
    }

    public static class Page extends Fragment {
        /**
         * Hook names in the order they ran; the tests only check membership.
         */
        public final ArrayList<String> calls = new ArrayList<String>();

        @Override
        public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getHostContext());
            view.setText(String.valueOf(getArguments() != null ? getArguments().getLong("bucket_id") : -1));
            return view;
        }

        @Override
        public void a(View view, Bundle savedInstanceState) {
            // Records "viewCreated" when this override runs with the created view.
            calls.add("viewCreated");
        }

        @Override
        public void g() {
            // The superclass call comes first, then "resume" is logged.
            super.g();
            calls.add("resume");
        }

        @Override
        public void e() {
            // The superclass call comes first, then "detach" is logged.
            super.e();
            calls.add("detach");
        }
    }

    private static Page open(FragmentActivity activity, String tag, boolean backStack) {
        // The transaction is cast to BackStackRecord so addToBackStack can be set on the field
        // directly before commitRecord(false).
        BackStackRecord record = (BackStackRecord) activity.getSupportFragmentManager().getTransaction();
        Page page = new Page();
        record.addFragment(android.R.id.custom, page, tag);
        record.addToBackStack = backStack;
        record.commitRecord(false);
        // Returned before the commit has run, so the caller can still change the page.
        return page;
    }

    @Test
    public void openedFragmentTakesArgumentsThenShowsAndBackPopsIt() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        ViewGroup container = host.findViewById(android.R.id.custom);
        // The root is not put on the back stack, so Back can never pop it; idling runs its commit
        // at once.
        open(host, "root", false);
        shadowOf(Looper.getMainLooper()).idle();

        Page page = open(host, "bucket", true);
        // Not run yet: the opener may still set the arguments, as AlbumActivity.openBucket does.
        assertEquals(-1, page.index);
        // The field is set directly; 42 must later show as the text "42" in the page's view.
        Bundle args = new Bundle();
        args.putLong("bucket_id", 42L);
        page.arguments = args;
        shadowOf(Looper.getMainLooper()).idle();

        FragmentManagerImpl fm = (FragmentManagerImpl) host.getSupportFragmentManager();
        assertSame(page, fm.findFragment("bucket"));
        assertEquals(FragmentManagerImpl.RESUMED, page.state);
        // Two children: the root's view first and then the page's view, which is why child 1 is
        // read.
        assertEquals(2, container.getChildCount());
        assertEquals("42", ((TextView) container.getChildAt(1)).getText().toString());
        assertTrue(page.calls.contains("viewCreated") && page.calls.contains("resume"));

        // The first Back pops the "bucket" record: the tag is no longer found, index returns to
        // -1, detach runs, one child is left and the activity stays open.
        host.onBackPressed();
        assertNull(fm.findFragment("bucket"));
        assertEquals(-1, page.index);
        assertTrue(page.calls.contains("detach"));
        assertEquals(1, container.getChildCount());
        assertFalse(host.isFinishing());

        // The only record left is off the back stack, so this Back finishes the activity.
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void recreatedActivityGetsItsFragmentsAndBackStackBack() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        open(controller.get(), "root", false);
        shadowOf(Looper.getMainLooper()).idle();
        open(controller.get(), "bucket", true);
        shadowOf(Looper.getMainLooper()).idle();

        // recreate rebuilds the activity from saved state; the manager must bring back both
        // fragments, the bucket resumed with its view and the back-stack entry.
        controller.recreate();
        Host host = controller.get();
        FragmentManagerImpl fm = (FragmentManagerImpl) host.getSupportFragmentManager();
        Fragment bucket = fm.findFragment("bucket");
        assertTrue(bucket instanceof Page);
        assertEquals(FragmentManagerImpl.RESUMED, bucket.state);
        assertEquals(2, ((ViewGroup) host.findViewById(android.R.id.custom)).getChildCount());

        // The restored back stack still pops only the bucket, leaving the root Page.
        host.onBackPressed();
        assertNull(fm.findFragment("bucket"));
        assertTrue(fm.findFragment("root") instanceof Page);
    }
}
