/*
 * Requests a listing's reviews through an ApiService task using the ids from the arguments;
 * onResult rebuilds the ReviewAdapter from the "reviews" array and writes the count into the
 * status line. The receiver and adapter are made in onCreate and outlive the view, so each
 * onCreateView attaches the list to the same adapter and asks again. The sign-in line is refreshed
 * on every resume from the stored uid, so a return from Google sign-in shows the new state; its
 * click goes through SignInClickListener to onSignInClicked.
 */
package com.elmevia.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmevia.android.adapter.ReviewAdapter;
import com.elmevia.android.io.ApiService;
import com.elmevia.android.io.ServiceReceiver;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.ReviewItem;
import com.elmevia.android.util.Analytics;
import com.elmevia.android.util.AppPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A listing's reviews (/app/{id}/listings/{lid}/reviews), and sign-in with a Google account to
 * write one.
 */
public class ReviewsFragment extends Fragment implements ServiceReceiver.ResultListener {

    private ServiceReceiver receiver;
    private ReviewAdapter adapter;
    private TextView statusView;
    private TextView signInView;

    public static ReviewsFragment newInstance(int appId, int listingId) {
        ReviewsFragment fragment = new ReviewsFragment();
        Bundle args = new Bundle();
        args.putInt("appId", appId);
        args.putInt("listingId", listingId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new ServiceReceiver(new Handler());
        receiver.setReceiver(this);
        // The adapter is created once per fragment, so its rows survive a view recreation until
        // the next answer replaces them.
        adapter = new ReviewAdapter(getContext(), R.layout.view_review);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reviews, container, false);
        statusView = (TextView) root.findViewById(R.id.reviews_status);
        signInView = (TextView) root.findViewById(R.id.reviews_sign_in);
        signInView.setOnClickListener(new SignInClickListener(this));
        ((ListView) root.findViewById(R.id.reviews_list)).setAdapter(adapter);
        requestReviews();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A uid above 0 counts as signed in; 0 or less shows the prompt.
        signInView.setText(AppPrefs.getFtbUid(getContext()) > 0 ? "Signed in" : "Sign in to write a review");
    }

    @Override
    public void onDestroy() {
        receiver.setReceiver(null);
        super.onDestroy();
    }

    private void requestReviews() {
        statusView.setText("Loading…");
        Bundle args = new Bundle();
        // Missing ids read -1 and are sent that way.
        args.putInt("app_id", getArguments().getInt("appId", -1));
        args.putInt("listing_id", getArguments().getInt("listingId", -1));
        args.putParcelable("receiver", receiver);
        ApiService.getInstance().startTask(getActivity(), 9, args);
    }

    void onSignInClicked() {
        Analytics.trackEvent("Reviews", "Sign in");
        GoogleLoginFragment.show(getActivity());
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        String results = resultData.getString("results");
        if (results != null) {
            Log.i("results", results);
        }
        // Only result code 1 is parsed, and the old rows are cleared only after the reviews array
        // has been read.
        if (resultCode == 1) {
            try {
                JSONArray reviews = new JSONObject(results).getJSONObject("data").getJSONArray("reviews");
                adapter.clear();
                for (int i = 0; i < reviews.length(); i++) {
                    adapter.add(new ReviewItem(reviews.getJSONObject(i), false));
                }
                // For example, 0 reviews shows "No reviews yet" and 3 reviews shows "3 reviews".
                statusView.setText(reviews.length() == 0 ? "No reviews yet" : reviews.length() + " reviews");
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This is reached for any code other than 1 and after a JSON error.
        statusView.setText("Couldn't load the reviews.");
    }
}
