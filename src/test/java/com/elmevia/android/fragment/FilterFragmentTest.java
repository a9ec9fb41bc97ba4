package com.elmevia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.elmevia.android.RobolectricHost;
import com.elmevia.android.activity.MainActivity;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.Listing;
import com.elmevia.android.ui.widget.RangeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {

    private static List<String> shown(ListView list, String field) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) values.add(((Listing) list.getItemAtPosition(i)).values.get(field));
        return values;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void filtersNarrowSortReversesAndResetRestores() {
        MainActivity activity = SrpFragmentTest.topicTab();
        ListView list = SrpFragmentTest.firstPage(activity);
        FilterFragment filters = (FilterFragment) activity.getSupportFragmentManager().findFragmentByTag("right_drawer");

        // Dropdown: brand Acme.
        ((Spinner) filters.filterGroups[0].getView(activity)).setSelection(1);
        assertTrue(RobolectricHost.runUntil(() -> list.getCount() == 6, 20000));
        for (String brand : shown(list, "brand")) assertEquals("Acme", brand);
        List<String> descending = shown(list, "title");

        // Sort: the same field ascending reverses the order.
        ((Spinner) filters.sortView.getChildAt(2)).setSelection(0);
        assertTrue(RobolectricHost.runUntil(() -> !shown(list, "title").equals(descending), 20000));
        List<String> ascending = shown(list, "title");
        java.util.Collections.reverse(ascending);
        assertEquals(descending, ascending);

        // Checkbox: macOS among the Acme laptops.
        findCheckBox(filters.filterGroups[1].getView(activity), "macOS").setChecked(true);
        assertTrue(RobolectricHost.runUntil(() -> list.getCount() == 2, 20000));
        for (String os : shown(list, "os")) assertEquals("macOS", os);

        // Reset brings back the whole first page.
        filters.getView().findViewById(R.id.filter_reset).performClick();
        assertTrue(RobolectricHost.runUntil(() -> list.getCount() == 10, 20000));

        // Range: a price of at most 1000.
        android.view.ViewGroup range = (android.view.ViewGroup) filters.filterGroups[2].getView(activity);
        ((RangeSeekBar<Integer>) range.getChildAt(1)).setSelectedMaxValue(1000);
        assertTrue(RobolectricHost.runUntil(() -> list.getCount() == 4, 20000));
        for (String price : shown(list, "price")) assertTrue(Integer.parseInt(price) <= 1000);
    }

    private static CheckBox findCheckBox(android.view.View view, String text) {
        if (view instanceof CheckBox && text.equals(((CheckBox) view).getText().toString())) return (CheckBox) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                CheckBox found = findCheckBox(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
