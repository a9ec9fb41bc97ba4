package com.elmevia.android.util;

import c.ap;

import java.io.IOException;

/**
 * Closes the body returned by e() on success; failures are dropped.
 */
final class ResponseCloser implements c.h {

    @Override
    public void a(c.g call, IOException e) {

    }

    @Override
    public void a(c.g call, ap apResponse) {
        apResponse.e().close();
    }
}
