/*
 * Lets the user choose a sort field and a direction for results, seeded from AppConfig's sort
 * options, sort index and direction. refresh loads the options into the field spinner and calls
 * reset, which restores the config's index and direction. showDirections then refills the
 * direction spinner with the chosen option's ascending and descending labels. sortIndex and
 * ascending mirror the spinners, and onItemSelected tells the listener only when a selection
 * really changes one of them.
 */
package com.elmevia.android.ui.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.AppConfig;
import com.elmevia.android.model.SortOption;
import com.elmevia.android.ui.widget.ArrowSpinner;

/**
 * The sort of the results page: a field from the topic's sort options and a direction, both
 * starting from the topic's own sort.
 */
public class SortFilterView extends LinearLayout implements AdapterView.OnItemSelectedListener {

    private final ArrowSpinner fieldSpinner;
    private final ArrowSpinner dirSpinner;
    /**
     * Starts empty so getSelected and reset can run before refresh has loaded anything.
     */
    private SortOption[] options = new SortOption[0];
    private int sortIndex;
    private boolean ascending;
    private Filter2.FilterChangeListener listener;

    public SortFilterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText("Sort by");
        title.setTypeface(null, Typeface.BOLD);
        title.setTextColor(getResources().getColor(R.color.text_gray_dark));
        addView(title);
        fieldSpinner = new ArrowSpinner(context);
        dirSpinner = new ArrowSpinner(context);
        addView(fieldSpinner);
        addView(dirSpinner);
        fieldSpinner.setOnItemSelectedListener(this);
        dirSpinner.setOnItemSelectedListener(this);
    }

    public void setFilterChangedListener(Filter2.FilterChangeListener listener) {
        this.listener = listener;
    }

    /** Takes the loaded topic's sort options and goes back to its default sort. */
    public void refresh() {
        options = AppConfig.getInstance().getSortOptions();
        ArrayAdapter<SortOption> adapter = new ArrayAdapter<SortOption>(getContext(), android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fieldSpinner.setAdapter(adapter);
        reset();
    }

    public void reset() {
        AppConfig config = AppConfig.getInstance();
        // Clamped to the last option. With no options it becomes -1, the field spinner is left
        // alone and getSelected returns null.
        sortIndex = Math.min(config.getSortIndex(), options.length - 1);
        ascending = config.isAscending();
        if (sortIndex >= 0) {
            fieldSpinner.setSelection(sortIndex);
        }
        showDirections();
    }

    private void showDirections() {
        SortOption selected = getSelected();
        String[] labels = selected == null ? new String[0] : new String[] { selected.ascLabel, selected.descLabel };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dirSpinner.setAdapter(adapter);
        // Position 0 is the ascending label and 1 the descending one, matching the order of the
        // labels array above.
        dirSpinner.setSelection(ascending ? 0 : 1);
    }

    public boolean isDefaultSort() {
        AppConfig config = AppConfig.getInstance();
        // Compares against the config's own index, not the clamped sortIndex, so an index beyond
        // the options never counts as default.
        return sortIndex == config.getSortIndex() && ascending == config.isAscending();
    }

    public SortOption getSelected() {
        return sortIndex >= 0 && sortIndex < options.length ? options[sortIndex] : null;
    }

    /** True for ascending. */
    public boolean getSortDir() {
        return ascending;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The fields are set before setSelection in reset and showDirections, so a callback that
        // reports the stored position reaches the early return. Only a real change notifies the
        // listener.
        if (parent == fieldSpinner && position != sortIndex) {
            sortIndex = position;
            // A new field has its own direction labels, so the direction spinner is rebuilt while
            // keeping the current direction.
            showDirections();
        } else if (parent == dirSpinner && (position == 0) != ascending) {
            ascending = position == 0;
        } else {
            return;
        }
        if (listener != null) {
            listener.onFilterChanged();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
