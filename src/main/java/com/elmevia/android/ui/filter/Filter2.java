/*
 * Base for the search-results filters built from JSON. The static create method picks a subclass
 * from filter_type, and each subclass supplies its view, value text and query rows. getView builds
 * the view once and caches it, so subclass fields set in createView are usable only after the
 * first getView. Subclasses call notifyChanged on changes, which reaches the registered change
 * listener and logs an analytics event. requestLocation forwards to the result listener.
 */
package com.elmevia.android.ui.filter;

import android.content.Context;
import android.view.View;

import com.elmevia.android.util.Analytics;
import com.elmevia.android.util.Geocoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base class for SRP filters
 */
public abstract class Filter2 {

    private String title = "";
    private int groupId;
    /**
     * Left null by the dbName constructor, so notifyChanged then logs a null label.
     */
    private String filterType;
    /**
     * Read by subclasses when building views; CheckboxFilter adds its show-more wrapper only while
     * this is true.
     */
    protected boolean enabled = true;
    private FilterChangeListener changeListener;
    private FilterResultListener resultListener;
    private View view;

    /**
     * Column name that the subclasses pass as the field of each FilterQuery they build.
     */
    protected String dbName;

    public Filter2(JSONObject json) {
        title = json.optString("title");
        // -1 when group_id is missing.
        groupId = json.optInt("group_id", -1);
        dbName = json.optString("db_name");
        filterType = json.optString("filter_type");
    }

    /**
     * Used for nested filters built without JSON, such as tree levels. Only dbName is set; title
     * stays "" and groupId 0.
     */
    public Filter2(String dbName) {
        this.dbName = dbName;
    }

    protected abstract View createView(Context context);

    abstract public boolean hasValue();

    abstract public String getValue();

    abstract public FilterQuery[] buildQueryParams();

    abstract public void reset();

    public View getView(Context context) {
        // createView runs at most once per filter. Later calls return the same view, even with
        // another Context.
        if (view == null) {
            view = createView(context);
        }
        return view;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns null for an unknown filter_type. A parent-filter-2 with style checkbox becomes
     * ParentCheckboxFilter, and dropdown-combo-filter-2 and tree-filter-2 both map to TreeFilter.
     */
    public static Filter2 create(JSONObject jsonFilter) throws JSONException {
        Filter2 newFilter;
        String filterType = jsonFilter.optString("filter_type");
        if (filterType.equals("dropdown-filter-2")) {
            newFilter = new DropdownFilter(jsonFilter);
        } else if (filterType.equals("checkbox-filter-2")) {
            newFilter = new CheckboxFilter(jsonFilter);
        } else if (filterType.equals("text-filter-2")) {
            newFilter = new TextFilter(jsonFilter);
        } else if (filterType.equals("text-filter-3")) {
            newFilter = new AutoCompleteFilter(jsonFilter);
        } else if (filterType.equals("range-filter-2")) {
            newFilter = new RangeFilter(jsonFilter);
        } else if (filterType.equals("radio-filter-2")) {
            newFilter = new RadioFilter(jsonFilter);
        } else if (filterType.equals("parent-filter-2")) {
            String style = jsonFilter.optString("style");
            if (style.equals("checkbox")) {
                newFilter = new ParentCheckboxFilter(jsonFilter);
            } else {
                newFilter = new ParentFilter(jsonFilter);
            }
        } else if (filterType.equals("dropdown-combo-filter-2") || filterType.equals("tree-filter-2")) {
            newFilter = new TreeFilter(jsonFilter);
        } else if (filterType.equals("location-filter-2")) {
            newFilter = new LocationFilter(jsonFilter);
        } else {
            newFilter = null;
        }
        return newFilter;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * field is the column, value the comparison the subclasses pass ("=" or "LIKE"), and args the
     * values compared against. CheckboxFilter passes one arg per checked box.
     */
    public class FilterQuery {
        public String field;
        public String value;
        public String[] args;

        public FilterQuery(String field, String value, String[] args) {
            this.field = field;
            this.value = value;
            this.args = args;
        }
    }

    public interface FilterResultListener {
        public void onLocationRequested(Geocoder.GeocodeListener listener);
    }

    protected void requestLocation(Geocoder.GeocodeListener listener) {
        // Dropped when no result listener is set.
        if (resultListener != null) {
            resultListener.onLocationRequested(listener);
        }
    }

    public interface FilterChangeListener {
        public void onFilterChanged();
    }

    protected void notifyChanged() {
        if (changeListener != null) {
            changeListener.onFilterChanged();
        }

        // The analytics event is sent even when no change listener is registered.
        Analytics.trackEventLabeled("Srp", "Set a Filter", filterType);
    }

    public void setResultListener(FilterResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setChangeListener(FilterChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
