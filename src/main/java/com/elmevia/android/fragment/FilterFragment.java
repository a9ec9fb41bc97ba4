/*
 * Runs the filter panel: a sort view over a column of filter group views, rebuilt from the Filter2
 * array given to setFilterGroups. Changes from groups and the sort view come back through
 * onFilterChanged. That method turns every set value into one query string for the FilterListener,
 * counts the parameters and recolours the reset button. The updating flag, shared with
 * FilterResetClickListener, makes onFilterChanged ignore calls while views are rebuilt or reset.
 * On phones with the panel open, a snackbar slides up with the filter count.
 */
package com.elmevia.android.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.ui.filter.Filter2;
import com.elmevia.android.ui.filter.SortFilterView;
import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.util.EaseOutQuintInterpolator;
import com.elmevia.android.util.Geocoder;

public class FilterFragment extends Fragment implements Filter2.FilterChangeListener, Filter2.FilterResultListener {

    private static final Interpolator interpolator = EaseOutQuintInterpolator.getInstance();

    /**
     * Callback to notify the listener when the filters have changed
     */
    public static interface FilterListener {
        void onFiltersChanged(String query);
    }

    /**
     * Root of the current view; FilterResetClickListener focuses it after a reset.
     */
    ViewGroup root;
    boolean updating = false;
    /**
     * True when the last query had no filter and a default sort; the reset button is then gray and
     * ignores taps.
     */
    boolean noFilters = true;

    private TextView resetButton;
    private ScrollView scrollView;
    private LinearLayout optionsContainer;
    SortFilterView sortView;
    private FilterListener listener;
    View snackbar;

    private TextView snackbarText;
    /**
     * Pixels added to the options' bottom padding while the snackbar shows, and removed when it
     * hides.
     */
    private int snackbarHeight;
    private boolean isTablet;
    private boolean filtersLoaded = false;
    /**
     * Parameter count from the last onFilterChanged, plus one for a non-default sort.
     */
    private int filterCount;
    private boolean snackbarVisible = false;

    /**
     * Receives Done taps; it must be set through setDoneListener before the button is tapped.
     */
    SrpFragment.SrpCallbacks doneListener;

