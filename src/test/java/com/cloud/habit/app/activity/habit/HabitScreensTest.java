package com.cloud.habit.app.activity.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import unnamed.HabitApi2;
import unnamed.HabitInfo;
import unnamed.HabitType;
import unnamed.Host;
import unnamed.Recorder;
import unnamed.RequestLayerTest;
import unnamed.SignItem;
import unnamed.StubServerRule;
import unnamed.TaskInfo;
import unnamed.UserSession;

/**
 * The habit screens against the API stand-in server: creating a habit, its sign screen and
 * signing today, the category list, the task and share panels.
 */
@RunWith(RobolectricTestRunner.class)
public class HabitScreensTest {

    @Rule
    public StubServerRule api = new StubServerRule();

    public JsonObject ann;
    public String typeId;

    @Before
    public void annIsSignedIn() throws Exception {
        UserSession.mInstance = null;
        ann = api.newUser("ann");
        RequestLayerTest.loginAs(ann);
        JsonArray types = api.call("/api/habit/types", ann.get("token").getAsString(), "pid", "0",
                "pageindex", "1", "pagesize", "15").getAsJsonArray("data");
        typeId = types.get(0).getAsJsonObject().get("id").getAsString();
    }

    public String createHabit(String name) throws Exception {
        Recorder<Void> cb = new Recorder<>();
        new HabitApi2(new Host()).createHabitCrate(typeId, name, HabitType.normal, 30, cb);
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
        ActivityController<SignActivity> c = Robolectric.buildActivity(SignActivity.class, intent).setup();
        SignActivity act = c.get();
        StubServerRule.await(() -> act.habit != null);

        ArrayList<SignItem> days = act.lstdata.getItems();
        assertEquals(30, days.size());
        assertTrue(days.get(0).current);
        assertFalse(days.get(0).signed);
        assertEquals("Run", act.titlebar.titleText.getText().toString());

        act.lstdata.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        act.lstdata.layout(0, 0, 1080, 1920);
        unnamed.HabitSignItem today = null;
        for (int i = 0; i < act.lstdata.getChildCount(); i++) {
            if (act.lstdata.getChildAt(i) instanceof unnamed.HabitSignItem) {
                today = (unnamed.HabitSignItem) act.lstdata.getChildAt(i);
                break;
            }
        }
        assertNotNull(today);
        today.imgsign.performClick();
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
        StubServerRule.await(() -> act.habitTypes != null);
        assertFalse(act.habitTypes.isEmpty());
        assertEquals(act.habitTypes.get(0).name, act.uvtypebar.titles[0]);
    }

    @Test
    public void taskShareAndTypeScreensOpen() throws Exception {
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
        s.imgwechat.performClick();
        assertFalse(s.isFinishing());

        TypeHabitActivity th = Robolectric.buildActivity(TypeHabitActivity.class,
                new Intent().putExtra("type", Integer.parseInt(typeId)).putExtra("name", "Study")).setup().get();
        assertEquals("Study", th.titlebar.titleText.getText().toString());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeListShowsTheHabitsAndOpensCreate() throws Exception {
        createHabit("Swim");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.cloud.habit.app.view.home.ListView list = new com.cloud.habit.app.view.home.ListView(host);
        host.setContentView(list);
        StubServerRule.await(() -> list.getItemCount() == 1);
        assertEquals("Swim", list.getItems().get(0).name);

        list.createButton.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult next =
                org.robolectric.Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CreateActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1005, next.requestCode);
    }

    @Test
    public void rowViewsBindTheirData() throws Exception {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        HabitInfo habit = new HabitInfo();
        habit.id = "7";
        habit.name = "Walk";
        habit.typename = "Sport";
        habit.username = "ann";
        habit.recentword = "done";
        habit.recentimg = "http://127.0.0.1:1/a.png";
        habit.recentimg2 = "http://127.0.0.1:1/b.png";
        unnamed.MultiPicItemView two = new unnamed.MultiPicItemView(host);
        two.bind(habit);
        assertEquals("Walk", two.tvname.getText().toString());
        unnamed.PlainItemView plain = new unnamed.PlainItemView(host);
        plain.bind(habit);
        assertEquals("done", plain.tvcontent.getText().toString());
        unnamed.ChatDefaultItem text = new unnamed.ChatDefaultItem(host);
        text.bind(habit);
        assertFalse(text.isClickable());
        unnamed.HabitFollowItemView follow = new unnamed.HabitFollowItemView(host);
        follow.bind(habit);
        assertEquals("Sport", follow.tvdesc.getText().toString());
        follow.performClick();
        assertEquals(RecordListActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        unnamed.FeedItem record = new unnamed.FeedItem();
        record.id = "9";
        record.word = "note";
        record.imgurl = "http://127.0.0.1:1/c.png";
        unnamed.RecordItemView one = new unnamed.RecordItemView(host);
        one.bind(record);
        assertEquals("note", one.tvcontent.getText().toString());
        unnamed.DefaultRecordView plainRecord = new unnamed.DefaultRecordView(host);
        plainRecord.bind(record);
        assertEquals("note", plainRecord.tvcontent.getText().toString());
    }
}
