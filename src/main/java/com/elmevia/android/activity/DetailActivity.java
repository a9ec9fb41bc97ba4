/*
 * Hosts one listing's DetailFragment, built from the launching intent's extras, and makes the up
 * arrow act like back so both ways out use the same fade-and-slide transition.
 */
package com.elmevia.android.activity;

import android.os.Bundle;

import com.elmevia.android.fragment.DetailFragment;
import com.elmevia.android.mobiletech.R;

/**
 * Shows one listing; started by AndroidUtils.openDetail with the extras appId, listingId, url and
 * title.
 */
public class DetailActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment is added only on a first creation; after a recreation the fragment manager
        // brings back the earlier one, and adding another would stack a second copy over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, DetailFragment.newInstance(getIntent().getIntExtra("appId", -1),
                            getIntent().getIntExtra("listingId", -1), getIntent().getStringExtra("url")))
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_enter, R.anim.slide_right_leave);
    }
}
