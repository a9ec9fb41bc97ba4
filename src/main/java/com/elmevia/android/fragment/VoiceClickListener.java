package com.elmevia.android.fragment;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

/**
 * The voice button asks for speech input; the first match comes back as request 3.
 */
class VoiceClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    VoiceClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        fragment.startActivityForResult(intent, 3);
    }
}
