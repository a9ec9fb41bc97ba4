/*
 * Exercises FilterFragment on the first page of the Laptops topic, and Filter2 parsing of raw
 * JSON. The main test applies filters in sequence on one list: a brand dropdown, a sort flip, a
 * checkbox on top of the brand, a reset, then a price range. Each step waits until the list shows
 * the count StubServer returns for the combined filters, so every step depends on the state the
 * previous ones left. shown reads one field from every Listing in list order, and findCheckBox
 * walks a view tree depth first for a checkbox with a given label.
 */
package com.elmevia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.elmevia.android.RobolectricHost;
import com.elmevia.android.activity.MainActivity;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.Listing;
import com.elmevia.android.ui.filter.Filter2;
import com.elmevia.android.ui.widget.RangeSeekBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {

    private static List<String> shown(ListView list, String field) {
        List<String> values = new ArrayList<>();
        // Values follow list order, which lets the sort step compare whole orderings.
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
        // The order before the sort change is kept, to compare with the order after it.
        List<String> descending = shown(list, "title");

        // Sort: the same field ascending reverses the order.
        ((Spinner) filters.sortView.getChildAt(2)).setSelection(0);
        // The wait is on the order changing rather than on a count, because the count stays at 6.
        assertTrue(RobolectricHost.runUntil(() -> !shown(list, "title").equals(descending), 20000));
        List<String> ascending = shown(list, "title");
        // Reversing the new order in place must give back the saved one exactly. This shows the
        // flip reorders the same 6 listings and adds or drops none.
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
        // Prices are parsed as ints, so a price that is not an integer would throw and fail the
        // test.
        for (String price : shown(list, "price")) assertTrue(Integer.parseInt(price) <= 1000);
    }

    @Test
    public void theModelFieldTakesText() throws Exception {
        android.widget.TextView model = (android.widget.TextView) Filter2.create(new JSONObject(
                "{\"filter_type\":\"text-filter-3\",\"db_name\":\"model\"}")).getView(RuntimeEnvironment.getApplication());
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so variation and flag bits don't
        // affect the check; the model field must take plain text, not a number class.
        assertEquals(InputType.TYPE_CLASS_TEXT, model.getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void filtersBuildFromSparseOrUnorderedJson() throws Exception {
        // A default value that is null, a plain string or an empty list gives no default.
        for (String type : new String[] {"dropdown-filter-2", "checkbox-filter-2"}) {
            // Each value is spliced into the JSON text raw, so "null" arrives as JSON null, "[]"
            // as an empty array and the quoted acme as a string.
            for (String value : new String[] {"null", "\"acme\"", "[]"}) {
                assertNotNull(Filter2.create(new JSONObject("{\"filter_type\":\"" + type + "\",\"db_name\":\"brand\","
                        + "\"default_value\":" + value + ",\"options\":[{\"id\":\"acme\",\"label\":\"Acme\",\"order\":1}]}")));
            }
        }

        // A tree without labels lists "All", then its nodes by their order.
        Filter2 tree = Filter2.create(new JSONObject("{\"filter_type\":\"tree-filter-2\",\"db_name\":\"region\","
                + "\"tree_fields\":[\"region\"],\"tree\":[{\"key\":\"c\",\"title\":\"C\",\"order\":3},"
                + "{\"key\":\"a\",\"title\":\"A\",\"order\":1},{\"key\":\"b\",\"title\":\"B\",\"order\":2}]}"));
        // Child 0 of the tree filter's view is the spinner of its top-level nodes.
        Spinner spinner = (Spinner) ((android.view.ViewGroup) tree.getView(RuntimeEnvironment.getApplication())).getChildAt(0);
        List<String> nodes = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) nodes.add(spinner.getItemAtPosition(i).toString());
        // The nodes were given with orders 3, 1 and 2, so sorting by order gives A, B, C after the
        // leading All.
        assertEquals(java.util.Arrays.asList("All", "A", "B", "C"), nodes);
    }

    private static CheckBox findCheckBox(android.view.View view, String text) {
        // Labels must match exactly; the first match in depth-first order wins.
        if (view instanceof CheckBox && text.equals(((CheckBox) view).getText().toString())) return (CheckBox) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                CheckBox found = findCheckBox(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Returns null when no checkbox carries the label; a caller that uses it directly would
        // then throw NullPointerException.
        return null;
    }
}
