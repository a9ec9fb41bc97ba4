/*
 * Opens a comparison of two listings and checks that it fills in from the stub API server, and
 * that with the server stopped it shows its retry view. Each wait goes through
 * RobolectricHost.runUntil, which runs the app's started services and the main looper until the
 * condition holds or 20 seconds pass.
 */
package com.elmevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elmevia.android.RobolectricHost;
import com.elmevia.android.StubServer;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.ui.DetailSectionsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompareActivityTest {

    private static CompareActivity compare() {
        // The checks below expect listing 1006 in the first header and listing 1001 in the second.
        Intent intent = new Intent().putExtra("appId", 101).putExtra("listingId1", 1006).putExtra("listingId2", 1001)
                .putExtra("title", "Borealis Zen 13 vs Acme Air 13").putExtra("url", "");
        return Robolectric.buildActivity(CompareActivity.class, intent).setup().get();
    }

    @Test
    public void showsBothListingsAndTheirSections() {
        StubServer.start();
        CompareActivity activity = compare();
        TextView second = (TextView) activity.findViewById(R.id.compare_header_name2);
        // Only the second header is waited on; once it has text, the other views are read as they
        // stand, with no further wait.
        assertTrue(RobolectricHost.runUntil(() -> second.getText().length() > 0, 20000));
        assertEquals("Borealis Zen 13", ((TextView) activity.findViewById(R.id.compare_header_name1)).getText().toString());
        assertEquals("Acme Air 13", second.getText().toString());
        // Children 0 and 2 are section titles, and child 1 lies between them and must be shown.
        DetailSectionsView sections = (DetailSectionsView) activity.findViewById(R.id.compare_sections);
        assertEquals("Scores", ((TextView) sections.getChildAt(0)).getText().toString());
        assertEquals("Specs", ((TextView) sections.getChildAt(2)).getText().toString());
        assertEquals(View.VISIBLE, sections.getChildAt(1).getVisibility());
    }

    @Test
    public void serverDownShowsRetry() {
        StubServer.stop();
        // The finally block starts the server again, so later tests find it listening even when
        // this one fails.
        try {
            CompareActivity activity = compare();
            assertTrue(RobolectricHost.runUntil(() -> activity.findViewById(R.id.loading_retry).getVisibility() == View.VISIBLE, 20000));
        } finally {
            StubServer.start();
        }
    }
}
