/*
 * Search dialog that shows saved searches and, once at least two characters are typed, suggestions
 * fetched through ApiService. SearchTextWatcher records lastQuery and, after a pause, calls
 * requestSearch. ApiService replies to onResult, which drops a success reply whose echoed query no
 * longer equals lastQuery, so late replies do not overwrite newer ones. The singleton is scoped by
 * setAppContext to an app id and hint text. It switches the activity's soft-input mode while open
 * and restores it in closeSearch, which every dismiss goes through.
 */
package com.elmevia.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.elmevia.android.adapter.SearchSuggestionAdapter;
import com.elmevia.android.io.ApiService;
import com.elmevia.android.io.ServiceReceiver;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.AppConfig;
import com.elmevia.android.model.SuggestionItem;
import com.elmevia.android.ui.widget.SearchEditText;
import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.util.Analytics;
import com.elmevia.android.util.AppPrefs;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search dialog that requests suggestions from {@link ApiService}.
 */
public class SearchFragment extends DialogFragment implements ServiceReceiver.ResultListener {

    /**
     * App id the search is scoped to. A value of 0 or less falls back to the loaded AppConfig's
     * id.
     */
    private int appId;
    /**
     * Text placed in the search bar on the next onStart, then cleared.
     */
    private String pendingQuery = "";
    /**
     * Name appended to the hint. When it is empty the hint ends with "a topic".
     */
    private String placeholder = "";
    /**
     * Activity soft-input mode from before the dialog opened, restored by closeSearch.
     */
    private int savedSoftInputMode;

    SearchEditText searchBar;
    private ListView resultsList;
    private View cancelButton;
    View voiceButton;
    View clearButton;

    SearchSuggestionAdapter adapter;

    /**
     * Latest text recorded by SearchTextWatcher. It is used to drop replies and debounced calls
     * that belong to older text.
     */
    String lastQuery = "";
    /**
     * True when some activity can handle speech recognition. The watcher toggles the voice button
     * only when this is true.
     */
    boolean voiceAvailable = false;

    private ApiService apiService;
    private ServiceReceiver receiver;
    private SearchFragmentListener listener;

    public static interface SearchFragmentListener {
        public void onSearchClosed(boolean reopenNavDrawer);
    }

