/*
 * Base fragment for a paged card feed shown in a RecyclerView grid. onCreate builds the retained
 * adapter, result receiver and scroll listener, and onCreateView wires them into a new
 * RecyclerView with one or two columns. Subclasses call requestData, which shows a footer and
 * starts an ApiService task. The reply comes back through onResult, which removes the footer and
 * hands the parsed "data" object to onDataLoaded. Scroll position is saved in onStop and restored
 * in onResume, and subclasses set the loading flag themselves.
 */
package com.elmevia.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmevia.android.adapter.ResultsAdapter;
import com.elmevia.android.io.ApiService;
import com.elmevia.android.io.ServiceReceiver;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.util.EndlessScrollListener;
import com.elmevia.android.util.FadeItemAnimator;
import com.elmevia.android.util.RecycledViewPools;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GridFeedFragment extends Fragment implements ServiceReceiver.ResultListener {

    private RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    ResultsAdapter adapter;

    private ServiceReceiver receiver;
    private ApiService dataService;
    private Parcelable scrollState;
    /**
     * Built when the field is initialised, with this fragment as host. It reads layoutManager and
     * adapter, so it must only receive events once onCreateView has run.
     */
    private EndlessScrollListener scrollListener = new FeedScrollListener(this);

    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the adapter, receiver and saved scroll state outlive configuration changes
        // while the views are rebuilt in onCreateView.
        setRetainInstance(true);

        // The Handler binds to the looper of the thread running onCreate, so results are delivered
        // on that thread.
        receiver = new ServiceReceiver(new Handler());
        receiver.setReceiver(this);
        dataService = ApiService.getInstance();

        adapter = new ResultsAdapter(getActivity());

        scrollListener.setVisibleThreshold(1);
        loading = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView)inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView.setRecycledViewPool(RecycledViewPools.pool1);
        recyclerView.setAdapter(adapter);
        // Screens at least 960dp wide get two columns (1024dp gives 2, 600dp gives 1). The same
        // count goes to the span lookup and the gutter decoration so their row and column math
        // agree.
        int spanCount = AndroidUtils.getScreenWidthDp(getActivity()) >= 960 ? 2 : 1;
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setSpanSizeLookup(new FullWidthSpanLookup(this, spanCount));
        recyclerView.addItemDecoration(new GutterItemDecoration(this, spanCount,
                AndroidUtils.getDimensionPixels(getActivity(), R.dimen.card_gutter)));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new FadeItemAnimator(recyclerView));
        recyclerView.setOnScrollListener(scrollListener);

        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until the first onStop, so the first resume keeps the default position.
        if(scrollState != null)
            layoutManager.onRestoreInstanceState(scrollState);
    }

    @Override
    public void onStop() {
        super.onStop();
        scrollState = layoutManager.onSaveInstanceState();
    }

    protected ResultsAdapter getAdapter() {
        return adapter;
    }

    /**
     * If the view already exists, the RecyclerView switches now; otherwise onCreateView attaches
     * this adapter later. The span lookup, gutter decoration and scroll listener read this field,
     * so they follow the swap.
     */
    protected void setAdapter(ResultsAdapter adapter) {
        this.adapter = adapter;
        if(recyclerView != null)
            recyclerView.setAdapter(adapter);
    }

    /**
     * Gives the pixels scrolled past the list top, but only while item 0 is the first visible
     * item: a first child with top -120 gives 120. Once item 0 leaves the screen, or when there
     * are no children, it returns -1.
     */
    int getScrollOffset() {
        return layoutManager.findFirstVisibleItemPosition() == 0 && recyclerView.getChildCount() > 0 ?
                recyclerView.getChildAt(0).getTop() * -1 : -1;
    }


    @Override
    public void onDestroy() {
        // Results that arrive after destroy are no longer delivered, and image loading is unpaused
        // in case destroy came in the middle of a fling.
        receiver.setReceiver(null);
        adapter.setImageLoadingPaused(false);
        super.onDestroy();
    }

    /**
     * Hook called for each nonzero vertical scroll with the offset from getScrollOffset; it does
     * nothing by default.
     */
    protected void onScrolled(int offset, int dy) {}

    protected abstract void onLoadMore(int page);

    /**
     * Hook called on every scroll state change with the offset and last direction; it does nothing
     * by default.
     */
    protected void onScrollEdge(int offset, boolean down) {}

    /**
     * The footer added here is removed in onResult whatever the result code. args must not be
     * null, and the receiver travels under the "receiver" key so the task can reply.
     */
    protected void requestData(int action, Bundle args) {
        adapter.addFooter();
        args.putParcelable("receiver", receiver);
        dataService.startTask(getActivity(), action, args);
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        JSONObject json = null;
        String results = resultData.getString("results");

        if(results != null)
            Log.i("results", results);

        adapter.removeFooter();

        // Only result 1 is parsed. Subclasses may receive null when "data" is absent. On a parse
        // error onDataLoaded is not called, and loading is left for subclasses to reset.
        if(resultCode == 1) {
            try {
                json = new JSONObject(results);
                onDataLoaded(json.optJSONObject("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract void onDataLoaded(JSONObject json);

    public boolean isLoading() {
        return loading;
    }

    protected void setLoading(boolean loading) {
        this.loading = loading;
    }
}
