/*
 * Robolectric tests that drive two habit screens against the API served by StubServerRule and
 * check both the views and what the server then reports. Before each test a fresh user is made and
 * signed into the app. Habits and records are created through api.call, and then the activity is
 * built. Each step waits with StubServerRule.await for the asynchronous result and idles the main
 * looper so the rows are rebound. Views are found by walking the view tree (find, findText, rowOf
 * with collect). Each claim is then checked twice, once on the rows and once through a fresh
 * api.call listing.
 */
package com.cloud.habit.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.MainActivity;
import com.cloud.habit.app.activity.habit.RecordListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import unnamed.FeedItem;
import unnamed.HabitInfo;
import unnamed.HabitItemView;
import unnamed.ListItemView;
import unnamed.ListMenuView;
import unnamed.RequestLayerTest;
import unnamed.StubServerRule;
import unnamed.UserSession;

/**
 * The row jobs of the habit lists against the API stand-in server: praising a record on its
 * habit's record list, and the home list's long-press menu (move to top, delete).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HabitRowJobsTest {

    /**
     * Supplies newUser and call, used both to set up data and to read back what the app changed on
     * the server.
     */
    @Rule
    public StubServerRule api = new StubServerRule();

    /**
     * Ann's user JSON from newUser; token is its "token" field and goes with every api.call these
     * tests make.
     */
    public JsonObject ann;
    public String token;

    @Before
    public void annIsSignedIn() throws Exception {
        // Clearing the session singleton first means that a login kept from an earlier test cannot
        // leak into this one.
        UserSession.mInstance = null;
        ann = api.newUser("ann");
        token = ann.get("token").getAsString();
        // Signs the app itself in as Ann, so the activities' own requests run as her.
        RequestLayerTest.loginAs(ann);
    }

    public String newHabit(String name) throws Exception {
        // Creating a habit needs a type id, so this takes the id of the first entry on page 1 of
        // the types with pid "0".
        String type = api.call("/api/habit/types", token, "pid", "0", "pageindex", "1", "pagesize", "15")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        // Returns data.id of the created habit, which the tests use to find its record list and
        // its home row.
        return api.call("/api/habit/create", token, "type", type, "name", name, "period", "30")
                .getAsJsonObject("data").get("id").getAsString();
    }

    /**
     * Pre-order depth-first search in which the root itself counts; returns the first match in
     * child order, or null when nothing matches.
     */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same walk, matching a TextView whose whole text equals the given string exactly; null when
     * none does.
     */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void praisingARecordReachesTheServerAndShowsOnTheRow() throws Exception {
        String habitId = newHabit("Run");
        // Shares one record with the word "5 km", so the record list has exactly one item to load.
        api.call("/api/habit/share", token, "habitid", habitId, "word", "5 km");
        // Only id, typename and userid are filled before the object is passed as the "entity"
        // extra.
        HabitInfo habit = new HabitInfo();
        habit.id = habitId;
        habit.typename = "Sport";
        habit.userid = ann.get("id").getAsString();

        RecordListActivity a = Robolectric.buildActivity(RecordListActivity.class,
                new Intent().putExtra("entity", habit)).setup().get();
        // The list loads asynchronously; after one item arrives the looper is idled so its
        // ListItemView exists for find.
        StubServerRule.await(() -> a.lstdata.getItemCount() == 1);
        ShadowLooper.idleMainLooper();
        ListItemView row = find(a.lstdata, ListItemView.class);
        assertEquals("0", row.tvpraise.getText().toString());

        // The click sends the praise; the wait is on the item model's ispraised flag turning 1,
        // not on the view.
        row.imgpraise.performClick();
        FeedItem item = (FeedItem) a.lstdata.getItems().get(0);
        StubServerRule.await(() -> item.ispraised == 1);
        ShadowLooper.idleMainLooper();

        JsonObject record = api.call("/api/habit/habitsharelist", token, "habitid", habitId, "pageindex", "1",
                "pagesize", "15").getAsJsonArray("sharelist").get(0).getAsJsonObject();
        assertEquals(1, record.get("liked").getAsInt());
        assertEquals(1, record.get("liked_num").getAsInt());
        // Looks the row up again after the rebind instead of trusting the earlier reference.
        row = find(a.lstdata, ListItemView.class);
        assertEquals("1", row.tvpraise.getText().toString());
        assertTrue(row.imgpraise.isSelected());
    }

    @Test
    public void longPressMenuMovesToTopAndDeletes() throws Exception {
        newHabit("Walk");
        newHabit("Read");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // habitList can still be null right after setup, so the wait checks for null before
        // counting the two habits.
        StubServerRule.await(() -> a.homeTabView.habitList != null && a.homeTabView.habitList.getItemCount() == 2);
        ShadowLooper.idleMainLooper();
        // Ids are read by position, so the test does not depend on the order the server returned
        // the habits in.
        String first = a.homeTabView.habitList.getItems().get(0).id;
        String second = a.homeTabView.habitList.getItems().get(1).id;

        // The second row to the top.
        assertTrue(rowOf(a, second).performLongClick());
        // The menu is found by its "habit_menu" tag; the same view is reused for the delete step
        // below.
        View menu = a.findViewById(android.R.id.content).findViewWithTag("habit_menu");
        assertEquals(View.VISIBLE, menu.getVisibility());
        find(menu, ListMenuView.class).tvtotop.performClick();
        // Waits until the second habit heads the app's list, then expects the menu hidden and the
        // server order changed to match.
        StubServerRule.await(() -> second.equals(a.homeTabView.habitList.getItems().get(0).id));
        assertEquals(View.GONE, menu.getVisibility());
        JsonArray list = api.call("/api/habit/habitlist", token, "pageindex", "1", "pagesize", "15")
                .getAsJsonArray("habit");
        assertEquals(second, list.get(0).getAsJsonObject().get("id").getAsString());

        // The other one deleted, after the confirm dialog.
        ShadowLooper.idleMainLooper();
        // The looper was idled first, so the reordered rows are bound before rowOf looks for the
        // first habit's row.
        assertTrue(rowOf(a, first).performLongClick());
        find(menu, ListMenuView.class).tvdelete.performClick();
        // Delete first opens a confirm dialog; its OK button is found by the R.string.dialog_ok
        // text and clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), a.getString(R.string.dialog_ok)).performClick();
        // Once one row is left, the server list must also hold only the second habit.
        StubServerRule.await(() -> a.homeTabView.habitList.getItemCount() == 1);
        assertEquals(View.GONE, menu.getVisibility());
        list = api.call("/api/habit/habitlist", token, "pageindex", "1", "pagesize", "15").getAsJsonArray("habit");
        assertEquals(1, list.size());
        assertEquals(second, list.get(0).getAsJsonObject().get("id").getAsString());
    }

    /** The home row showing the habit. */
    public static HabitItemView rowOf(MainActivity a, String habitId) {
        // Gathers every HabitItemView under the home list and matches on data.id, skipping rows
        // with no data bound yet.
        ArrayList<HabitItemView> rows = new ArrayList<>();
        collect(a.homeTabView.habitList, rows);
        for (HabitItemView row : rows) {
            if (row.data != null && habitId.equals(row.data.id)) {
                return row;
            }
        }
        // Throwing AssertionError makes a missing row fail the test and name the habit id.
        throw new AssertionError("no row of habit " + habitId);
    }

    /**
     * Does not descend into a HabitItemView, so views nested inside a row are never collected.
     */
    public static void collect(View root, ArrayList<HabitItemView> out) {
        if (root instanceof HabitItemView) {
            out.add((HabitItemView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), out);
            }
        }
    }
}
