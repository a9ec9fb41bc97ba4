package com.elmevia.android.util;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;

/**
 * Closes the body returned by body() on success; failures are dropped.
 */
final class ResponseCloser implements okhttp3.Callback {

    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) {
        response.body().close();
    }
}
