package com.elmevia.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmevia.android.adapter.ListingAdapter;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.AppConfig;
import com.elmevia.android.model.Listing;
import com.elmevia.android.util.AndroidUtils;

import java.util.Arrays;

/**
 * The results list of the results page: the listings page by page, a line with the filters and
 * sort in force, and the loading and retry state. It asks for pages and filters through
 * SrpFragment.SrpCallbacks.
 */
public class SearchResultsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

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

    public void setFilterListener(SrpFragment.SrpCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        adapter = new ListingAdapter(getContext());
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
    }

    public boolean isChipsPaused() {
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
