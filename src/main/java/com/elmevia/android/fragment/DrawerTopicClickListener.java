/*
 * Sends a tapped drawer topic to MainActivity's topic tab, with the topic id as "appId". CLEAR_TOP
 * with SINGLE_TOP lets an existing MainActivity take the intent. openActivity is told whether the
 * current host is some other activity, and the topic name is logged.
 */
package com.elmevia.android.fragment;

import android.content.Intent;
import android.view.View;

import com.elmevia.android.activity.MainActivity;
import com.elmevia.android.model.DrawerTopic;
import com.elmevia.android.util.Analytics;

class DrawerTopicClickListener implements View.OnClickListener {
    final DrawerFragment drawer;
    final DrawerTopic topic;

    DrawerTopicClickListener(DrawerFragment fragment, DrawerTopic topic) {

        this.drawer = fragment;
        this.topic = topic;
    }

    @Override
    public void onClick(View view) {
        final Intent i = new Intent(drawer.getActivity(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("tab", "topic");
        i.putExtra("appId", topic.id);

        drawer.openActivity(i, !drawer.getActivity().getClass().equals(MainActivity.class));

        Analytics.trackEventLabeled("Drawer", "Topic selected", topic.name);
    }
}
