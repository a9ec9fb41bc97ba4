/*
 * Finishes the activity hosting the sync dialog when the dialog is cancelled, for example with the
 * back key; touching outside the dialog doesn't cancel it.
 */
package com.elmevia.android.fragment;

import android.content.DialogInterface;

class SyncCancelListener implements DialogInterface.OnCancelListener {

    final SyncDialogFragment fragment;

    SyncCancelListener(SyncDialogFragment host) {
        fragment = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.getActivity().finish();
    }
}
