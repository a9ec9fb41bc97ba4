/*
 * Loads one listing through an ApiService task and draws it. The answer comes back through a
 * ServiceReceiver to onResult, which passes its "data" object to showDetail. showDetail takes
 * appId, listingId and url from the answer and fills the image pager, the action button, the
 * review count and the section grid. Review taps go to DetailReviewActionsListener, section taps
 * to DetailSectionClickListener and the button to onActionClicked; a tap on the status line
 * retries while the section list is empty. The bookmark menu item reads and toggles a Bookmark
 * stored under the current appId and listingId.
 */
package com.elmevia.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.elmevia.android.activity.WebActivity;
import com.elmevia.android.adapter.ImagePagerAdapter;
import com.elmevia.android.io.ApiService;
import com.elmevia.android.io.ServiceReceiver;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.Bookmark;
import com.elmevia.android.model.DetailSection;
import com.elmevia.android.util.Analytics;
import com.elmevia.android.util.ZoomPageTransformer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A listing's detail (/app/{id}/listings/{lid}): its images, its primary action, its reviews'
 * summary and the list of its sections, each opening on a page of its own. The bookmark action
 * adds the listing to the bookmarks or takes it out.
 */
public class DetailFragment extends Fragment implements ServiceReceiver.ResultListener, View.OnClickListener {

    /**
     * These start from the arguments and are replaced by the answer's values when present, so the
     * bookmark item and the tracked screen use what the server returned.
     */
    int appId;
    int listingId;
    String url;
    /**
     * Parsed sections in grid order; the titles given to the grid adapter share the same indexes.
     */
    List<DetailSection> sections = new ArrayList<DetailSection>();

    private String actionUrl;
    private String actionTitle;
    private ServiceReceiver receiver;
    private ReviewActionListener reviewActions = new DetailReviewActionsListener(this);
    private ViewPager images;
    private TextView titleView;
    private Button actionButton;
    private TextView reviewsView;
    private TextView statusView;
    private GridView sectionsView;
    private MenuItem bookmarkItem;

    public interface ReviewActionListener {
        void showAllReviews();

        void openReviewPage();
    }

