/*
 * Shows one DetailSection, read from the intent, in a DetailSectionFragment that is either found
 * by the tag "section" or added anew.
 */
package com.elmevia.android.activity;

import android.os.Bundle;

import com.elmevia.android.fragment.DetailSectionFragment;
import com.elmevia.android.model.DetailSection;

/**
 * One section of a listing's detail on its own page; the section comes as the Parcelable extra
 * "section".
 */
public class DetailSectionActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        DetailSectionFragment fragment = (DetailSectionFragment) getSupportFragmentManager().findFragmentByTag("section");
        // Looking the fragment up by its tag lets a recreated activity reuse the restored fragment
        // instead of adding a second one.
        if (fragment == null) {
            fragment = new DetailSectionFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "section").commit();
        }
        // The section is set on every creation, for a new fragment and a restored one alike,
        // because it is read from the intent each time.
        fragment.setSection((DetailSection) getIntent().getParcelableExtra("section"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