    /**
     * Starts empty, so loops over the groups do nothing before filters arrive.
     */
    Filter2[] filterGroups = new Filter2[0];
    private boolean panelOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        snackbarHeight = AndroidUtils.getDimensionPixels(getContext(), R.dimen.snackbar_height);
    }

    private View.OnClickListener resetClickListener = new FilterResetClickListener(this);

    private static int permissionRequestCode = 1;
    /**
     * Callback that got null while permission was asked; it is retried once fine location is
     * granted.
     */
    private Geocoder.GeocodeListener pendingPermissionCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.root = (ViewGroup) inflater.inflate(R.layout.fragment_filter, container, false);

        scrollView = (ScrollView) root.findViewById(R.id.filter_scrollview);

        // The container and sort view outlive the fragment's view, so each is detached from its
        // old parent first; Android refuses to add a view that already has a parent.
        if (optionsContainer == null) {
            optionsContainer = new LinearLayout(getContext());
            optionsContainer.setOrientation(LinearLayout.VERTICAL);
        } else {
            ((ViewGroup) optionsContainer.getParent()).removeView(optionsContainer);
        }

        if (sortView == null) {
            sortView = new SortFilterView(getContext());
        } else {
            ((ViewGroup) sortView.getParent()).removeView(sortView);
        }

        ViewGroup linearLayout = (ViewGroup) root.findViewById(R.id.filter_container);

        linearLayout.addView(sortView);
        linearLayout.addView(optionsContainer);

        isTablet = AndroidUtils.isTabletLayout(getContext());

        // On phones from Lollipop on, adds the status bar height to the column's top padding.
        if (!isTablet && AndroidUtils.atLeastLollipop) {
            linearLayout.setPadding(
                    linearLayout.getPaddingLeft(),
                    linearLayout.getPaddingTop() + AndroidUtils.statusBarHeight(getContext()),
                    linearLayout.getPaddingRight(),
                    linearLayout.getPaddingBottom()
            );
        }

        resetButton = (TextView) root.findViewById(R.id.filter_reset);
        resetButton.setOnClickListener(this.resetClickListener);

        snackbar = root.findViewById(R.id.filter_snackbar);
        // Restores the snackbar's last state when the view is rebuilt; tablets never show it.
        snackbar.setVisibility(isTablet || !snackbarVisible ? View.GONE : View.VISIBLE);

        snackbarText = (TextView) root.findViewById(R.id.filter_snackbar_text);

        root.findViewById(R.id.filter_done).setOnClickListener(new FilterDoneClickListener(this));

        // With panelOpen false on tablets, showSnackbar always returns early there.
        if (isTablet) {
            panelOpen = false;
        }

        return this.root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rebuilds here as well, since setFilterGroups may have run before a view existed and
        // skipped the build.
        rebuildFilters();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sends the current query again at each start once filters are loaded.
        if (isFiltersLoaded()) {
            onFilterChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Empties the kept container; rebuildFilters adds fresh group views later.
        optionsContainer.removeAllViews();
    }

    public void setFilterGroups(Filter2[] filterGroups) {
        this.filterGroups = filterGroups;

        filtersLoaded = true;

        rebuildFilters();
    }

    public void setPanelOpen(boolean panelOpen) {
        this.panelOpen = panelOpen;
    }

    /**
     * Only forgets the groups: no views are rebuilt and no listener is told, and rebuilds stop at
     * the loaded check until setFilterGroups runs.
     */
    public void clearFilters() {
        this.filterGroups = new Filter2[0];
        this.filtersLoaded = false;
    }

    public void setDoneListener(SrpFragment.SrpCallbacks listener) {
        this.doneListener = listener;
    }

    private void rebuildFilters() {
        if (!isFiltersLoaded()) return;

        if (this.getView() != null) {
            optionsContainer.removeAllViews();

            // Calls to onFilterChanged raised while views are built or the sort view refreshes are
            // ignored until the flag drops at the end.
            this.updating = true;
            this.scrollView.fullScroll(ScrollView.FOCUS_UP);

            int gray = ContextCompat.getColor(getContext(), R.color.text_gray_dark);
            int marginDp = (int) AndroidUtils.dpToPx(getContext(), 8.0F);

            // A header is added whenever a group id differs from the one before it. Ids 1, 1, 2
            // give headers before the first and third views; ids 1, 2, 1 give three. A leading id
            // of 0 gets none.
            int lastGroupId = 0;
            for (int i = 0; i < filterGroups.length; ++i) {
                if (lastGroupId != filterGroups[i].getGroupId()) {
                    TextView textView = new TextView(getContext());
                    textView.setText(filterGroups[i].getTitle());
                    textView.setTextColor(gray);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setPadding(0, marginDp * 2, 0, marginDp);
                    optionsContainer.addView(textView);

                    lastGroupId = filterGroups[i].getGroupId();
                }

                filterGroups[i].setChangeListener(this);
                filterGroups[i].setResultListener(this);

                View v = filterGroups[i].getView(getContext());
                // Leaves this view out of the hierarchy's saved state, so a rebuild shows what
                // getView returns.
                v.setSaveFromParentEnabled(false);

                optionsContainer.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            this.sortView.setFilterChangedListener(this);
            this.sortView.refresh();

            this.updating = false;
        }
    }

    public void showSnackbar(boolean show) {
        // don't show snackbar if it's a tablet, or a panel not open
        if (isTablet || !panelOpen) return;

        // The text is refreshed even when the snackbar is already up.
        if (show) {
            if (filterCount == 0) {
                snackbarText.setText("Filters cleared");
            } else {
                // Example: 1 gives "1 filter set", 3 gives "3 filters set".
                snackbarText.setText(filterCount + " filter" + (filterCount == 1 ? "" : "s") + " set");
            }
        }

        // Returning on an unchanged state means the padding is added or removed only once per
        // change.
        if (snackbarVisible == show) return;

        snackbarVisible = show;

        // add (or remove) some padding
        this.optionsContainer.setPadding(
                this.optionsContainer.getPaddingLeft(),
                this.optionsContainer.getPaddingTop(),
                this.optionsContainer.getPaddingRight(),
                this.optionsContainer.getPaddingBottom() + (show ? 1 : -1) * snackbarHeight);

        // Slides by the snackbar's own height: from fully below into place when showing, and the
        // reverse when hiding.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, show ? 1.0f : 0.0f, TranslateAnimation.RELATIVE_TO_SELF, show ? 0.0f : 1.0f);

        translateAnimation.setInterpolator(interpolator);
        translateAnimation.setDuration(500);

        if (!show) {
            translateAnimation.setAnimationListener(new FilterSnackbarAnimationListener(this));
        }

        // Cancels any running slide before the new one starts; a cancelled hide sets GONE.
        snackbar.clearAnimation();
        // Visible in both directions so the hide slide can be seen; the end listener then sets
        // GONE.
        snackbar.setVisibility(View.VISIBLE);
        snackbar.startAnimation(translateAnimation);
    }

    @Override
    public void onFilterChanged() {
        if (updating) return;

        StringBuilder queryBuilder = new StringBuilder();

        int j = 0;
        for (int i = 0; i < filterGroups.length; ++i) {
            if (!filterGroups[i].hasValue()) continue;

            Filter2.FilterQuery[] params = filterGroups[i].buildQueryParams();

            for (int k = 0; k < params.length; ++k) {
                Filter2.FilterQuery param = params[k];

                // The index j runs across all groups' parameters. Field and value go in as they
                // are and only args are URL-encoded. One arg is written as [2]=, several as
                // repeated [2][]=, and the string starts with "&".
                queryBuilder.append("&filters[" + j + "][0]=" + param.field + "&filters[" + j + "][1]=" + param.value);

                if (param.args.length == 1) {
                    queryBuilder.append("&filters[" + j + "][2]=" + AndroidUtils.urlEncode(param.args[0]));
                } else {
                    for (int l = 0; l < param.args.length; ++l) {
                        queryBuilder.append("&filters[" + j + "][2][]=" + AndroidUtils.urlEncode(param.args[l]));
                    }
                }

                ++j;
            }
        }

        // A selected non-default sort adds sort_by and sort_dir, which is ASC when getSortDir is
        // true, and counts as one more filter.
        if (!sortView.isDefaultSort() && sortView.getSelected() != null) {
            queryBuilder.append("&sort_by=" + sortView.getSelected().field + "&sort_dir=" + (sortView.getSortDir() ? "ASC" : "DESC"));
            ++j;
        }

        noFilters = j == 0;
        resetButton.setTextColor(ContextCompat.getColor(getContext(), noFilters ? R.color.ftb_gray : R.color.ftb_pink));

        this.filterCount = j;

        // Without a listener the query is dropped, but the count and colour are still updated.
        if (listener != null) {
            listener.onFiltersChanged(queryBuilder.toString());
        }
    }

    /**
     * Example: set groups with values Red and Large give "Red, Large"; no set group gives "All",
     * and no selected sort gives " - ".
     */
    public String[] getSummary() {
        StringBuilder filterSummary = new StringBuilder();

        for (int i = 0; i < filterGroups.length; ++i) {
            if (!filterGroups[i].hasValue()) continue;

            if (filterSummary.length() > 0) filterSummary.append(", ");

            filterSummary.append(filterGroups[i].getValue());
        }

        if (filterSummary.length() == 0) {
            filterSummary.append("All");
        }

        String sortSummary = " - ";

        if (sortView.getSelected() != null) {
            sortSummary = sortView.getSelected().title;
        }

        return new String[] { filterSummary.toString(), sortSummary };
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the users current location.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onLocationRequested(Geocoder.GeocodeListener callback) {
        // Without permission, the callback gets null at once and is kept. If fine location is
        // granted later, onLocationRequested runs again with it.
        if (!AndroidUtils.hasLocationPermission(getContext())) {
            // Asks for fine and coarse location under the one shared request code.
            requestPermissions(
                    new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
                    permissionRequestCode);

            callback.onGeocoded(null);
            this.pendingPermissionCallback = callback;
        } else {
            AndroidUtils.findLastLocation(getContext(), callback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a fine location grant retries the stored callback; a coarse-only grant or a denial
        // leaves it stored. On retry permission is present, so the last location is looked up.
        if (requestCode == permissionRequestCode) {
            for (int i = 0; i < permissions.length; ++i) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED && this.pendingPermissionCallback != null) {
                        this.onLocationRequested(this.pendingPermissionCallback);
                        this.pendingPermissionCallback = null;

                        return;
                    }
                }
            }
        }
    }

    public boolean isFiltersLoaded() {
        return this.filtersLoaded;
    }

    /**
     * Sets the panel open state, hiding the snackbar at once if the state changes while it is showing
     */
    public void setPanelOpenAnimated(boolean panelOpen) {
        /* Clear the snackbar if it's showing */
        if (!isTablet && this.panelOpen != panelOpen && snackbarVisible) {
            // Hides at once without the slide and takes the padding back off, so a later
            // showSnackbar can add it again.
            snackbar.setVisibility(View.GONE);
            optionsContainer.setPadding(
                    optionsContainer.getPaddingLeft(),
                    optionsContainer.getPaddingTop(),
                    optionsContainer.getPaddingRight(),
                    optionsContainer.getPaddingBottom() - snackbarHeight
            );

            snackbarVisible = false;
        }


        this.panelOpen = panelOpen;
    }
}
