/*
 * Checks that a cookie added through one PersistentCookieStore is read back by a second instance
 * built on the same application context, with its value, path and HttpOnly flag unchanged. The
 * second store is new, so the cookie can reach it only through what the first one stored outside
 * itself.
 */
package com.elmevia.android.io;

import static org.junit.Assert.assertEquals;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

    @Test
    public void cookiesOutliveTheStore() {
        URI uri = URI.create("http://127.0.0.1:8765/");
        HttpCookie cookie = new HttpCookie("session", "abc");
        cookie.setPath("/");
        cookie.setHttpOnly(true);
        // The first store is dropped at once; only persisted state links it to the store created
        // below.
        new PersistentCookieStore(RuntimeEnvironment.getApplication()).add(uri, cookie);

        List<HttpCookie> restored = new PersistentCookieStore(RuntimeEnvironment.getApplication()).get(uri);
        assertEquals(1, restored.size());
        assertEquals("abc", restored.get(0).getValue());
        assertEquals("/", restored.get(0).getPath());
        assertEquals(true, restored.get(0).isHttpOnly());
    }
}
