package com.elmevia.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmevia.android.application.FtbApplication;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.DrawerTopic;
import com.elmevia.android.util.AndroidUtils;

/**
 * The left drawer: the app's name and its topics; a tap on a topic opens it on the main screen.
 */
public class DrawerFragment extends Fragment {

    private Callbacks callbacks;

    public interface Callbacks {
        void closeDrawers();
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = (int) AndroidUtils.dpToPx(getContext(), 16);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);

        TextView header = new TextView(getContext());
        header.setText(R.string.app_name);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        header.setTextColor(getResources().getColor(R.color.white));
        header.setBackgroundColor(getResources().getColor(R.color.ftb));
        header.setPadding(padding, padding * 2, padding, padding);
        list.addView(header);

        for (DrawerTopic topic : FtbApplication.getAppModel().topics) {
            TextView item = new TextView(getContext());
            item.setText(topic.name);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(getResources().getColor(R.color.text_gray_dark));
            item.setPadding(padding, padding, padding, padding);
            item.setBackgroundResource(R.drawable.bg_selectable_light);
            item.setOnClickListener(new DrawerTopicClickListener(this, topic));
            list.addView(item);
        }

        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setBackgroundColor(getResources().getColor(R.color.white));
        scrollView.addView(list);
        return scrollView;
    }

    /**
     * Closes the drawer, then starts the intent once it has slid away; from another activity than
     * the main one the start waits for the slide, from the main one it goes at once.
     */
    void openActivity(Intent intent, boolean notFromMain) {
        if (callbacks != null) {
            callbacks.closeDrawers();
        }
        getView().postDelayed(new DrawerStartActivityRunnable(this, intent), notFromMain ? 250 : 0);
    }
}
