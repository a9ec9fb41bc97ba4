package com.elmevia.android.activity;

import android.os.Bundle;
import android.view.Menu;

import com.elmevia.android.fragment.CompareFragment;
import com.elmevia.android.mobiletech.R;

/**
 * Compares two listings; started by AndroidUtils.openCompare with the extras appId, listingId1,
 * listingId2, title and url. Its menu's share and open-in-browser are handled by CompareFragment.
 */
public class CompareActivity extends android.support.v7.app.AppCompatActivity {
    private CompareFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fragment = (CompareFragment) getFragmentManager().findFragmentByTag("compare");
        if (fragment == null) {
            fragment = new CompareFragment();
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment, "compare").commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's views exist by now; a retained fragment keeps what it has loaded.
        if (!fragment.isDataLoaded()) {
            fragment.setComparisonIds(getIntent().getIntExtra("appId", -1), getIntent().getIntExtra("listingId1", -1),
                    getIntent().getIntExtra("listingId2", -1), getIntent().getStringExtra("url"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.compare_main, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
