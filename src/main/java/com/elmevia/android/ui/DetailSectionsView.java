/*
 * Shows a list of detail sections as alternating children, a bold heading TextView followed by its
 * SectionListComponent body, and every body starts hidden. A heading's tag holds its section
 * index, which maps to its body at child index*2+1. Clicking a heading hides a shown body, or
 * expands a hidden one through expandSection, which calls inflateSections before making the body
 * visible.
 */
package com.elmevia.android.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.DetailSection;
import com.elmevia.android.ui.component.SectionListComponent;
import com.elmevia.android.util.AndroidUtils;

import java.util.ArrayList;

/**
 * Sections one under another, each a heading that opens or closes its body; a body is built the
 * first time it opens.
 */
public class DetailSectionsView extends LinearLayout implements View.OnClickListener {

    public DetailSectionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSections(ArrayList<DetailSection> sections) {
        // Earlier sections are dropped first, so each call replaces the whole list.
        removeAllViews();
        int padding = AndroidUtils.getDimensionPixels(getContext(), R.dimen.keyline);
        for (int i = 0; i < sections.size(); i++) {
            TextView header = new TextView(getContext());
            header.setText(sections.get(i).header);
            header.setTypeface(null, Typeface.BOLD);
            header.setTextColor(getResources().getColor(R.color.text_gray_dark));
            header.setBackgroundResource(R.drawable.bg_selectable_light);
            header.setPadding(padding, padding, padding, padding);
            // onClick turns this index tag back into a child position.
            header.setTag(i);
            header.setOnClickListener(this);
            SectionListComponent body = new SectionListComponent(getContext(), sections.get(i));
            body.setVisibility(GONE);
            addView(header);
            addView(body);
        }
    }

    /** Opens the section at index; the animate flag is taken as given, the body just appears. */
    public void expandSection(int index, boolean animate) {
        // Each body sits right after its heading, so section 2 is child 5; an index past the end
        // gives null and nothing happens.
        SectionListComponent body = (SectionListComponent) getChildAt(index * 2 + 1);
        if (body != null) {
            body.inflateSections();
            body.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View header) {
        int index = (Integer) header.getTag();
        View body = getChildAt(index * 2 + 1);
        if (body.getVisibility() == VISIBLE) {
            body.setVisibility(GONE);
        } else {
            expandSection(index, true);
        }
    }
}
