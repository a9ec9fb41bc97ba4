/*
 * Holds an integer range picked on a two-thumb bar, bounded by the JSON's "min" and "max" (0 and
 * 100 when absent). createView builds the label and the bar and registers this object as the bar's
 * listener. Drags refresh the label, and only a finished drag calls notifyChanged. hasValue,
 * getValue, buildQueryParams and reset all read or write the bar, so they need createView to have
 * run first.
 */
package com.elmevia.android.ui.filter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmevia.android.ui.widget.RangeSeekBar;

import org.json.JSONObject;

/**
 * Range filter: listings whose field lies between the two chosen values, "min" and "max" bounding
 * the bar.
 */
public class RangeFilter extends Filter2 implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {

    private final int min;
    private final int max;
    private RangeSeekBar<Integer> seekBar;
    private TextView rangeText;

    public RangeFilter(JSONObject json) {
        super(json);
        min = json.optInt("min", 0);
        max = json.optInt("max", 100);
    }

    @Override
    protected View createView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        rangeText = new TextView(context);
        seekBar = new RangeSeekBar<Integer>(context);
        seekBar.initialize(min, max, context);
        seekBar.setOnRangeSeekBarChangeListener(this);
        layout.addView(rangeText);
        layout.addView(seekBar);
        // The label starts out showing the bar's current selection, for example "0 - 100" on a
        // fresh bar with bounds 0 and 100.
        rangeText.setText(getValue());
        return layout;
    }

    @Override
    public boolean hasValue() {
        // Counts as set only once either thumb has moved in from its bound: with bounds 0 and 100,
        // a selection of 0 to 100 is no value, while 10 to 100 is.
        return seekBar != null
                && (seekBar.getSelectedMinValue() > min || seekBar.getSelectedMaxValue() < max);
    }

    @Override
    public String getValue() {
        return seekBar.getSelectedMinValue() + " - " + seekBar.getSelectedMaxValue();
    }

    @Override
    public FilterQuery[] buildQueryParams() {
        // Sends both ends as strings under the filter's dbName, e.g. BETWEEN with "10" and "100".
        return new FilterQuery[] { new FilterQuery(dbName, "BETWEEN", new String[] {
                String.valueOf(seekBar.getSelectedMinValue()), String.valueOf(seekBar.getSelectedMaxValue()) }) };
    }

    @Override
    public void reset() {
        if (seekBar != null) {
            seekBar.setSelectedMinValue(min);
            seekBar.setSelectedMaxValue(max);
        }
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue, boolean isFinal) {
        rangeText.setText(getValue());
        // A drag in progress only updates the label text; the change is reported once, when the
        // drag ends.
        if (isFinal) {
            notifyChanged();
        }
    }
}
