package com.elmevia.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elmevia.android.model.DrawerTopic;

import java.util.ArrayList;

/**
 * The toolbar's topic spinner: one row per topic, the selected one in bold in the dropdown.
 */
public class TopicAdapter extends ArrayAdapter<DrawerTopic> {
    private int selectedPosition = -1;

    public TopicAdapter(Context context, ArrayList<DrawerTopic> topics) {
        super(context, android.R.layout.simple_spinner_item, topics);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /** The position of the topic with this id, or -1. */
    public int getPositionForId(int id) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).id == id) return i;
        }
        return -1;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
