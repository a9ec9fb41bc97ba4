/*
 * Retained dialog that shows sync progress and can switch to a retry view. onCreateDialog inflates
 * the layout and keeps the spinner and retry views, and showRetryState swaps which one shows. A
 * retry tap swaps them back and calls the OnRetryListener, while cancelling the dialog finishes
 * the activity.
 */
package com.elmevia.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmevia.android.mobiletech.R;

public class SyncDialogFragment extends DialogFragment {
    View loadingSpinner;
    View retryView;
    OnRetryListener retryListener;

    public interface OnRetryListener {
        void onRetry();
    }


    public static SyncDialogFragment newInstance() {
        return new SyncDialogFragment();
    }

    public SyncDialogFragment() {
        // Retained so the dialog and its retry listener outlive a configuration change.
        setRetainInstance(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog and its window exist only after onCreateDialog; the
        // window spans the full width and wraps its content in height.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnCancelListener(new SyncCancelListener(this));
    }


    @Override
    public void onDestroyView() {
        // Clearing the dismiss message keeps the retained dialog from being dismissed when its
        // view is destroyed during a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogStyle);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.dialog_sync, null);
        loadingSpinner = v.findViewById(R.id.loading_spinner);
        retryView = v.findViewById(R.id.loading_retry);
        retryView.setOnClickListener(new RetryClickListener(this));
        builder.setView(v);
        return builder.create();
    }

    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * Works only after onCreateDialog has set both views; before that they are null.
     */
    public void showRetryState() {
        loadingSpinner.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
    }

}
