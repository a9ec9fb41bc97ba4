/*
 * Opens DetailSectionActivity for the tapped grid item, passing the matching section as the
 * "section" extra. The activity is started from the fragment's host activity, and the tap is
 * logged.
 */
package com.elmevia.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elmevia.android.activity.DetailSectionActivity;
import com.elmevia.android.util.Analytics;

class DetailSectionClickListener implements AdapterView.OnItemClickListener {

    final DetailFragment fragment;

    DetailSectionClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int idx, long id) {
        final Intent i = new Intent(fragment.getActivity(), DetailSectionActivity.class);
        // The tapped index selects from the fragment's sections, so that list must match the
        // adapter's item order.
        i.putExtra("section", fragment.sections.get(idx));

        fragment.getActivity().startActivity(i);

        Analytics.trackEventLabeled("Detail", "Section Interaction", "Opened Sectioned DD");
    }

}
