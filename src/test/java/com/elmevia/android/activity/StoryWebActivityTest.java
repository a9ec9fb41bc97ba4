/*
 * Checks StoryWebActivity's read counting, URL rewriting and JavaScript bridge under Robolectric.
 * open builds and sets up the activity with a title and URL, and readStory opens a story and runs
 * the main looper 31 seconds ahead in virtual time. The read count and the notifications flag live
 * in AppPrefs, so they carry over between the two reads inside one test.
 */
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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StoryWebActivityTest {

    private static ActivityController<StoryWebActivity> open(String url) {
        Intent intent = new Intent().putExtra("title", "A story").putExtra("url", url);
        return Robolectric.buildActivity(StoryWebActivity.class, intent).setup();
    }

    private static void readStory() {
        open("http://127.0.0.1:8765/stories/1");
        // Idling the main looper for 31 s of virtual time fires every delayed main-thread callback
        // due by then, which is enough for the visit to count as a read; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    @Test
    public void secondReadStoryTurnsOnStoryNotifications() {
        readStory();
        assertEquals(1, AppPrefs.getStoryReadCount(RuntimeEnvironment.getApplication()));
        assertFalse(AppPrefs.isStoryNotificationsEnabled(RuntimeEnvironment.getApplication()));
        readStory();
        assertEquals(2, AppPrefs.getStoryReadCount(RuntimeEnvironment.getApplication()));
        // Only the second counted read switches story notifications on; after one read they are
        // still off.
        assertTrue(AppPrefs.isStoryNotificationsEnabled(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aRotatedStoryKeepsItsReadingTimeLeft() {
        ActivityController<StoryWebActivity> story = open("http://127.0.0.1:8765/stories/1");
        // recreate() tears the activity down and rebuilds it as a configuration change would. The
        // count is still 0 after one more second and only 1 after a further 30, so the rebuild
        // neither counts a read early nor leaves two timers that each count one.
        story.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, AppPrefs.getStoryReadCount(RuntimeEnvironment.getApplication()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, AppPrefs.getStoryReadCount(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theSitesLinksKeepTheirEncodedQuery() {
        StoryWebActivity activity = open("http://127.0.0.1:8765/stories/1?q=a%26b%20c").get();
        String loaded = shadowOf(activity.webView).getLastLoadedUrl();
        // The message argument prints the loaded URL on failure. The escapes %26 and %20 must
        // survive as they are, with the mobileapp marker appended after them using &.
        assertTrue(loaded, loaded.contains("q=a%26b%20c&mobileapp"));
    }

    @Test
    public void onlyTheSitesOwnPagesMayLogIn() {
        StoryWebActivity activity = open("http://127.0.0.1:8765/stories/1").get();
        // The bridge is fetched under the name "android" that the activity registered on its
        // WebView, so calls below go through the same object the page would use.
        WebActivity.JsBridge bridge = (WebActivity.JsBridge) shadowOf(activity.webView).getJavascriptInterface("android");
        activity.webView.loadUrl("https://elsewhere.example/page");
        bridge.login(7);
        // Idling runs any main-thread work the bridge posted, so a reload it triggered would
        // already show in the last loaded URL.
        shadowOf(Looper.getMainLooper()).idle();
        // From a foreign page, login causes no load; the last URL is still the foreign one.
        assertEquals("https://elsewhere.example/page", shadowOf(activity.webView).getLastLoadedUrl());

        activity.webView.loadUrl("http://127.0.0.1:8765/stories/2");
        bridge.login(7);
        shadowOf(Looper.getMainLooper()).idle();
        // From the site's own page, login(7) leads to a load whose URL carries FTB.user.uid=7.
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().contains("FTB.user.uid=7"));
    }
}
