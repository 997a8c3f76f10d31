package com.cloud.habit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources aapt packages are found under the ids that R.java gives them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {

    @Test
    public void stringResolvesUnderItsPinnedId() {
        assertEquals("Habit", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