    /**
     * Holds a singleton instance of this class.
     */
    private static SearchFragment instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SearchDialog);
        // No listener is set here. onStart attaches this fragment and onDestroy detaches it.
        receiver = new ServiceReceiver(new Handler());
        apiService = ApiService.getInstance();
    }

    /**
     * Singleton method to get the instance of this fragment.
     */
    public static SearchFragment getInstance() {
        if (instance == null) {
            instance = new SearchFragment();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Allow soft keyboard to show
        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        // Applies ADJUST_PAN to the activity window only after the previous mode was saved, so
        // closeSearch can put it back.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Asks for the keyboard to be visible when the dialog window takes focus.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new adapter is made on each attach, because onDetach drops it. onCreateView, which
        // runs later, binds it to the list.
        adapter = new SearchSuggestionAdapter(getActivity());
        if (activity instanceof SearchFragmentListener) {
            listener = (SearchFragmentListener) activity;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        receiver.setReceiver(this);
        if (pendingQuery.length() > 0) {
            searchBar.setText(pendingQuery);
            // Places the caret at the end of the restored text.
            searchBar.setSelection(pendingQuery.length());
            pendingQuery = "";
        }
        // For example, with placeholder "Books" the hint is the search_hint string followed by "
        // Books".
        searchBar.setHint(getResources().getString(R.string.search_hint) +
                " " + (placeholder.length() > 0 ? placeholder : "a topic"));

        // The screen view includes the config URL only once AppConfig has loaded.
        if (AppConfig.getInstance().isLoaded()) {
            Analytics.trackScreenView("SearchScreen", AppConfig.getInstance().getUrl());
        } else {
            Analytics.trackScreen("SearchScreen");
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing when a fragment with this tag is already in the manager, so repeated calls
        // on the singleton add it only once.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        receiver.setReceiver(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        adapter = null;
        listener = null;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null) {
            // With no dismiss message, destroying the view does not send the dialog's dismiss
            // message.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        // On recreation, the scope and placeholder come back from the values written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            appId = savedInstanceState.getInt("APP_ID");
            placeholder = savedInstanceState.getString("APP_PLACEHOLDER");
        }

        searchBar = (SearchEditText) view.findViewById(R.id.search_bar);
        searchBar.addTextChangedListener(new SearchTextWatcher(this));
        searchBar.setCallback(new SearchViewListener(this));

        resultsList = (ListView) view.findViewById(R.id.search_results);
        resultsList.setAdapter(adapter);

        ArrayList<SuggestionItem> savedSearches = AppPrefs.getSavedSearches(getActivity());
        // The adapter's filter source is the saved searches from AppPrefs.
        adapter.setFilterSource(savedSearches);

        resultsList.setOnItemClickListener(new SearchResultClickListener(this));
        resultsList.setOnTouchListener(new SearchTouchListener(this));

        cancelButton = view.findViewById(R.id.search_cancel);
        voiceButton = view.findViewById(R.id.search_voice);
        clearButton = view.findViewById(R.id.search_clear);

        cancelButton.setOnClickListener(new SearchClickListener(this));
        clearButton.setOnClickListener(new ClearTextClickListener(this));

        // hide voice button if the device does not support speech to text
        voiceAvailable = !getActivity().getPackageManager()
                .queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0)
                .isEmpty();
        if (voiceAvailable) {
            voiceButton.setOnClickListener(new VoiceClickListener(this));
        } else {
            voiceButton.setVisibility(View.GONE);
        }

        view.setOnClickListener(new SearchRetryClickListener(this));

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("APP_ID", appId);
        outState.putString("APP_PLACEHOLDER", placeholder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 3 carries speech matches. The first match fills the bar, which also fires the
            // text watcher like typed input.
            case 3: {
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> matches = data.
                            getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (matches != null && matches.size() > 0) {
                        searchBar.setText(matches.get(0));
                        searchBar.setSelection(searchBar.length());
                    }
                }
                break;
            }
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss goes through closeSearch with true, so the listener is asked to reopen the
        // nav drawer.
        closeSearch(true);
    }

    public void closeSearch(boolean openNavDrawer) {
        // Clearing the text resets the bar for the next time the singleton opens.
        searchBar.setText("");
        super.dismiss();
        // Restores the mode saved in onActivityCreated. This needs an attached activity.
        getActivity().getWindow().setSoftInputMode(savedSoftInputMode);

        if (listener != null) {
            listener.onSearchClosed(openNavDrawer);
        }
    }

    /**
     * Sets the application context of the search query.
     * @param id application id
     * @param placeholder search placeholder
     */
    public void setAppContext(int id, String placeholder) {
        appId = id;
        this.placeholder = placeholder;
    }

    /**
     * Requests suggestions for the given query. The result will be returned by
     * {@link com.elmevia.android.fragment.SearchFragment#onResult(int, android.os.Bundle)}
     */
    public void requestSearch(String query) {
        final Bundle extras = new Bundle();
        // When detached, no request is made and the progress the watcher started is stopped.
        if (getActivity() == null) {
            searchBar.showProgress(false);
            return;
        }
        // For example, after setAppContext(12, ...) the query goes to task 5 with app_id 12. With
        // appId 0 it goes to task 0 and includes AppConfig's id only if that id is positive.
        if (appId > 0) {
            extras.putString("s", query);
            extras.putInt("app_id", appId);
            extras.putParcelable("receiver", receiver);
            apiService.startTask(getActivity(),
                    5, extras);

        } else {
            extras.putString("s", query);
            int id = AppConfig.getInstance().getId();
            if (id > 0) {
                extras.putInt("app_id", id);
            }
            extras.putParcelable("receiver", receiver);
            apiService.startTask(getActivity(), 0, extras);

        }
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        final String results = resultData.getString("results");
        if (results != null) {
            Log.i("results", results);
        }
        switch (resultCode) {
            case 1: {
                try {
                    // A reply without a data object throws here and is caught below.
                    JSONObject json = new JSONObject(results).getJSONObject("data");
                    String query = json.optString("val");
                    // A reply for text the user has since changed is dropped. The early return
                    // also leaves the progress running for the newer request to end.
                    if (!query.equals(lastQuery)) {
                        return;
                    }
                    ArrayList<SuggestionItem> items = SuggestionItem.parseList(
                            json.optJSONArray("results"));
                    adapter.setItems(items);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // Every other result code also ends up here and stops the progress indicator.
        searchBar.showProgress(false);
    }

    /**
     * Opens the selected suggestion.
     */
    void openSearchResult(SuggestionItem item) {
        // Only type 4 suggestions open a detail screen; other types do nothing.
        switch (item.typeId) {
            case 4: {
                AndroidUtils.openDetail(getActivity(), item.appId, item.id, item.label, item.url);
                break;
            }
        }
    }
}
