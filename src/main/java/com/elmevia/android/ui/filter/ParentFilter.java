/*
 * A filter made of child filters read from the JSON "children" array. The parent registers itself
 * as each child's change listener and passes every change on through its own notifyChanged.
 * hasValue, getValue and buildQueryParams look only at children that report a value, so an
 * untouched child adds nothing to the text or the query.
 */
package com.elmevia.android.ui.filter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups the filters under "children": their views are stacked and their queries joined.
 */
public class ParentFilter extends Filter2 implements Filter2.FilterChangeListener {

    private final ArrayList<Filter2> children = new ArrayList<Filter2>();

    public ParentFilter(JSONObject json) throws JSONException {
        super(json);
        JSONArray jsonChildren = json.optJSONArray("children");
        for (int i = 0; jsonChildren != null && i < jsonChildren.length(); i++) {
            // Filter2.create may return null; such entries are skipped, so there can be fewer
            // children than JSON items.
            Filter2 child = Filter2.create(jsonChildren.getJSONObject(i));
            if (child != null) {
                child.setChangeListener(this);
                children.add(child);
            }
        }
    }

    @Override
    protected View createView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (Filter2 child : children) {
            // Child views are stacked in JSON order.
            layout.addView(child.getView(context));
        }
        return layout;
    }

    @Override
    public boolean hasValue() {
        for (Filter2 child : children) {
            if (child.hasValue()) return true;
        }
        return false;
    }

    @Override
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (Filter2 child : children) {
            if (!child.hasValue()) continue;
            // Values are joined with commas: "Red" and "Near Paris" give "Red, Near Paris", and
            // with no values the result is empty.
            if (value.length() > 0) value.append(", ");
            value.append(child.getValue());
        }
        return value.toString();
    }

    @Override
    public FilterQuery[] buildQueryParams() {
        ArrayList<FilterQuery> queries = new ArrayList<FilterQuery>();
        for (Filter2 child : children) {
            if (!child.hasValue()) continue;
            for (FilterQuery query : child.buildQueryParams()) {
                queries.add(query);
            }
        }
        // All the children's queries are flattened into one array in child order.
        return queries.toArray(new FilterQuery[queries.size()]);
    }

    @Override
    public void reset() {
        for (Filter2 child : children) {
            child.reset();
        }
    }

    @Override
    public void onFilterChanged() {
        notifyChanged();
    }
}
