/*
 * Single-choice spinner filter. Position 0 is an All option with key "", and the other options sit
 * at their order index. The constructor also finds the position of the default value, which
 * createView selects. The selected option's key becomes an = query, and selection events after the
 * first call notifyChanged.
 */
package com.elmevia.android.ui.filter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.elmevia.android.adapter.ColoredArrayAdapter;
import com.elmevia.android.ui.widget.ArrowSpinner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple dropdown filter
 */
public class DropdownFilter extends Filter2 implements AdapterView.OnItemSelectedListener {

    private ArrowSpinner spinner;
    private DropdownOption[] options;
    /**
     * Lets onItemSelected skip the first selection event, so setting up the spinner is not
     * reported as a change.
     */
    private boolean initialized = false;
    /**
     * Stays 0 (All) when there is no default or no option id matches it.
     */
    private int defaultPosition = 0;

    private class DropdownOption {
        String key;
        String label;

        public DropdownOption(String key, String label) {
            this.key = key;
            this.label = label;
        }

        public String toString() {
            return label;
        }
    }

    public DropdownFilter(JSONObject json) throws JSONException {
        super(json);

        String defaultValue = null;
        if (json.has("default_value")) {
            JSONArray defaultValues = json.optJSONArray("default_value");
            // Only the first default value is used; a value that is no list, or an empty one,
            // gives none.
            defaultValue = defaultValues == null ? null : defaultValues.optString(0, null);
        }

        JSONArray jsonOptions = json.optJSONArray("options");

        if( jsonOptions==null) {
            jsonOptions = new JSONArray();
        }

        // One extra slot for All. Each option is stored at its order, so orders are expected to
        // run 1 to n.
        options = new DropdownOption[jsonOptions.length() + 1];

        options[0] = new DropdownOption("", json.optString("all", "All"));
        for (int i = 0; i < jsonOptions.length(); i++) {
            JSONObject jsonItem = jsonOptions.getJSONObject(i);
            options[jsonItem.optInt("order")] = new DropdownOption(jsonItem.optString("id"), jsonItem.optString("label"));
            if (defaultValue != null && defaultValue.equals(jsonItem.optString("id"))) {
                // For example, default_value ["b"] and an option with id "b" and order 2 give
                // position 2.
                defaultPosition = jsonItem.optInt("order");
            }
        }
    }

    @Override
    public boolean hasValue() {
        // Position 0 is All, so only a real choice counts as a value.
        return spinner.getSelectedItemPosition() > 0;
    }

    @Override
    public String getValue() {
        return ((DropdownOption)spinner.getSelectedItem()).label;
    }

    @Override
    public View createView(Context context) {
        spinner = new ArrowSpinner(context);

        ArrayAdapter<DropdownOption> adapter = new ColoredArrayAdapter<DropdownOption>(context, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(defaultPosition);
        spinner.setOnItemSelectedListener(this);

        return spinner;
    }

    @Override
    public FilterQuery[] buildQueryParams() {
        DropdownOption selected = (DropdownOption)spinner.getSelectedItem();
        // The All option contributes its key "" as the argument.
        return new FilterQuery[] { new FilterQuery(dbName, "=", new String[] {selected.key}) };
    }

    @Override
    public void reset() {
        spinner.setSelection(0);
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (!initialized) {
            initialized = true;
        } else {
            notifyChanged();
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
