/*
 * Runs after typing settles. It drops the picked suggestion once the field no longer shows its
 * value, so the typed text is queried instead, then reports the change.
 */
package com.elmevia.android.ui.filter;

import com.elmevia.android.util.DebouncedTextWatcher;

class SuggestionTextWatcher extends DebouncedTextWatcher {
    final AutoCompleteFilter owner;

    SuggestionTextWatcher(AutoCompleteFilter owner) {
        this.owner = owner;
    }

    @Override
    public void onDebounced() {
        if (owner.selectedSuggestion != null) {
            if (!owner.textView.getText().toString().equals(owner.selectedSuggestion.value)) {
                owner.selectedSuggestion = null;
            }
        }
        owner.notifyChanged();
    }
}
