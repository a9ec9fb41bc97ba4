/*
 * Saves two bookmarks, opens the bookmarks tab of MainActivity and waits until both rows show
 * titles, then taps a row and checks the DetailActivity intent it starts. The poll rebuilds the
 * title set from the RecyclerView's child views on every check, because the fragment and its rows
 * appear only after asynchronous loading. The titles are not saved with the bookmarks, so they
 * have to arrive through that loading.
 */
package com.elmevia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elmevia.android.RobolectricHost;
import com.elmevia.android.activity.DetailActivity;
import com.elmevia.android.activity.MainActivity;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.Bookmark;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BookmarkFragmentTest {

    @Test
    public void listsBookmarksFilledFromTheServerAndOpensOne() {
        // Each bookmark here is given only two ids, a topic and a listing, and no title.
        new Bookmark(101, 1006).save(RuntimeEnvironment.getApplication());
        new Bookmark(102, 1030).save(RuntimeEnvironment.getApplication());
        MainActivity activity = SrpFragmentTest.topicTab();
        ((BottomBar) activity.findViewById(R.id.bottom_bar)).selectTabAtPosition(2, false);
        Set<String> titles = new HashSet<>();
        assertTrue(RobolectricHost.runUntil(() -> {
            BookmarkFragment bookmarks = (BookmarkFragment) activity.getSupportFragmentManager().findFragmentByTag("bookmark");
            RecyclerView list = bookmarks == null ? null : (RecyclerView) bookmarks.getView();
            titles.clear();
            // The null check sits in the loop condition, so a missing fragment or view just yields
            // an empty set and the poll tries again.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (list.getChildAt(i) instanceof android.view.ViewGroup) {
                    // Child 1 of each row is read as its title; children that are not ViewGroups
                    // are skipped.
                    titles.add(((TextView) ((android.view.ViewGroup) list.getChildAt(i)).getChildAt(1)).getText().toString());
                }
            }
            return titles.size() == 2;
        }, 20000));
        assertTrue(titles.contains("Borealis Zen 13"));
        assertTrue(titles.contains("Prisma Compact 6"));

        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("bookmark").getView();
        // The last visible row is tapped. Which bookmark that is depends on the row order, so the
        // final assertion maps whichever title arrived to its listing id.
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        String title = detail.getStringExtra("title");
        assertEquals(title.equals("Borealis Zen 13") ? 1006 : 1030, detail.getIntExtra("listingId", -1));
    }
}