    public static DetailFragment newInstance(int appId, int listingId, String url) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putInt("appId", appId);
        args.putInt("listingId", listingId);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        appId = getArguments().getInt("appId", -1);
        listingId = getArguments().getInt("listingId", -1);
        url = getArguments().getString("url");
        // The receiver is made in onCreate, not with the view, so it lasts as long as the
        // fragment; onDestroy detaches it.
        receiver = new ServiceReceiver(new Handler());
        receiver.setReceiver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_detail, container, false);
        images = (ViewPager) root.findViewById(R.id.detail_images);
        images.setPageTransformer(false, new ZoomPageTransformer());
        titleView = (TextView) root.findViewById(R.id.detail_title);
        actionButton = (Button) root.findViewById(R.id.detail_action);
        actionButton.setOnClickListener(new DetailActionClickListener(this));
        reviewsView = (TextView) root.findViewById(R.id.detail_reviews);
        reviewsView.setOnClickListener(this);
        root.findViewById(R.id.detail_write_review).setOnClickListener(this);
        statusView = (TextView) root.findViewById(R.id.detail_status);
        statusView.setOnClickListener(this);
        sectionsView = (GridView) root.findViewById(R.id.detail_sections);
        sectionsView.setOnItemClickListener(new DetailSectionClickListener(this));
        // Each new view sends its own request, so a view rebuilt after being torn down loads the
        // listing again.
        requestDetail();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When no url was given, an empty string is tracked instead.
        Analytics.trackScreenView("DetailScreen", url == null ? "" : url);
    }

    @Override
    public void onDestroy() {
        receiver.setReceiver(null);
        super.onDestroy();
    }

    private void requestDetail() {
        statusView.setText("Loading…");
        statusView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        args.putInt("app_id", appId);
        args.putInt("listing_id", listingId);
        args.putString("url", url == null ? "" : url);
        args.putParcelable("receiver", receiver);
        ApiService.getInstance().startTask(getActivity(), 7, args);
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        String results = resultData.getString("results");
        if (results != null) {
            Log.i("results", results);
        }
        // An answer can arrive after the view is gone; the widget fields then point at a discarded
        // view, so the answer is dropped.
        if (getView() == null) return;
        try {
            // Only result code 1 with a parsable body shows the listing; any other code or a JSON
            // error falls through to the retry message below.
            if (resultCode == 1) {
                showDetail(new JSONObject(results).getJSONObject("data"));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        statusView.setText("Couldn't load this listing. Tap to retry.");
        statusView.setVisibility(View.VISIBLE);
    }

    private void showDetail(JSONObject data) throws JSONException {
        statusView.setVisibility(View.GONE);
        // Each value in the answer overrides the request's value only when present; for example, a
        // missing "appId" keeps the one from the arguments.
        appId = data.optInt("appId", appId);
        listingId = data.optInt("listingId", listingId);
        url = data.optString("url", url);
        titleView.setText(data.optString("title"));

        JSONArray imageList = data.optJSONArray("images");
        // A missing "images" array gives a zero-length array, so the pager gets an empty adapter
        // and is hidden.
        String[] imageUrls = new String[imageList == null ? 0 : imageList.length()];
        for (int i = 0; i < imageUrls.length; i++) {
            imageUrls[i] = imageList.getString(i);
        }
        images.setAdapter(new ImagePagerAdapter(getContext(), imageUrls));
        images.setVisibility(imageUrls.length > 0 ? View.VISIBLE : View.GONE);

        JSONObject action = data.optJSONObject("action");
        // Without an action object, the button keeps its earlier text and visibility, and
        // actionTitle and actionUrl keep their earlier values.
        if (action != null) {
            actionTitle = action.optString("label");
            actionUrl = action.optString("url");
            actionButton.setText(actionTitle);
            actionButton.setVisibility(View.VISIBLE);
        }
        // A missing review_count reads as 0, which gives "All reviews (0)".
        reviewsView.setText("All reviews (" + data.optInt("review_count") + ")");

        // The list is cleared first so that a reload does not append to the sections of an earlier
        // answer.
        sections.clear();
        List<String> titles = new ArrayList<String>();
        JSONArray sectionList = data.optJSONArray("sections");
        // The null check sits in the loop condition, so a missing "sections" array leaves the grid
        // with an empty adapter.
        for (int i = 0; sectionList != null && i < sectionList.length(); i++) {
            DetailSection section = new DetailSection(sectionList.getJSONObject(i));
            sections.add(section);
            titles.add(section.header);
        }
        sectionsView.setAdapter(new DetailSectionAdapter(getContext(), R.layout.grid_item_detail_section, titles));
    }

    /** The primary action opens its page in the in-app reader. */
    void onActionClicked() {
        // The title and url come from the last action that was loaded.
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", actionTitle);
        intent.putExtra("url", actionUrl);
        startActivity(intent);
        Analytics.trackEventLabeled("Detail", "Primary action", actionUrl);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.detail_reviews) {
            reviewActions.showAllReviews();
        } else if (view.getId() == R.id.detail_write_review) {
            reviewActions.openReviewPage();
        } else if (view == statusView && sections.isEmpty()) {
            requestDetail();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.detail_main, menu);
        bookmarkItem = menu.findItem(R.id.action_bookmark);
        // The bookmark state is read from storage each time the menu is built, using the ids known
        // at that moment.
        showBookmarked(new Bookmark(appId, listingId).load(getContext()));
    }

    private void showBookmarked(boolean bookmarked) {
        bookmarkItem.setTitle(bookmarked ? "Remove bookmark" : "Bookmark");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than the bookmark go to the default handling.
        if (item.getItemId() != R.id.action_bookmark) {
            return super.onOptionsItemSelected(item);
        }
        Bookmark bookmark = new Bookmark(appId, listingId);
        // load reports whether a bookmark is stored for these ids: a stored one is deleted, a
        // missing one is saved, and the item's title is set to match.
        if (bookmark.load(getContext())) {
            bookmark.delete(getContext());
            showBookmarked(false);
            Analytics.trackEvent("Detail", "Bookmark removed");
        } else {
            bookmark.save(getContext());
            showBookmarked(true);
            Analytics.trackEvent("Detail", "Bookmark added");
        }
        return true;
    }
}
