/*
 * Shows a side-by-side comparison of two listings. setComparisonIds stores the ids and starts a
 * request through ApiService. The bundle carries a ServiceReceiver, and onResult gets the reply
 * and parses the JSON into header titles, images and detail sections. The fragment is retained, so
 * the parsed fields and sectionsView survive re-creation. onCreateView and onViewCreated reattach
 * them to new views. A failed or empty reply leaves dataLoaded false and shows a retry button that
 * can start the request again.
 */
package com.elmevia.android.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.elmevia.android.io.ApiService;
import com.elmevia.android.io.ServiceReceiver;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.DetailSection;
import com.elmevia.android.ui.DetailSectionsView;
import com.elmevia.android.util.Analytics;
import com.elmevia.android.util.AndroidUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompareFragment extends Fragment implements ServiceReceiver.ResultListener {

    /*
     * Lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with its parsed data and sectionsView, across configuration
        // changes; onCreateView depends on that to reuse sectionsView.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // The Handler binds to the thread running onCreate, so results are handed to that thread's
        // looper.
        receiver = new ServiceReceiver(new Handler());
        dataService = ApiService.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_compare, container, false);

        ViewGroup sectionsWrapView = (ViewGroup) v.findViewById(R.id.compare_wrap);
        // A retained sectionsView still belongs to the old layout. It must be removed from that
        // parent before it can go into the new hierarchy, because Android refuses to add a view
        // that already has a parent.
        if (sectionsView != null) {
            ViewGroup parent = (ViewGroup) sectionsView.getParent();
            if (parent != null) {
                parent.removeView(sectionsView);
            }
            // The reused view is passed to swapView along with the freshly inflated
            // compare_sections view, which keeps the previous expanded state.
            AndroidUtils.swapView(sectionsWrapView, sectionsWrapView.findViewById(R.id.compare_sections), sectionsView);
        } else {
            sectionsView = (DetailSectionsView) sectionsWrapView.findViewById(R.id.compare_sections);
        }

        ViewGroup headerView = (ViewGroup) v.findViewById(R.id.compare_header);
        title1View = (TextView) headerView.findViewById(R.id.compare_header_name1);
        title2View = (TextView) headerView.findViewById(R.id.compare_header_name2);
        listing1Container = headerView.findViewById(R.id.compare_header_wrap1);
        listing2Container = headerView.findViewById(R.id.compare_header_wrap2);
        image1View = (ImageView) headerView.findViewById(R.id.compare_header_img1);
        image2View = (ImageView) headerView.findViewById(R.id.compare_header_img2);
        
        loadingContainer = v.findViewById(R.id.loading_container);
        retryView = loadingContainer.findViewById(R.id.loading_retry);
        spinnerView = loadingContainer.findViewById(R.id.loading_spinner);

        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        retryView.setOnClickListener(new CompareRefreshClickListener(this));
        
        // On first creation title1 and title2 are null, so nothing is drawn. After a retained
        // re-creation the stored titles and images are applied to the new header views.
        updateHeaders();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tell the action bar what title to show while loading
        updateActionBarTitle();
        
        // Built here because it needs the activity. It runs after onViewCreated, so the first
        // updateHeaders call must not reach imageLoader, which holds while both titles are still
        // null.
        imageLoader = Picasso.with(getActivity());
        placeholderDrawable = new ColorDrawable(getActivity().getResources().getColor(R.color.ftb_gray));
        headerImageSize = AndroidUtils.getDimensionPixels(getActivity(), R.dimen.compare_header_img_height);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The fragment is the listener from onStart to onDestroy. Results that arrive while it is
        // stopped are still delivered and touch its views.
        receiver.setReceiver(this);
    }

    @Override
    public void onDestroy() {
        receiver.setReceiver(null);

        super.onDestroy();
    }

    /*
     * Compare navigation intent
     */
    public void setComparisonIds(int appId, int listingId1, int listingId2, String url) {
        this.appId = appId;
        this.listingId1 = listingId1;
        this.listingId2 = listingId2;
        pageUrl = url;
        requestComparison();
    }

    /*
     * UI
     */
    private void updateActionBarTitle() {
        if (actionBarTitle != null) {
            // The host must be an AppCompatActivity or this cast throws; nothing happens when
            // actionBarTitle is null.
            android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) getActivity();
            activity.getSupportActionBar().setTitle(actionBarTitle);
        }
    }

    private void updateHeaders() {
        if (title1 != null) {
            title1View.setText(title1);
            listing1Container.setOnClickListener(new CompareFirstDetailsClickListener(this));
            // Each image is scaled to fit inside a square of headerImageSize pixels, with the gray
            // placeholder shown until it loads.
            imageLoader.load(imageUrl1)
                    .resize(headerImageSize, headerImageSize)
                    .centerInside()
                    .placeholder(placeholderDrawable)
                    .into(image1View);
        }
        if (title2 != null) {
            title2View.setText(title2);
            listing2Container.setOnClickListener(new CompareSecondDetailsClickListener(this));
            imageLoader.load(imageUrl2)
                    .resize(headerImageSize, headerImageSize)
                    .centerInside()
                    .placeholder(placeholderDrawable)
                    .into(image2View);
        }
    }

    /**
     * Three visible states: spinner while loading, retry button after a failure (container still
     * shown), and the container hidden on success.
     */
    private void showLoading() {
        loadingContainer.setVisibility(View.VISIBLE);
        spinnerView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
    }
    
    private void updateLoadingState(boolean loaded) {
        if (loaded) {
            loadingContainer.setVisibility(View.GONE);
        } else {
            spinnerView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
        }
    }

    /*
     * Getters
     */
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /*
     * Data
     */
    final void requestComparison() {
        Bundle args = new Bundle();
        args.putInt("app_id", appId);
        args.putInt("listing_id1", listingId1);
        args.putInt("listing_id2", listingId2);
        // Sending the receiver in the bundle is what lets the reply come back to onResult through
        // the listener set in onStart.
        args.putParcelable("receiver", receiver);
        dataService.startTask(getActivity(), 18, args);
        showLoading();
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        String json = resultData.getString("results");
        if (json != null) {
            Log.i("results", json);
        }

        // Only result code 1 is parsed; any other code shows the retry button.
        if (resultCode == 1) {
            try {
                JSONObject results = new JSONObject(json);

                JSONObject data = results.optJSONObject("data");
                // Without data, dataLoaded stays false and the retry button shows.
                if (data == null) {
                    updateLoadingState(false);
                    return;
                }

                // optInt and optString fall back to 0 and "" when a key is missing, so pageUrl
                // becomes "" rather than null.
                appId = data.optInt("appId");
                pageUrl = data.optString("url");

                // Update action bar with new app
                updateActionBarTitle();

                // Update header text with listing titles
                JSONArray listings = data.optJSONArray("listings");
                // With fewer than two listings the header fields keep their previous values and
                // updateHeaders redraws them unchanged.
                if (listings != null && listings.length() >= 2) {
                    JSONObject listing1 = listings.optJSONObject(0);
                    JSONObject listing2 = listings.optJSONObject(1);

                    // The null fallback keeps a missing title null, so updateHeaders skips that
                    // side and the share action stays disabled.
                    title1 = listing1.optString("title", null);
                    title2 = listing2.optString("title", null);

                    listingUrl1 = listing1.optString("url");
                    listingUrl2 = listing2.optString("url");

                    JSONObject img1 = listing1.optJSONObject("image");
                    if (img1 != null) {
                        imageUrl1 = img1.optString("src", null);
                    }

                    JSONObject img2 = listing2.optJSONObject("image");
                    if (img2 != null) {
                        imageUrl2 = img2.optString("src", null);
                    }
                }
                updateHeaders();

                // Populate section list
                JSONArray rawSections = data.optJSONArray("sections");
                if (rawSections != null) {
                    // Replaces any earlier sections; null entries are skipped, and the first
                    // section is expanded after setSections.
                    sections = new ArrayList<DetailSection>(rawSections.length());
                    for (int i = 0; i < rawSections.length(); i++) {
                        JSONObject rawSection = rawSections.optJSONObject(i);
                        if (rawSection != null) {
                            sections.add(new DetailSection(rawSection));
                        }
                    }
                    sectionsView.setSections(sections);
                    sectionsView.expandSection(0, true);
                }

                // Set only after a full parse; a JSONException skips this and shows the retry
                // button.
                dataLoaded = true;
            } catch (JSONException e) {
                e.printStackTrace();
                updateLoadingState(false);
                return;
            }
            updateLoadingState(true);
        } else {
            // Handle errors.
            updateLoadingState(false);
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
	        case R.id.action_share:
		        if (pageUrl != null && title1 != null && title2 != null) {
		            intent = new Intent(Intent.ACTION_SEND);
		            intent.setType("text/plain");
		            intent.putExtra(Intent.EXTRA_TEXT, 
		            		title1 + " vs " + title2 + " - " + pageUrl + "?utm_source=app&utm_medium=share");
		            startActivity(Intent.createChooser(intent, "Share with"));
		            Analytics.trackEvent("Compare", "Share");
		        }
		        break;

            case R.id.action_browser:
                if (pageUrl != null) {
                    Uri pageUri = Uri.parse(pageUrl);
                    intent = new Intent(Intent.ACTION_VIEW, pageUri);
                    // The first matching app becomes the chooser's target and the rest are offered
                    // as initial intents; nothing opens when the list is empty.
                    ArrayList<Intent> browsers = AndroidUtils.queryOtherApps(getActivity(), intent);
                    if (browsers.size() > 0) {
                        intent = browsers.remove(0);
                        intent = Intent.createChooser(intent, "Open with");
                        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, browsers.toArray(new Parcelable[0]));
                        startActivity(intent);
                        Analytics.trackEvent("Compare", "Opened in Browser");
                    }
                }
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
	}

	/*
     * Data
     */
    private ServiceReceiver receiver;
    private ApiService dataService;
    /**
     * Set true only at the end of a successful parse in onResult; read through isDataLoaded.
     */
    private boolean dataLoaded;
    private ArrayList<DetailSection> sections = new ArrayList<DetailSection>();
    int appId;
    int listingId1;
    int listingId2;
    /**
     * Applied by updateActionBarTitle while the comparison loads and again after each successful
     * result.
     */
    private String actionBarTitle = "Comparing";
    private String pageUrl;

    private View loadingContainer;
    private View spinnerView;
    private View retryView;

    // UI
    private DetailSectionsView sectionsView;

    // Data
    String title1;
    String title2;
    String listingUrl1;
    String listingUrl2;
    private String imageUrl1;
    private String imageUrl2;
    private TextView title1View;
    private TextView title2View;
    private View listing1Container;
    private View listing2Container;
    private ImageView image1View;
    private ImageView image2View;

    private Picasso imageLoader;
    private ColorDrawable placeholderDrawable;
    /**
     * Static, so it is shared by every instance and recomputed in each onActivityCreated.
     */
    private static int headerImageSize;
}
