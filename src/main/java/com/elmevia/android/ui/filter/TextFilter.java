/*
 * Filters by free text typed into a LabelEditText that createView builds. A TextFilterWatcher
 * calls notifyChanged once typing pauses. The value is the trimmed text, sent as a LIKE query
 * under dbName.
 */
package com.elmevia.android.ui.filter;

import android.content.Context;
import android.view.View;

import com.elmevia.android.ui.widget.LabelEditText;

import org.json.JSONObject;

/**
 * Free text filter: listings whose field contains the typed text.
 */
public class TextFilter extends Filter2 {

    LabelEditText textView;
    private final String placeholder;

    public TextFilter(JSONObject json) {
        super(json);
        // Without "placeholder_text" the field shows the filter's title as its hint.
        placeholder = json.optString("placeholder_text", getTitle());
    }

    @Override
    protected View createView(Context context) {
        textView = new LabelEditText(context, placeholder, false, true);
        textView.setSingleLine(true);
        textView.addTextChangedListener(new TextFilterWatcher(this));
        return textView;
    }

    @Override
    public boolean hasValue() {
        // Whitespace alone counts as no value, because getValue trims it away.
        return textView != null && getValue().length() > 0;
    }

    @Override
    public String getValue() {
        return textView.getText().toString().trim();
    }

    @Override
    public FilterQuery[] buildQueryParams() {
        // The trimmed text is passed as it stands as the single LIKE argument.
        return new FilterQuery[] { new FilterQuery(dbName, "LIKE", new String[] { getValue() }) };
    }

    @Override
    public void reset() {
        if (textView != null) {
            textView.setText("");
        }
    }
}
