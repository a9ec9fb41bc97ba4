package com.elmevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elmevia.android.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StoryWebActivityTest {

    private static void readStory() {
        Intent intent = new Intent().putExtra("title", "A story").putExtra("url", "http://127.0.0.1:8765/stories/1");
        Robolectric.buildActivity(StoryWebActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    @Test
    public void secondReadStoryTurnsOnStoryNotifications() {
        readStory();
        assertEquals(1, AppPrefs.getStoryReadCount(RuntimeEnvironment.getApplication()));
        assertFalse(AppPrefs.isStoryNotificationsEnabled(RuntimeEnvironment.getApplication()));
        readStory();
        assertEquals(2, AppPrefs.getStoryReadCount(RuntimeEnvironment.getApplication()));
        assertTrue(AppPrefs.isStoryNotificationsEnabled(RuntimeEnvironment.getApplication()));
    }
}
