package com.elmevia.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmevia.android.adapter.ListingAdapter;
import com.elmevia.android.adapter.SearchCompareAdapter;
import com.elmevia.android.adapter.SelectedChipAdapter;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.AppConfig;
import com.elmevia.android.model.CompareItem;
import com.elmevia.android.model.Listing;
import com.elmevia.android.ui.widget.SearchEditText;
import com.elmevia.android.util.AndroidUtils;

import java.util.Arrays;

/**
 * The results list of the results page: the listings page by page, a line with the filters and
 * sort in force, and the loading and retry state. It asks for pages and filters through
 * SrpFragment.SrpCallbacks. Where the topic allows compare, a long press puts a listing in the
 * compare queue and a second one, pressed or found by name, opens the two compared.
 */
public class SearchResultsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        AdapterView.OnItemLongClickListener, SelectedChipAdapter.ChipRemoveListener {

    private SrpFragment.SrpCallbacks callbacks;
    private ListingAdapter adapter;
    private ListView listView;
    private TextView summaryView;
    private TextView statusView;
    private final ResultsScrollListener scrollListener = new ResultsScrollListener(this);
    private String[] searchTerms = new String[] { "All", " - " };
    private boolean animating;
    private boolean failed;
    private Listing[] heldListings;
    private boolean compareEnabled;
    private SelectedChipAdapter chips;
    private View compareBar;

    public void setFilterListener(SrpFragment.SrpCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        adapter = new ListingAdapter(getContext());
        chips = new SelectedChipAdapter(getContext());
        chips.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_results, container, false);
        summaryView = (TextView) root.findViewById(R.id.srp_summary);
        root.findViewById(R.id.srp_filters).setOnClickListener(this);
        statusView = (TextView) root.findViewById(R.id.srp_status);
        statusView.setOnClickListener(this);
        listView = (ListView) root.findViewById(R.id.srp_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemLongClickListener(this);
        compareBar = root.findViewById(R.id.srp_compare);
        ((GridView) root.findViewById(R.id.srp_compare_chips)).setAdapter(chips);
        SearchEditText compareSearch = (SearchEditText) root.findViewById(R.id.srp_compare_search);
        compareSearch.setAdapter(new SearchCompareAdapter(getContext(), new CompareSearchSource(getContext())));
        compareSearch.setOnItemClickListener(this);
        showCompareBar();
        showSearchTerms();
        return root;
    }

    /** Clears the results for a new topic. */
    public void reset() {
        adapter.clear();
        scrollListener.resetState();
        heldListings = null;
        failed = false;
        showStatus(null);
    }

    public void showLoading() {
        failed = false;
        showStatus(adapter.getCount() == 0 ? "Loading…" : null);
    }

    /** The results page has compare only for topics that allow it; a new topic clears the choice. */
    public void lockCompare() {
        compareEnabled = AppConfig.getInstance().isCompareEnabled();
        chips.clear();
        showCompareBar();
    }

    /** True while no listing waits in the compare queue. */
    public boolean isChipsPaused() {
        return chips.getCount() == 0;
    }

    private void showCompareBar() {
        if (compareBar != null) {
            compareBar.setVisibility(chips.getCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    void addToCompare(CompareItem item) {
        if (chips.getPosition(item) < 0) {
            chips.add(item);
        }
        if (chips.getCount() == 2) {
            CompareItem first = chips.getItem(0);
            CompareItem second = chips.getItem(1);
            AppConfig config = AppConfig.getInstance();
            AndroidUtils.openCompare(getActivity(), config.getId(), first.id, second.id,
                    first.label + " vs " + second.label, config.getUrl());
            chips.clear();
        }
        showCompareBar();
    }

    @Override
    public void onChipRemoved(int chipId) {
        for (int i = 0; i < chips.getCount(); i++) {
            if (chips.getItem(i).id == chipId) {
                chips.remove(chips.getItem(i));
                break;
            }
        }
        showCompareBar();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!compareEnabled) return false;
        Listing listing = adapter.getItem(position);
        addToCompare(new CompareItem(listing.listingId, listing.title, "", listing.image));
        return true;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setSearchTerms(String[] searchTerms) {
        this.searchTerms = searchTerms;
        showSearchTerms();
    }

    private void showSearchTerms() {
        if (summaryView != null) {
            summaryView.setText(searchTerms[0] + " · " + searchTerms[1]);
        }
    }

    /**
     * A page's answer: a new query's first page replaces the list, a further page adds to it.
     * While the filter drawer is open a new query's results wait for it to close.
     */
    public void onResultsLoaded(boolean ok, Listing[] listings, boolean filterDrawerOpen) {
        if (!ok) {
            failed = true;
            showStatus(adapter.getCount() == 0 ? "Couldn't load the results. Tap to retry." : "Couldn't load more. Tap to retry.");
            return;
        }
        if (animating && filterDrawerOpen) {
            heldListings = listings;
            return;
        }
        showListings(listings);
    }

    /** Shows results that waited for the filter drawer to close. */
    public void retryShowResults() {
        if (heldListings != null) {
            showListings(heldListings);
            heldListings = null;
        }
    }

    private void showListings(Listing[] listings) {
        if (animating) {
            adapter.clear();
            scrollListener.resetState();
            animating = false;
        }
        adapter.addAll(Arrays.asList(listings));
        showStatus(adapter.getCount() == 0 ? "No results" : null);
    }

    private void showStatus(String text) {
        if (statusView != null) {
            statusView.setText(text);
            statusView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    void requestPage(int page) {
        if (callbacks != null && adapter.getCount() > 0) {
            callbacks.onPageRequested(page);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != listView) {
            // A listing picked in the compare field's suggestions.
            addToCompare((CompareItem) parent.getItemAtPosition(position));
            return;
        }
        Listing listing = adapter.getItem(position);
        AndroidUtils.openDetail(getActivity(), listing.appId, listing.listingId, listing.title, listing.url);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.srp_filters) {
            callbacks.toggleFilters();
        } else if (failed) {
            // A failed topic leaves the list empty: the topic is asked for again, else the page.
            if (!AppConfig.getInstance().isLoaded()) {
                callbacks.reloadTopic();
            } else {
                callbacks.onPageRequested(adapter.getCount() == 0 ? 0 : scrollListener.getCurrentPage());
            }
        }
    }
}
