/*
 * Forwards a click on its view to the ReviewsFragment's onSignInClicked and keeps no state of its
 * own.
 */
package com.elmevia.android.fragment;

import android.view.View;

class SignInClickListener implements View.OnClickListener {
    final ReviewsFragment fragment;

    SignInClickListener(ReviewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onSignInClicked();
    }
}
