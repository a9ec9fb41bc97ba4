/*
 * Multi-select filter with an All option at index 0 whose key is "". The constructor orders
 * options by their order field, and createView builds one checkbox per option and fills
 * optionsByKey. onCheckedChanged keeps All exclusive of the other boxes and tracks how many boxes
 * are checked. That count sizes the query argument array and drives the label joining in getValue.
 * hasValue, getValue, buildQueryParams and reset read optionsByKey, so createView must run first.
 */
package com.elmevia.android.ui.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.ui.widget.LeftPaddedCheckBox;
import com.elmevia.android.ui.widget.ShowMoreLayout;
import com.elmevia.android.util.AndroidUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkbox filter
 */
public class CheckboxFilter extends Filter2 implements CompoundButton.OnCheckedChangeListener {

    /**
     * Number of checked boxes, kept in step by onCheckedChanged. Emptying the selection re-checks
     * All, so the count is back at 1 once the outer callback returns.
     */
    private int checkedCount;
    /**
     * Set while onCheckedChanged unchecks boxes itself. The nested unchecks then skip
     * notifyChanged, and one call covers the whole change.
     */
    private boolean suppressCallbacks = false;
    /**
     * Filled only in createView; keys are option ids, with "" for All.
     */
    private HashMap<String, CheckboxOption> optionsByKey;
    private CheckboxOption[] options;
    private String defaultValue;

    protected LinearLayout container;

    private class CheckboxOption {
        public String key;
        public String label;
        public LeftPaddedCheckBox checkBox;

        public CheckboxOption(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    public CheckboxFilter(JSONObject json) throws JSONException {
        super(json);
        if (json.has("default_value")) {
            JSONArray defaultValues = json.optJSONArray("default_value");
            // Only the first default value is used; a value that is no list gives none.
            defaultValue = defaultValues == null ? null : defaultValues.optString(0);
        }

        optionsByKey = new HashMap<String, CheckboxOption>();

        JSONArray jsonOptions = json.optJSONArray("options");
        int optionLen = 0;
        if (jsonOptions == null) {
            jsonOptions = new JSONArray();
        } else {
            optionLen = jsonOptions.length();
        }
        // Slot 0 is All. Each parsed option goes to its order index, so orders are expected to run
        // 1 to n.
        options = new CheckboxOption[optionLen + 1];
        options[0] = new CheckboxOption("", json.optString("all", "All"));

        for (int i = 0; i < jsonOptions.length(); i++) {
            JSONObject jsonItem = jsonOptions.getJSONObject(i);
            options[jsonItem.optInt("order")] = new CheckboxOption(jsonItem.optString("id"), jsonItem.optString("label"));
        }

        // Starts at 1 for the box createView checks by default. Boxes are checked there before the
        // listener is attached, so that initial state never passes through onCheckedChanged.
        checkedCount = 1;
    }

    @Override
    public boolean hasValue() {
        // Any selection other than All counts as a value.
        return !optionsByKey.get("").checkBox.isChecked();
    }

    @Override
    public String getValue() {
        StringBuilder builder = new StringBuilder();
        int size = 0;
        // Joins the checked labels in the HashMap's iteration order. With three checked, the first
        // gets ", " (1 > 0) and the second gets " and " (2 > 1; the ", " test 1 > 1 fails). The
        // third gets nothing, giving "A, B and C". With one checked, nothing is appended.
        for (CheckboxOption option : optionsByKey.values()) {
            if (!option.checkBox.isChecked()) {
                continue;
            }
            builder.append(option.label);
            if (checkedCount - 2 > size) {
                builder.append(", ");
            } else if (checkedCount - 1 > size) {
                builder.append(" and ");
            }
            size++;
        }

        return builder.toString();
    }

    @Override
    public View createView(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        int textColor = context.getResources().getColor(R.color.text_gray_dark);
        int rowHeight = AndroidUtils.getDimensionPixels(context, R.dimen.checkbox_row_height);

        for (int i = 0; i < options.length; i++) {
            LeftPaddedCheckBox checkbox = new LeftPaddedCheckBox(context);
            checkbox.setText(options[i].label);
            // Id and tag both hold the option index. onCheckedChanged uses the id to spot All, and
            // ParentCheckboxFilter reads the tag.
            checkbox.setId(i);
            checkbox.setTextColor(textColor);
            checkbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            checkbox.setEllipsize(TextUtils.TruncateAt.END);
            checkbox.setSingleLine();
            checkbox.setMinHeight(rowHeight);
            checkbox.setTag(i);
            // A default value checks only the option with that key; otherwise All alone is
            // checked.
            if (defaultValue != null) {
                checkbox.setChecked(options[i].key.equals(defaultValue));
            } else {
                checkbox.setChecked(i == 0);
            }
            checkbox.setOnCheckedChangeListener(this);
            options[i].checkBox = checkbox;
            optionsByKey.put(options[i].key, options[i]);
            container.addView(checkbox);
        }

        // Only truncate if total options is greater than 6
        ViewGroup rootView = container;
        // Also applies only while enabled. ParentCheckboxFilter disables itself, so its checkboxes
        // are never wrapped and container is what createView returns.
        if (enabled && options.length > 6) {
            ShowMoreLayout smlParent = new ShowMoreLayout(context);
            rootView = smlParent;
            smlParent.addView(container);
            smlParent.setMaxRows(6);
            smlParent.setNumRows(options.length);
        }

        return rootView;
    }

    @Override
    public FilterQuery[] buildQueryParams() {
        // Sized by checkedCount, so each checked box fills one slot. With only All checked, the
        // single argument is its key "".
        String[] args = new String[checkedCount];

        int index = 0;
        for (CheckboxOption option : optionsByKey.values()) {
            if (!option.checkBox.isChecked()) {
                continue;
            }
            args[index] = option.key;
            index++;
        }
        return new FilterQuery[] { new FilterQuery(dbName, "=", args) };
    }

    @Override
    public void reset() {
        // Checking All goes through onCheckedChanged, which unchecks every other box. If All is
        // already checked, nothing changes and nothing is notified.
        optionsByKey.get("").checkBox.setChecked(true);
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int id = compoundButton.getId();
        LeftPaddedCheckBox allCheckbox = optionsByKey.get("").checkBox;

        // The count is adjusted before any branch runs, so the nested setChecked calls below see
        // it already updated.
        if (isChecked) {
            checkedCount++;
        } else {
            checkedCount--;
        }

        if (isChecked) {
            suppressCallbacks = true;
            // Checking All unchecks every other box. Each of those re-enters with isChecked false
            // and lowers the count, and suppressCallbacks keeps them silent.
            if (id == 0) {
                for (CheckboxOption option : optionsByKey.values()) {
                    if (!option.key.equals("") && option.checkBox.isChecked()) {
                        option.checkBox.setChecked(false);
                    }
                }
                notifyChanged();
            } else if (checkedCount > 1) {
                if (allCheckbox.isChecked()) {
                    allCheckbox.setChecked(false);
                }
                notifyChanged();
            }
            suppressCallbacks = false;
        } else if (checkedCount == 0) {
            allCheckbox.setChecked(true);
            // When All itself was unchecked, CompoundButton does not pass the re-check of the same
            // button to its listener while still broadcasting. The count is raised here instead.
            if (id == 0) {
                checkedCount++;
            }
        } else {
            // Ordinary unchecks notify; only the nested unchecks made while checking a box stay
            // silent.
            if (!suppressCallbacks) {
                notifyChanged();
            }
        }
    }
}
