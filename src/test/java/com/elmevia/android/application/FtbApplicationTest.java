/*
 * Confirms that Robolectric starts the app as FtbApplication and that its onCreate leaves a
 * tracker and an app model in place, with the app identifier set and the client id equal to the
 * ltc cookie value.
 */
package com.elmevia.android.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FtbApplicationTest {

    @Test
    public void onCreateSetsUpTrackerAndTopicModel() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FtbApplication);
        assertNotNull(FtbApplication.getTracker());
        assertNotNull(FtbApplication.getAppModel());
        assertEquals("mobiletech", FtbApplication.appIdentifier);
        assertEquals(FtbApplication.clientId, FtbApplication.ltcCookieValue);
    }
}
