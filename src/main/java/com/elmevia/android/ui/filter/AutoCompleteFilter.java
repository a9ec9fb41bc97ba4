/*
 * Text filter with server-backed suggestions. createView builds the input field and attaches a
 * debounced watcher, a suggestion adapter and a click listener. The helper classes share the
 * textView and selectedSuggestion fields with this class. Picking a suggestion stores it, so
 * buildQueryParams sends its key. Editing the text away from that suggestion clears it, and the
 * typed text is sent instead. Any method that reads textView needs createView to have run first.
 */
package com.elmevia.android.ui.filter;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.elmevia.android.adapter.FilterableListAdapter;
import com.elmevia.android.adapter.QuotedAdapter;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.ui.widget.SearchEditText;
import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.util.DebouncedTextWatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteFilter extends Filter2 {
    final String fieldId;
    /**
     * Attached to the field in createView. setText turns it off around programmatic changes, so
     * those changes raise no debounced notifyChanged.
     */
    private DebouncedTextWatcher textWatcher = new SuggestionTextWatcher(this);
    private AdapterView.OnItemClickListener itemClickListener;
    private FilterableListAdapter.SearchSource<Suggestion> suggestionProvider;

    AutoCompleteTextView textView;
    Suggestion selectedSuggestion;
    /**
     * Sent to the suggestion request as leading_wild.
     */
    final boolean leadingWildcard;

    /**
     * Chooses = over LIKE in buildQueryParams.
     */
    private final boolean exact;
    private String placeholder;


    public AutoCompleteFilter(JSONObject jsonFilter) {
        super(jsonFilter);
        itemClickListener = new SuggestionClickListener(this);
        suggestionProvider = new SuggestionLoader(this);

        exact = jsonFilter.optBoolean("exact");
        placeholder = jsonFilter.optString("placeholder_text");
        leadingWildcard = jsonFilter.optBoolean("leading_wildcard");
        fieldId = jsonFilter.optString("fid");
    }

    @Override
    public boolean hasValue() {
        // Whitespace-only text counts as empty, matching the trimming in getValue.
        return textView.getText().toString().trim().length() > 0;
    }

    @Override
    public String getValue() {
        return textView.getText().toString().trim();
    }

    @Override
    protected View createView(Context context) {
        textView = new SearchEditText(context);
        textView.setInputType(InputType.TYPE_CLASS_TEXT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(context.getResources().getColor(R.color.text_gray_dark));
        textView.setHint(placeholder);
        textView.addTextChangedListener(textWatcher);
        textView.setPadding((int) AndroidUtils.dpToPx(context, 16), textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
        textView.setHeight((int) AndroidUtils.dpToPx(context, 48));
        textView.setMaxLines(1);
        textView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // setInputType replaces the earlier value rather than adding to it, so the text class is
        // given again with the flag.
        textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Suggestions reach the adapter through SuggestionLoader, and the click listener set next
        // records which one was picked.
        textView.setAdapter(new QuotedAdapter(context, suggestionProvider));
        setItemClickListener(itemClickListener);
        return textView;
    }

    @Override
    public FilterQuery[] buildQueryParams() {
        // A picked suggestion's key wins over the visible text. For example, a suggestion with key
        // K and value V sends K while the field shows V. Without a pick, the trimmed text is sent.
        String value = selectedSuggestion != null ? selectedSuggestion.key : textView.getText().toString().trim();
        return new FilterQuery[] {new FilterQuery(dbName, exact ? "=" : "LIKE", new String[]{value})};
    }

    @Override
    public void reset() {
        // Goes through setText, so clearing the field does not fire the watcher.
        setText("");
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        textWatcher.setEnabled(false);
        textView.setText(text);
        textWatcher.setEnabled(true);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        textView.setOnItemClickListener(itemClickListener);
    }

    public void setSuggestionAdapter(FilterableListAdapter adapter) {
        // Replaces the QuotedAdapter set in createView.
        textView.setAdapter(adapter);
    }


    /**
     * One suggestion row; toString returns value.
     */
    public class Suggestion {
        public String key;
        public String value;
        public boolean verbatim;

        public Suggestion(JSONObject json) throws JSONException {
            // verbatim defaults to false when absent. value and key are required, and a missing
            // one throws JSONException.
            verbatim = json.has("verbatim") ? json.getBoolean("verbatim") : false;
            this.value = json.getString("value");
            this.key = json.getString("key");
            // A key of * or = is replaced by the value, so the query uses the shown text. For
            // example, key "*" with value "Red" yields key Red.
            if (this.key.equals("*") || this.key.equals("=")) {
                this.key = this.value;
            }
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
