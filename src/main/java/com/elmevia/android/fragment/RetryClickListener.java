/*
 * Handles a tap on the sync dialog's retry view, reversing showRetryState: it shows the spinner,
 * hides the retry view and then notifies the retry listener if one is set.
 */
package com.elmevia.android.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final SyncDialogFragment fragment;

    RetryClickListener(SyncDialogFragment host) {
        fragment = host;
    }

    @Override
    public void onClick(View v) {
        fragment.loadingSpinner.setVisibility(View.VISIBLE);
        fragment.retryView.setVisibility(View.GONE);
        if(fragment.retryListener != null)
            fragment.retryListener.onRetry();
    }
}
