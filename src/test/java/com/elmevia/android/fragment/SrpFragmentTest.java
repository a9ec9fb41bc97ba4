/*
 * Tests MainActivity's results page and provides the setup the other fragment tests share.
 * topicTab starts StubServer, saves a two-topic list, reloads the app model, builds MainActivity
 * and switches to tab 1; firstPage then waits until the results list holds a first page of 10. The
 * tests cover paging on scroll, a long-press compare, retry after a failed page, a referrer
 * without a scheme, and AppConfig parsing of sparse template rows.
 */
package com.elmevia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.elmevia.android.RobolectricHost;
import com.elmevia.android.StubServer;
import com.elmevia.android.activity.CompareActivity;
import com.elmevia.android.activity.MainActivity;
import com.elmevia.android.application.FtbApplication;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.AppConfig;
import com.elmevia.android.model.Listing;
import com.elmevia.android.model.TopicList;
import com.roughike.bottombar.BottomBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SrpFragmentTest {

    static MainActivity topicTab() {
        return topicTab(new Intent());
    }

    static MainActivity topicTab(Intent intent) {
        StubServer.start();
        // The topic list is saved first, so the load that follows sees Laptops (101) and Cameras
        // (102).
        TopicList.saveTopics(RuntimeEnvironment.getApplication(),
                "{\"topics\":[{\"id\":101,\"name\":\"Laptops\"},{\"id\":102,\"name\":\"Cameras\"}]}");
        FtbApplication.getAppModel().load(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume and makes it visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((BottomBar) activity.findViewById(R.id.bottom_bar)).selectTabAtPosition(1, false);
        return activity;
    }

    /** The results list once the topic's first page shows. */
    static ListView firstPage(MainActivity activity) {
        // The list may not exist yet, so the null check comes before the cast and the count.
        assertTrue(RobolectricHost.runUntil(() -> activity.findViewById(R.id.srp_list) != null
                && ((ListView) activity.findViewById(R.id.srp_list)).getCount() == 10, 20000));
        return (ListView) activity.findViewById(R.id.srp_list);
    }

    @Test
    public void listsTopicPagesAndLoadsTheNextOnScroll() {
        MainActivity activity = topicTab();
        ListView list = firstPage(activity);
        // The topic's default sort is by smart rating, best first.
        double previous = Double.MAX_VALUE;
        for (int i = 0; i < list.getCount(); i++) {
            Listing listing = (Listing) list.getItemAtPosition(i);
            assertEquals(101, listing.appId);
            double rating = Double.parseDouble(listing.values.get("rating"));
            assertTrue(rating <= previous);
            previous = rating;
        }

        // Selecting the last row of the first page, index 9, brings in the next page, taking the
        // count to 20, two pages of 10.
        list.setSelection(9);
        assertTrue(RobolectricHost.runUntil(() -> list.getCount() == 20, 20000));
    }

    @Test
    public void twoLongPressedListingsOpenCompare() {
        MainActivity activity = topicTab();
        ListView list = firstPage(activity);
        Listing first = (Listing) list.getItemAtPosition(0);
        Listing second = (Listing) list.getItemAtPosition(1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The first long-press only marks a listing and starts nothing.
        assertEquals(null, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
        // The second long-press completes the pair, and compare opens with the two ids in the
        // order they were pressed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        android.content.Intent compare = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CompareActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals(first.listingId, compare.getIntExtra("listingId1", -1));
        assertEquals(second.listingId, compare.getIntExtra("listingId2", -1));
    }

    @Test
    public void aFailedPageShowsRetryAndRetryLoadsIt() {
        MainActivity activity = topicTab();
        ListView list = firstPage(activity);
        android.widget.TextView status = (android.widget.TextView) activity.findViewById(R.id.srp_status);
        // With the server stopped, the next-page request fails. The finally block restarts it so
        // the retry below and later tests can reach it.
        StubServer.stop();
        try {
            list.setSelection(9);
            assertTrue(RobolectricHost.runUntil(() -> status.getVisibility() == android.view.View.VISIBLE
                    && status.getText().toString().contains("retry"), 20000));
        } finally {
            StubServer.start();
        }
        // The status view itself is the retry control; tapping it loads the failed page, giving 20
        // rows.
        status.performClick();
        assertTrue(RobolectricHost.runUntil(() -> list.getCount() == 20, 20000));
    }

    @Test
    public void aReferrerWithoutSchemeStillOpensTheTopic() {
        // A referrer name with no scheme, here news-site, must still let the first page load.
        MainActivity activity = topicTab(new Intent().putExtra(Intent.EXTRA_REFERRER_NAME, "news-site"));
        assertEquals(10, firstPage(activity).getCount());
    }

    @Test
    public void aTemplateRowWithoutFieldsOrHeaderStillLoads() throws Exception {
        AppConfig config = new AppConfig();
        config.setId(101);
        // One template row has only fields and the other only an image, so neither has a header.
        config.load(new JSONObject("{\"app\":{\"id\":101,\"name\":\"Laptops\"},"
                + "\"template\":[{\"fields\":[\"title\"]},{\"img\":\"image\"}]}"));
        assertTrue(config.isLoaded());
        // A row without a header gives an empty string at its index rather than null.
        assertEquals("", config.getHeaders()[1]);
    }
}
