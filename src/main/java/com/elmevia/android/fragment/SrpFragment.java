/*
 * Shows search results for one topic with a filter panel, which is a right-side drawer on phones
 * and a child fragment on tablets. It asks ApiService for the topic with task 1 and for pages of
 * listings with task 2, and matches each reply to its request by task id in onResult. Topic state
 * lives in the static AppConfig instance, so the selected id and loaded data are shared beyond
 * this fragment. Call order matters: setHost before onStart, child fragments found or created in
 * onActivityCreated, and the toolbar spinner added in onStart and removed in onStop.
 */
package com.elmevia.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.elmevia.android.activity.MainActivity;
import com.elmevia.android.adapter.TopicAdapter;
import com.elmevia.android.application.FtbApplication;
import com.elmevia.android.io.ApiService;
import com.elmevia.android.io.ServiceReceiver;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.AppConfig;
import com.elmevia.android.model.Listing;
import com.elmevia.android.model.TopicList;
import com.elmevia.android.ui.SrpRootView;
import com.elmevia.android.ui.filter.Filter2;
import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.util.Analytics;
import com.elmevia.android.util.AppPrefs;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SrpFragment extends Fragment implements
        FilterFragment.FilterListener, SearchFragment.SearchFragmentListener, ServiceReceiver.ResultListener {

    /**
     * Keys for the argument bundles passed to ApiService.startTask.
     */
    public static  final String ARG_APP_ID = "app_id";
    public static final String ARG_URL = "url";
    public static final String ARG_PAGE = "page";
    private static final String TAG_SEARCH_FRAGMENT = "search";
    private static final String ARG_FILTERS = "filters";
    private static final String ARG_RECEIVER = "receiver";
    private static final String TAG_FILTER_FRAGMENT = "filter";
    private static final String TAG_SRP_CONTENT = "srp";
    private static final String RIGHT_FILTER_DRAWER = "right_drawer";


    /**
     * Static, so the topic id, url and loaded data are shared by every instance and stay after
     * this fragment is gone.
     */
    private static AppConfig topicState = AppConfig.getInstance();
    private TopicList topicList;
    private SrpRootView rootView;
    Spinner topicSpinner;
    TopicAdapter topicAdapter;
    private MenuItem searchItem;
    MainActivity.Callbacks host;
    FilterFragment filterDrawer;
    SearchResultsFragment srpContent;
    private SearchFragment searchDialog;

    private ServiceReceiver receiver;
    private ApiService dataService;
    private GoogleApiClient googleApiClient;
    private boolean twoPane;
    /**
     * Filter groups from the last topic load, kept so that a filter panel that hasn't loaded
     * filters yet can be refilled in onActivityCreated.
     */
    private Filter2[] pendingFilters;
    /**
     * The filter query of the last completed page request. onFiltersChanged compares against it to
     * tell a real change from a revert.
     */
    private String pendingQuery;
    /**
     * Ids of the topic request and page request in flight, or -1 when none. onResult ignores a
     * reply whose id matches neither, so a newer request makes an older reply stale.
     */
    private int pendingTaskId = -1, pendingPageTaskId = -1;
    /**
     * drawerOpen and drawerOffset are written by FilterDrawerListener as the phone drawer moves.
     */
    boolean drawerOpen;
    float drawerOffset;
    /**
     * A changed filter query waiting for its page. While it is non-null, loadNextPage asks for
     * page 0 with this query, and the page reply moves it into pendingQuery.
     */
    String searchText = null;

    private AdapterView.OnItemSelectedListener topicSelectedListener = new TopicSelectedListener(this);
    /**
     * Set by the menu and toggle paths so that FilterDrawerListener doesn't log those opens as
     * swipes.
     */
    boolean filterOpenedManually = false;
    DrawerLayout.DrawerListener drawerListener = new FilterDrawerListener(this);
    private SrpCallbacks callbacks = new SrpCallbacksImpl(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        searchDialog = SearchFragment.getInstance();
        receiver = new ServiceReceiver(new Handler());
        dataService = ApiService.getInstance();
        // App-indexing client: it is connected in onStart or when a topic loads, and disconnected
        // in onStop, each only while a topic is loaded.
        googleApiClient = new GoogleApiClient.Builder(getContext()).addApi(AppIndex.API).build();
        topicList = FtbApplication.getAppModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (SrpRootView)inflater.inflate(R.layout.fragment_topic, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        twoPane = AndroidUtils.isTabletLayout(getContext());
        // On recreation the children already exist. On tablets the filter panel is a child of this
        // fragment; on phones it lives in the activity's fragment manager under
        // RIGHT_FILTER_DRAWER.
        if(savedInstanceState != null) {
            srpContent = (SearchResultsFragment) getChildFragmentManager().findFragmentByTag(TAG_SRP_CONTENT);
            if(twoPane) {
                filterDrawer = (FilterFragment) getChildFragmentManager().findFragmentByTag(TAG_FILTER_FRAGMENT);
            } else {
                filterDrawer = (FilterFragment) getActivity().getSupportFragmentManager().findFragmentByTag(RIGHT_FILTER_DRAWER);
            }
        }

        // A new results fragment is made only when neither the field nor a saved child supplies
        // one.
        if(srpContent == null)
            srpContent = new SearchResultsFragment();

        srpContent.setFilterListener(callbacks);
        // A retained fragment keeps its children across recreation, so they are added only once.
        if(!srpContent.isAdded())
            getChildFragmentManager().beginTransaction().add(R.id.srp_fragment, srpContent, TAG_SRP_CONTENT).commit();
        if(twoPane) {
            if(filterDrawer == null)
                filterDrawer = new FilterFragment();
            if(!filterDrawer.isAdded())
                getChildFragmentManager().beginTransaction().add(R.id.filter_fragment, filterDrawer, TAG_FILTER_FRAGMENT).commit();
        } else {
            if(filterDrawer == null)
                filterDrawer = new FilterFragment();
        }

        filterDrawer.setDoneListener(callbacks);
        filterDrawer.setListener(this);

        // Refills a panel that lost its filters, using the groups from the last topic load.
        if(pendingFilters != null && (!filterDrawer.isFiltersLoaded()))
            filterDrawer.setFilterGroups(pendingFilters);

    }

    public void setHost(MainActivity.Callbacks host) {
        this.host = host;
    }

    @SuppressWarnings("ConstantConditions")
    private void setupTopicSpinner() {
        // host must be set before onStart. The spinner is inflated once and reused, but its
        // adapter is rebuilt from topicList.topics on every start.
        Toolbar toolbar = host.getToolbar();

        if(topicSpinner == null)
            topicSpinner = (Spinner)LayoutInflater.from(getContext()).inflate(R.layout.toolbar_spinner, toolbar, false);

        topicAdapter = new TopicAdapter(getContext(), topicList.topics);

        topicSpinner.setAdapter(topicAdapter);
        topicSpinner.setOnItemSelectedListener(topicSelectedListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Analytics.trackDeeplink(getActivity(), "SrpScreen");
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.trackScreen("SrpScreen");

        receiver.setReceiver(this);

        // An unloaded topic is not tracked or indexed here; onResult does that once the topic
        // arrives.
        if(topicState.isLoaded()) {
            Analytics.trackEventLabeled("Srp", "Topic Viewed", topicState.getUrl());
            AndroidUtils.connectClient(googleApiClient, AndroidUtils.buildViewAction(getContext(), topicState.getName(), topicState.getUrl(), topicState.getId()));
        }

        if(!twoPane) {
            // The drawer is attached on every start and removed in onStop, and its open state is
            // restored from drawerOpen.
            host.setRightDrawer(filterDrawer, drawerListener);
            filterDrawer.setPanelOpen(drawerOpen);
        }

        setupTopicSpinner();
        final Toolbar toolbar = host.getToolbar();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Added on each start and removed in onStop, so the same spinner view is never added to
        // the toolbar twice.
        toolbar.addView(topicSpinner, lp);


        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Uses the last saved id when no topic id is set: a topic id of 0 with a saved id of 42
        // gives 42.
        int id = topicState.getId() > 0 ? topicState.getId() : AppPrefs.getLastAppId(getContext());
        int position = topicAdapter.getPositionForId(id);
        // The tag holds the position last applied, so a position is selected here only when it
        // differs from the tag. Otherwise, for example when the id isn't in the list (position -1)
        // or is already tagged, a positive id is loaded directly; loadTopic skips the fetch when
        // nothing changed.
        if(position > -1 && (topicSpinner.getTag() == null || (Integer) topicSpinner.getTag() != position)) {
            topicSpinner.setTag(position);
            topicSpinner.setSelection(position);
            topicAdapter.setSelectedPosition(position);
        } else if (id > 0) {
            loadTopic(id, "");
        }
        // The spinner was just added visible and the title hidden, so a fragment that is already
        // hidden applies that state now.
        if(isHidden())
            onHiddenChanged(true);
    }

    /**
     * The tabs share one toolbar: while another tab shows, the spinner goes and its title shows.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(topicSpinner != null) {
            topicSpinner.setVisibility(hidden ? View.GONE : View.VISIBLE);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(hidden);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(topicState.isLoaded())
            AndroidUtils.disconnectClient(googleApiClient,
                    AndroidUtils.buildViewAction(getContext(), topicState.getName(), topicState.getUrl(), topicState.getId()));

        if(!twoPane) {
            host.removeRightDrawer();
        }
        receiver.setReceiver(null);

        // Takes the spinner back out of the shared toolbar and restores the title that onStart
        // turned off.
        host.getToolbar().removeView(topicSpinner);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public void onDestroy() {
        setHost(null);
        filterDrawer.setListener(null);
        super.onDestroy();
    }

    /**
     * Ready means both children exist, the results fragment reports its chips paused, and the
     * filter panel has loaded its filters.
     */
    private boolean isContentReady() {
        return srpContent != null && filterDrawer != null &&
                srpContent.isChipsPaused() && filterDrawer.isFiltersLoaded();
    }

    /**
     * When ready and visible, the topic loads at once. Otherwise, for a different id, old results
     * and filters are cleared and only the id is stored, so the next start or load picks it up.
     * The same id while not ready changes nothing.
     */
    public void selectTopic(int topicId) {
        if(isContentReady() && isVisible()) {
            loadTopic(topicId, "");
        } else if(topicState.getId() != topicId) {
            if(srpContent != null)
                srpContent.reset();
            if(filterDrawer != null)
                filterDrawer.clearFilters();
            pendingFilters = null;
            topicState.setId(topicId);
        }
    }

    /**
     * A null title falls back to "Graphiq" for the action bar, while applyTopic gets the original.
     * The topic is fetched again only if the id changed, the topic isn't loaded, or the content
     * isn't ready: for the same id 7, loaded and ready, only the action bar updates.
     */
    final void loadTopic(int topicId, String title) {
        updateActionBar(topicId, title != null ? title : "Graphiq");
        if(topicState.getId() != topicId || !topicState.isLoaded() || !isContentReady())
            applyTopic(topicId, "", title);
    }

    /**
     * Clears results, filters and cached filter groups before fetching. A positive id is stored
     * and saved as the last id; otherwise the topic is identified by url and the stored id is left
     * as it was.
     */
    private void applyTopic(int appId, String url, String title) {
        srpContent.reset();
        filterDrawer.clearFilters();
        pendingFilters = null;

        if(appId > 0) {
            topicState.setId(appId);
            AppPrefs.setLastAppId(getContext(), appId);
        } else {
            topicState.setUrl(url);
        }

        updateSearchVisibility();
        loadTopicData();
    }

    /**
     * With a single topic in the adapter, its name becomes the title and the spinner is hidden: a
     * count of 1 with the id found at 0 takes the title branch. If the id isn't found and the
     * title is null, nothing changes.
     */
    private void updateActionBar(int appId, String title) {
        int selectedPosition = topicAdapter.getPositionForId(appId);

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if(selectedPosition > -1 && topicAdapter.getCount() == 1) {
            title = topicAdapter.getItem(selectedPosition).name;
            selectedPosition = -1;
        }

        if(selectedPosition > -1) {
            actionBar.setDisplayShowTitleEnabled(false);
            topicSpinner.setVisibility(View.VISIBLE);
            // Tagging before setSelection keeps TopicSelectedListener from logging a code-driven
            // selection as a user switch.
            topicSpinner.setTag(selectedPosition);
            topicSpinner.setSelection(selectedPosition);
            topicAdapter.setSelectedPosition(selectedPosition);
        } else if(title != null) {
            topicSpinner.setVisibility(View.GONE);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.srp_main, menu);
        searchItem = menu.findItem(R.id.action_search);
        updateSearchVisibility();
    }

    /**
     * searchItem is null until the menu is inflated, so this runs both after menu creation and
     * after each topic change. Search shows only when the topic is loaded and allows search.
     */
    private void updateSearchVisibility() {
        if(searchItem != null) {
            boolean visible = topicState.isLoaded() && topicState.isSearchEnabled();
            if(visible != searchItem.isVisible())
                searchItem.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch(item.getItemId()) {
            case R.id.action_search:
                searchDialog.setAppContext(topicState.getId(), topicState.getPlural());
                searchDialog.show(getChildFragmentManager(), TAG_SEARCH_FRAGMENT);
                Analytics.trackEvent("Srp", "Clicked to Searchbar");
                break;
            case R.id.action_filter:
                host.openDrawer(Gravity.RIGHT);
                filterOpenedManually = true;
                Analytics.trackEventLabeled("Srp", "Open Filters", "Click menu");
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * A query equal to the last loaded one means the filters were reverted, so the pending search
     * text is cleared and no reload is animated. A different query is held in searchText and marks
     * the results as animating.
     */
    @Override
    public void onFiltersChanged(String query) {
        if (pendingQuery!= null && pendingQuery.equals(query)) {
            searchText = null;
            srpContent.setAnimating(false);
            filterDrawer.showSnackbar(false);
        } else {
            srpContent.setAnimating(true);
            searchText = query;
            filterDrawer.showSnackbar(true);
        }

        srpContent.setSearchTerms(filterDrawer.getSummary());
        // The condition reduces to twoPane or the drawer being closed. With the phone drawer open,
        // the reload waits for FilterDrawerListener to load page 0 when the drawer closes.
        if(srpContent.isAnimating() && (!twoPane && !drawerOpen || twoPane)) { //Load selectively based on whether filters are shown
            loadNextPage(0);
        }

    }

    /**
     * Does nothing on tablets, where the filters are not in a drawer.
     */
    public void toggleFilters() {
        if(!twoPane)
            if(host.isDrawerOpen(Gravity.RIGHT)) {
                host.closeDrawer(Gravity.RIGHT);
            } else {
                host.openDrawer(Gravity.RIGHT);
                filterOpenedManually = true;
            }
    }

    public void setFilterDrawerEnabled(boolean enabled) {
        if(!twoPane)
            if(enabled) {
                host.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
            } else {
                host.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
    }

    @Override
    public void onSearchClosed(boolean forward){

    }

    public void loadTopicData() {
        // Sends a topic request when content isn't ready, or when the topic isn't loaded and none
        // is in flight. Not ready sends one even if a request is pending, replacing pendingTaskId.
        // Clearing pendingPageTaskId makes any page reply already in flight be ignored.
        if(!isContentReady() || (!topicState.isLoaded() && pendingTaskId == -1)) {
            srpContent.showLoading();
            Bundle bundle = new Bundle();
            bundle.putInt(ARG_APP_ID, topicState.getId());
            bundle.putString(ARG_URL, topicState.getUrl());
            bundle.putParcelable(ARG_RECEIVER, receiver);
            pendingTaskId = dataService.startTask(getContext(), 1, bundle);
            pendingPageTaskId = -1;
        }
    }

    /**
     * Pending search text forces page 0 with that query; otherwise the requested page uses the
     * last loaded query. Scrolling to page 3 with no change asks for page 3 with pendingQuery,
     * while a pending filter change asks for page 0.
     */
    public void loadNextPage(int page) {
        Analytics.trackEventLabeled("Srp", "Paginated", page + "");
        if (searchText != null)
            loadPageWithFilters(0, searchText);
        else
            loadPageWithFilters(page, pendingQuery);
    }

    /**
     * Load a page with specified filters.
     */
    public void loadPageWithFilters(int page, String filters) {
        // Nothing is requested until the topic has loaded.
        if(topicState.isLoaded()) {
            // The pull-to-refresh indicator shows only for reloads caused by a changed filter
            // query, and onResult hides it.
            if(srpContent.isAnimating())
                rootView.setRefreshing(true);

            srpContent.showLoading();

            Bundle args = new Bundle();
            args.putInt(ARG_APP_ID, topicState.getId());
            args.putInt(ARG_PAGE, page);
            args.putString(ARG_FILTERS, filters);
            args.putParcelable(ARG_RECEIVER, receiver);

            pendingPageTaskId = dataService.startTask(getActivity(), 2, args);
        }
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        Listing[] listings = null;
        String results = resultData.getString("results");
        int taskId = resultData.getInt("task_id");

        if(results != null)
            Log.i("results", results);

        // The topic request returns early on success. A parse failure or any other result reports an
        // empty result instead.
        if(taskId == pendingTaskId) {
            pendingTaskId = -1;
            if(resultCode == 1) {
                try {
                    JSONObject json = new JSONObject(results).getJSONObject("data");
                    topicState.load(json);

                    pendingFilters = topicState.getFilters();
                    filterDrawer.setFilterGroups(pendingFilters);
                    srpContent.lockCompare();

                    updateActionBar(topicState.getId(), topicState.getName());
                    updateSearchVisibility();
                    // Cleared so that no earlier query counts as already loaded for the newly
                    // loaded topic.
                    pendingQuery = null;
                    filterDrawer.onFilterChanged();

                    Analytics.trackEventLabeled("Srp", "Topic Viewed", topicState.getUrl());
                    AndroidUtils.connectClient(googleApiClient, AndroidUtils.buildViewAction(getContext(), topicState.getName(), topicState.getUrl(), topicState.getId()));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            srpContent.onResultsLoaded(false, null, false);

        } else if(taskId == pendingPageTaskId) {
            pendingPageTaskId = -1;
            // The query that caused this page becomes the loaded query, and searchText is cleared
            // even when the request failed.
            if (searchText!= null)
                pendingQuery = searchText;
            searchText = null;
            if(resultCode == 1) {
                try {
                    JSONObject json = new JSONObject(results).getJSONObject("data");
                    listings = AppConfig.parseItems(json.optJSONArray("listings"),
                            topicState.getPrimaryField(), topicState.getImageUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            rootView.setRefreshing(false);
            // Success needs result 1 and parsed listings. A parse failure reports failure with null
            // listings.
            srpContent.onResultsLoaded(resultCode == 1 && listings != null, listings,
                    !twoPane && host.isDrawerOpen(Gravity.RIGHT));
        }
    }

    /**
     * The callbacks the results and filter children use to reach this fragment; SrpCallbacksImpl
     * forwards them.
     */
    public interface SrpCallbacks {
        void toggleFilters();
        void onPageRequested(int page);
        void onFilterToggled(boolean open);
        void reloadTopic();
    }
}
