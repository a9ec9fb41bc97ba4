/*
 * Opens search from the topic page and checks three things: typing is debounced, a one-letter
 * query sends nothing, and tapping a suggestion opens DetailActivity with that listing's ids and
 * title. typed sets the text and lets 600 ms pass on both the real clock and Robolectric's clock.
 * It then runs main-looper work and takes the next started service intent, which is the search
 * request if one went out.
 */
package com.elmevia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.elmevia.android.RobolectricHost;
import com.elmevia.android.activity.DetailActivity;
import com.elmevia.android.activity.MainActivity;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.AppConfig;
import com.elmevia.android.model.SuggestionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /** Types, waits out the debounce (it reads the wall clock), and returns the request sent. */
    private static Intent typed(SearchFragment search, String text) throws InterruptedException {
        search.searchBar.setText(text);
        // Sleeping covers the wall-clock check; advancing the shadow clock and idling then fires
        // the posted callbacks that have come due.
        Thread.sleep(600);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService takes the intent off the queue, so each call sees only services
        // started since the previous call; null means none started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void suggestsMatchesAndOpensTheTappedListing() throws InterruptedException {
        MainActivity activity = SrpFragmentTest.topicTab();
        // Search is used only once AppConfig reports it is loaded and the first page is showing.
        assertTrue(RobolectricHost.runUntil(() -> AppConfig.getInstance().isLoaded(), 20000));
        SrpFragmentTest.firstPage(activity);
        shadowOf(activity).clickMenuItem(R.id.action_search);
        // The 300 ms give the menu tap time to bring up the fragment before getInstance is read.
        RobolectricHost.runFor(300);
        SearchFragment search = SearchFragment.getInstance();

        // One character sends no request, even after the debounce has passed.
        assertNull(typed(search, "Z"));
        Intent request = typed(search, "Zen");
        assertNotNull(request);
        assertEquals(5, request.getIntExtra("action", -1));
        // The request taken off the queue above is sent again and answered.
        search.requestSearch("Zen");
        ListView results = (ListView) search.getView().findViewById(R.id.search_results);
        assertTrue(RobolectricHost.runUntil(() -> results.getCount() == 3
                && ((SuggestionItem) results.getItemAtPosition(0)).label.startsWith("Borealis Zen"), 20000));

        SuggestionItem first = (SuggestionItem) results.getItemAtPosition(0);
        // A null view and position 0 go through the list's item-click listener the way a tap on
        // the first row would.
        results.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // 101 is the Laptops topic that topicTab opens.
        assertEquals(101, detail.getIntExtra("appId", -1));
        assertEquals(first.id, detail.getIntExtra("listingId", -1));
        assertEquals(first.label, detail.getStringExtra("title"));
    }
}
