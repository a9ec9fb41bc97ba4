package com.elmevia.android.activity;

import android.os.Bundle;

/**
 * Compares two listings; started by AndroidUtils.openCompare with the extras appId, listingId1,
 * listingId2, title and url.
 */
public class CompareActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
