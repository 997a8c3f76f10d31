package com.cloud.habit.widget.letter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.cloud.habit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SortableBase;

/**
 * The first commit's letter-group row gets its @ViewInject field from its layout and shows the
 * group key through it.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewInjectTest {

    @Test
    public void injectedFieldIsTheLayoutsView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListGroup group = new ListGroup(activity, null);

        assertNotNull(group.tvalpha);
        assertSame(group.findViewById(R.id.tvalpha), group.tvalpha);

        SortableBase item = new SortableBase();
        item.key = "M";
        group.bind(item);
        assertEquals("M", group.tvalpha.getText().toString());
    }
}
