/*
 * A single-choice filter. Slot 0 is the "All" choice, labelled by the JSON "all" text or by "All",
 * and each option fills the slot given by its "order". Each radio button's id is one above its
 * slot, so id 1 is All, which createView and reset check. The checked slot, read through
 * selectedIndex, drives hasValue, the label from getValue and the "=" query on dbName.
 */
package com.elmevia.android.ui.filter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One choice of "All" and the options, as radio buttons; options are placed by their "order".
 */
public class RadioFilter extends Filter2 implements RadioGroup.OnCheckedChangeListener {

    private final String[] keys;
    private final String[] labels;
    private RadioGroup group;

    public RadioFilter(JSONObject json) throws JSONException {
        super(json);
        JSONArray jsonOptions = json.optJSONArray("options");
        if (jsonOptions == null) {
            jsonOptions = new JSONArray();
        }
        // The arrays have one slot more than there are options, for All; an option's order is its
        // index here, so orders 1 to n fill the rest.
        keys = new String[jsonOptions.length() + 1];
        labels = new String[jsonOptions.length() + 1];
        keys[0] = "";
        labels[0] = json.optString("all", "All");
        for (int i = 0; i < jsonOptions.length(); i++) {
            JSONObject jsonItem = jsonOptions.getJSONObject(i);
            keys[jsonItem.optInt("order")] = jsonItem.optString("id");
            labels[jsonItem.optInt("order")] = jsonItem.optString("label");
        }
    }

    @Override
    protected View createView(Context context) {
        group = new RadioGroup(context);
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(i + 1);
            button.setText(labels[i]);
            group.addView(button);
        }
        group.check(1);
        group.setOnCheckedChangeListener(this);
        return group;
    }

    private int selectedIndex() {
        // With no view yet this gives 0. With no button checked, getCheckedRadioButtonId returns
        // -1, which max also clamps to 0.
        return group == null ? 0 : Math.max(0, group.getCheckedRadioButtonId() - 1);
    }

    @Override
    public boolean hasValue() {
        return selectedIndex() > 0;
    }

    @Override
    public String getValue() {
        return labels[selectedIndex()];
    }

    @Override
    public FilterQuery[] buildQueryParams() {
        return new FilterQuery[] { new FilterQuery(dbName, "=", new String[] { keys[selectedIndex()] }) };
    }

    @Override
    public void reset() {
        if (group != null) {
            group.check(1);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The check(1) in reset also lands here when it changes the choice.
        notifyChanged();
    }
}
