/*
 * Reacts to a topic picked in the toolbar spinner. It logs a switch only when the position differs
 * from the spinner's tag, stores the position in the tag, and loads the topic through
 * SrpFragment.loadTopic.
 */
package com.elmevia.android.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.elmevia.android.model.DrawerTopic;
import com.elmevia.android.util.Analytics;

class TopicSelectedListener implements AdapterView.OnItemSelectedListener {

    final SrpFragment fragment;

    TopicSelectedListener(SrpFragment host) {
        fragment = host;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Code that selects a position tags it first, so only picks that differ from the tag are
        // logged: a tag of 2 and a pick of 3 logs a switch.
        if(fragment.topicSpinner.getTag() == null || (Integer)fragment.topicSpinner.getTag() != position)
            Analytics.trackEvent("Srp", "Switched Topics from Actionbar");
        fragment.topicSpinner.setTag(position);
        DrawerTopic topic = fragment.topicAdapter.getItem(position);
        fragment.loadTopic(topic.id, topic.name);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
