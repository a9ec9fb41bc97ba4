/*
 * Shows saved bookmarks in a grid and fills in bookmarks that still lack data. Two cursor loaders
 * split the bookmark table by whether its data column is null. Filled rows feed the adapter. Empty
 * rows are sent to the server in pages of ten app id and listing id pairs. Each response item is
 * saved back to its row, and onDataLoaded then requests the next page, so pages go out one after
 * another until the pending cursor runs out or a response holds no bookmarks.
 */
package com.elmevia.android.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.elmevia.android.adapter.CursorAdapter;
import com.elmevia.android.adapter.ResultsAdapter;
import com.elmevia.android.db.bookmark.BookmarkContentProvider;
import com.elmevia.android.model.Bookmark;
import com.elmevia.android.ui.list.GenericItemViewHolder;
import com.elmevia.android.util.Analytics;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookmarkFragment extends GridFeedFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Rows per request; page n starts at pending row n × 10, so page 2 covers rows 20 to 29.
     */
    private static final int PAGE_SIZE = 10;
    private static final int LOADER_ID = 1;
    private static final int LOADER_ID_PENDING = 2;
    /**
     * Held so onResume skips starting a loader whose result is already here; onLoaderReset sets
     * each back to null.
     */
    private Cursor savedCursor;
    private Cursor pendingCursor;
    private CursorAdapter cursorAdapter;
    private int pageIndex;
    /**
     * Maps "appId-listingId" to the row id for the page in flight, because response items carry
     * only the two ids; it is cleared at each new page.
     */
    private HashMap<String, Long> bookmarkIds = new HashMap<>();
    private ResultsAdapter.ResultsActionListener clickListener = new BookmarkClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes, so cursors and the page index outlive
        // the activity.
        setRetainInstance(true);

        cursorAdapter = new CursorAdapter(getActivity());
        setAdapter(cursorAdapter);
        getAdapter().setListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (savedCursor == null) {
            getLoaderManager().initLoader(LOADER_ID, null, this);
        }

        if(pendingCursor == null) {
            getLoaderManager().initLoader(LOADER_ID_PENDING, null, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Analytics.trackScreen("BookmarkScreen");
    }

    @Override
    public void onLoadMore(int page) {

    }

    /**
     * Builds the request for one page and stores the index that onDataLoaded increments.
     */
    private void loadPage(int pageIndex) {
        this.pageIndex = pageIndex;

        // If the page's first row doesn't exist (past the end, or no pending rows), nothing is
        // requested and the fetch chain stops.
        if (pendingCursor != null && pendingCursor.moveToPosition(this.pageIndex * PAGE_SIZE)) {
            bookmarkIds.clear();

            StringBuilder paramsBuilder = new StringBuilder();
            for (int i = 0; i < PAGE_SIZE; i++) {
                // Reads the first three columns of an unprojected query, so this depends on the
                // table's column order.
                long bookmarkId = pendingCursor.getLong(0);
                int appId = pendingCursor.getInt(1);
                int listingId = pendingCursor.getInt(2);

                 /* Save key off for easy retrieval later */
                bookmarkIds.put(appId + "-" + listingId, bookmarkId);

                // Example: rows (3, 5) and (3, 9) give "l[0][0]=3&l[0][1]=5&l[1][0]=3&l[1][1]=9&",
                // with the trailing ampersand.
                paramsBuilder.append("l[" + i + "][0]=" + appId + "&l[" + i + "][1]=" + listingId + "&");

                // Reading comes before moving, so a short last page stops after its final row.
                if (!pendingCursor.moveToNext()) {
                    break;
                }
            }


            String params = paramsBuilder.toString();

            Bundle bundle = new Bundle();
            bundle.putString("listings", params);

            /* Fetch the bookmarks */
            super.requestData(17, bundle);
        }
    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        JSONArray results = data.optJSONArray("bookmarks");

        // An absent or empty list returns without asking for another page, which also ends the
        // chain.
        if (results == null || results.length() == 0) {
            return;
        }

        for (int i = 0; i < results.length(); i++) {
            JSONObject bookmarkJson = results.optJSONObject(i);

            int appId = bookmarkJson.optInt("appId");
            int listingId = bookmarkJson.optInt("listingId");

            // Each returned pair must be one requested in the current page, since the row id comes
            // only from bookmarkIds.
            long key = bookmarkIds.get(appId + "-" + listingId);

            /* Save off the data */
            Bookmark bookmark = new Bookmark(key);
            bookmark.data = bookmarkJson.toString();

            bookmark.save(getActivity());
        }

        /* Request the next page */
        loadPage(pageIndex + 1);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;

        // Both loaders read the same table newest first and differ only in whether data is null.
        switch (id) {
            case LOADER_ID:
                loader = new CursorLoader(getActivity(),
                        BookmarkContentProvider.BOOKMARKS_URI,
                        null,
                        "data IS NOT NULL",
                        null,
                        "created_at DESC");
                break;

            case LOADER_ID_PENDING:
                loader = new CursorLoader(getActivity(),
                        BookmarkContentProvider.BOOKMARKS_URI,
                        null,
                        "data IS NULL",
                        null,
                        "created_at DESC");
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onCursorLoaded(loader, data);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        switch(loader.getId()) {
            case LOADER_ID:
                this.savedCursor = data;
                this.cursorAdapter.swapCursor(data);

                /* If there's data, then remove the empty state */
                if (data.getCount() > 0) {
                    this.cursorAdapter.removeHeader();
                } else {
                    this.cursorAdapter.setHeader(new GenericItemViewHolder.GenericItemBuilder(80));
                }
                break;


            case LOADER_ID_PENDING:
                this.pendingCursor = data;

                // Each new pending cursor restarts paging from row 0.
                loadPage(0);
                break;
        }

        setLoading(true);
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears only the reset loader's cursor, so the next onResume starts that loader again.
        if(loader.getId() == LOADER_ID_PENDING) {
            pendingCursor = null;
        } else if (loader.getId() == LOADER_ID){
            savedCursor = null;
        }
    }
}
