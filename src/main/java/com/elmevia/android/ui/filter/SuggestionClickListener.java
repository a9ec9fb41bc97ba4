/*
 * Handles a tap on a suggestion. It stores the tapped item on the owner, so the filter's query
 * uses its key, and hides the keyboard. The item is read from the field's current adapter at the
 * tapped position.
 */
package com.elmevia.android.ui.filter;

import android.view.View;
import android.widget.AdapterView;

import com.elmevia.android.util.AndroidUtils;

class SuggestionClickListener implements AdapterView.OnItemClickListener {
    final AutoCompleteFilter owner;

    SuggestionClickListener(AutoCompleteFilter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AutoCompleteFilter.Suggestion suggestion = (AutoCompleteFilter.Suggestion) owner.textView.getAdapter().getItem(position);
        owner.selectedSuggestion = suggestion;
        AndroidUtils.hideKeyboard(adapterView.getContext(), owner.textView);
    }
}
