/*
 * Drives ReviewsActivity under Robolectric against StubServer. It waits for the reviews list to
 * fill and checks the first review, then taps sign-in and waits until AppPrefs holds a positive
 * user id and a refresh token. Both waits poll through RobolectricHost.runUntil with a 20 000 ms
 * ceiling, because the list and the sign-in finish asynchronously.
 */
package com.elmevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.elmevia.android.RobolectricHost;
import com.elmevia.android.StubServer;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.ReviewItem;
import com.elmevia.android.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewsActivityTest {

    @Test
    public void listsReviewsAndSignInStoresTheUser() {
        StubServer.start();
        // The extras name topic 101 and listing 1003, whose reviews the activity is expected to
        // show.
        Intent intent = new Intent().putExtra("title", "All Reviews").putExtra("appId", 101).putExtra("listingId", 1003);
        ReviewsActivity activity = Robolectric.buildActivity(ReviewsActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.reviews_list);
        assertTrue(RobolectricHost.runUntil(() -> list.getCount() == 3, 20000));
        ReviewItem first = (ReviewItem) list.getItemAtPosition(0);
        assertEquals("Solid choice", first.title);
        // A delta of 0 makes the double comparison exact, so a rating of 4.9 would fail.
        assertEquals(5, first.rating, 0);

        // The email is stored before the tap; the test expects that tap to end with a stored user
        // id and a refresh token.
        AppPrefs.setGoogleEmail(activity, "reader@example.com");
        activity.findViewById(R.id.reviews_sign_in).performClick();
        assertTrue(RobolectricHost.runUntil(() -> AppPrefs.getFtbUid(activity) > 0, 20000));
        assertTrue(AppPrefs.getRefreshToken(activity) != null);
    }
}
