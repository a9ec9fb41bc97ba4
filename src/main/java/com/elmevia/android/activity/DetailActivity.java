package com.elmevia.android.activity;

import android.os.Bundle;

/**
 * Shows one listing; started by AndroidUtils.openDetail with the extras appId, listingId, url and
 * title.
 */
public class DetailActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
