/*
 * Checkbox filter whose options can each open a nested child filter. The constructor builds the
 * children with Filter2.create and maps option order indices to them through key_filter_map.
 * onCheckedChanged inserts a child's view under its checkbox when checked and removes it when
 * unchecked. buildQueryParams appends the queries of expanded children that hold a value to the
 * parent's own = query. Child changes reach this filter's notifyChanged through
 * ParentChangeListener.
 */
package com.elmevia.android.ui.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.ui.widget.LeftPaddedCheckBox;
import com.elmevia.android.util.AndroidUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentCheckboxFilter extends CheckboxFilter implements CompoundButton.OnCheckedChangeListener {

    private Filter2.FilterChangeListener childListener = new ParentChangeListener(this);
    /**
     * Keyed by option index. It holds only the containers now shown, so it also tells
     * buildQueryParams which children are active.
     */
    private HashMap<Integer, ViewGroup> expandedContainers;
    /**
     * Keyed by option order, the same index used as checkbox tag and id.
     */
    private HashMap<Integer, Filter2> childFilters;

    public ParentCheckboxFilter(JSONObject json) throws JSONException {
        super(json);

        expandedContainers = new HashMap<Integer, ViewGroup>();

        JSONObject jsonKeyMap = json.optJSONObject("key_filter_map");
        // The map may come as an object keyed by option id or as an array. An array entry at
        // position i becomes key "i"; for example, [[2]] gives {"0":[2]}.
        if (jsonKeyMap == null) {
            jsonKeyMap = new JSONObject();
            JSONArray jsonArrayKeyMap = json.optJSONArray("key_filter_map");
            if (jsonArrayKeyMap != null) {
                for (int i = 0; i < jsonArrayKeyMap.length(); i++) {
                    jsonKeyMap.put(i + "", jsonArrayKeyMap.getJSONArray(i));
                }
            }
        }

        childFilters = new HashMap<Integer, Filter2>();

        JSONArray jsonChildFilters = json.optJSONArray("children");
        if (jsonChildFilters == null) {
            jsonChildFilters = new JSONArray();
        }

        Filter2[] filters = new Filter2[jsonChildFilters.length()];

        for (int i = 0; i < jsonChildFilters.length(); i++) {
            JSONObject currentChild = jsonChildFilters.getJSONObject(i);
            // Each child filter is built once here; Filter2.create gives null for an unknown type.
            filters[i] = Filter2.create(currentChild);
        }

        JSONArray jsonOptions = json.optJSONArray("options");
        if (jsonOptions == null) {
            jsonOptions = new JSONArray();
        }

        for (int i = 0; i < jsonOptions.length(); i++) {
            JSONObject currentOption = jsonOptions.getJSONObject(i);
            if (jsonKeyMap.has(currentOption.optString("id"))) {
                JSONArray optionIndices = jsonKeyMap.optJSONArray(currentOption.optString("id"));
                // Only the first index is used, and it is 1-based into children. For example,
                // {"5":[2]} links the option with id 5 to the second child, stored under that
                // option's order.
                if (optionIndices != null && optionIndices.length() > 0 && !optionIndices.isNull(0)) {
                    if (filters.length > optionIndices.optInt(0)-1) {
                        childFilters.put(currentOption.optInt("order"), filters[optionIndices.optInt(0)-1]);
                    }
                }
            }
        }

        // Disabled so CheckboxFilter keeps the checkboxes directly in container. createView and
        // onCheckedChanged work on container's children directly.
        setEnabled(false);
    }

    @Override
    public View createView(Context context) {
        View view = super.createView(context);
        Iterator<Integer> it = childFilters.keySet().iterator();
        while (it.hasNext()) {
            int optionIndex = it.next();

            // Child positions match option indices here because no child containers have been
            // inserted yet.
            LeftPaddedCheckBox correspondingCheckbox = (LeftPaddedCheckBox) container.getChildAt(optionIndex);
            correspondingCheckbox.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_filter_plus_default), null);
        }
        for (Filter2 f : childFilters.values()) {
            f.setChangeListener(childListener);

            // Child views are built up front and reused each time their option expands. Turning
            // off saving from the parent keeps them out of the parent's saved hierarchy state.
            View fView = f.getView(context);
            fView.setSaveFromParentEnabled(false);
        }


        return view;
    }

    @Override
    public FilterQuery[] buildQueryParams() {
        FilterQuery[] parentQueryParams = super.buildQueryParams();

        Iterator<Integer> it = expandedContainers.keySet().iterator();
        while (it.hasNext()) {
            int key = it.next();
            // Only expanded children are checked, and one whose hasValue is false adds nothing.
            // For example, the parent query plus one filled child gives two rows.
            if (childFilters.get(key).hasValue()) {
                parentQueryParams = concat(parentQueryParams, childFilters.get(key).buildQueryParams());
            }
        }

        return parentQueryParams;
    }

    private ViewGroup createChildContainer(Context context, int index) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(context.getResources().getColor(R.color.light_gray));

        int hPadding = AndroidUtils.getDimensionPixels(context, R.dimen.keyline);
        container.setPadding(hPadding, hPadding, hPadding, hPadding);
        // Recorded so buildQueryParams and the uncheck branch can find the container by option
        // index.
        expandedContainers.put(index, container);

        return container;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // super runs first, so checkedCount and the All rules are settled. Nested setChecked calls
        // made there also arrive here and expand or collapse children.
        super.onCheckedChanged(compoundButton, isChecked);
        int tag = (Integer)compoundButton.getTag();
        if (isChecked) {
            // The position comes from the view, not the tag, because containers inserted earlier
            // shift later checkboxes; the child goes right below its checkbox.
            int index = container.indexOfChild(compoundButton);
            if (childFilters.containsKey(tag)) {
                ViewGroup v = createChildContainer(container.getContext(), tag);
                // Reset on every expansion, so re-opening an option starts from the child's
                // cleared state.
                childFilters.get(tag).reset();
                View filterView = childFilters.get(tag).getView(v.getContext());
                v.addView(filterView);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                container.addView(v, index+1, lp);
            }

        } else {
            if (childFilters.containsKey(tag)) {
                // Detaching the cached child view lets it be added to a fresh container on the
                // next check, since a view can have only one parent.
                expandedContainers.get(tag).removeAllViews();
                container.removeView(expandedContainers.get(tag));
                expandedContainers.remove(tag);
            }
        }
    }

    private static <T> T[] concat(T[] first, T[] second) {
        // Copies first into a longer array and appends second; for example, lengths 1 and 2 give a
        // length-3 result.
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
