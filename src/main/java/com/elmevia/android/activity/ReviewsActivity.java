/*
 * Hosts a ReviewsFragment for the listing named by the intent's appId and listingId extras, each
 * reading -1 when missing, under the intent's title.
 */
package com.elmevia.android.activity;

import android.os.Bundle;

import com.elmevia.android.fragment.ReviewsFragment;

/**
 * A listing's reviews; started from its detail with the extras title, appId and listingId.
 */
public class ReviewsActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment is added on the first creation only, so a recreated activity keeps its
        // restored fragment instead of stacking a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    ReviewsFragment.newInstance(getIntent().getIntExtra("appId", -1), getIntent().getIntExtra("listingId", -1)))
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
