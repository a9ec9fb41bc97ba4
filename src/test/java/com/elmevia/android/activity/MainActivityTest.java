/*
 * Starts the main screen and checks that topics synced from the stub API server show up in the
 * drawer, and that a sync against a stopped server shows a retry view in the sync dialog. Both
 * tests wait through RobolectricHost.runUntil, and the failure test restarts the server in finally
 * so later tests find it.
 */
package com.elmevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmevia.android.RobolectricHost;
import com.elmevia.android.StubServer;
import com.elmevia.android.application.FtbApplication;
import com.elmevia.android.fragment.SyncDialogFragment;
import com.elmevia.android.mobiletech.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Walks the tree depth-first, parents before children, and appends each TextView's text to
     * out. The same list is returned so that calls can nest.
     */
    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void syncsTopicsIntoTheDrawer() {
        StubServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits on the application's shared model rather than on a view, because the drawer is
        // filled only after the topics are stored.
        assertTrue(RobolectricHost.runUntil(() -> FtbApplication.getAppModel().hasTopics(), 20000));
        // Another 500 ms of looper time lets the drawer redraw from the synced topics before its
        // texts are read.
        RobolectricHost.runFor(500);
        MainActivity activity = controller.get();
        List<String> drawer = texts(activity.getSupportFragmentManager().findFragmentById(R.id.drawer).getView(), new ArrayList<>());
        assertEquals(java.util.Arrays.asList("Elmevia", "Laptops", "Cameras", "Coffee Shops"), drawer);
    }

    @Test
    public void syncFailureShowsRetry() {
        StubServer.stop();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The activity adds the sync dialog under the tag sync while it is set up, so the
            // dialog can be looked up at once.
            SyncDialogFragment dialog = (SyncDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sync");
            // The retry view is inside the dialog's own window, not the activity's, so it is found
            // through getDialog.
            assertTrue(RobolectricHost.runUntil(() -> dialog.getDialog().findViewById(R.id.loading_retry).getVisibility() == View.VISIBLE, 20000));
        } finally {
            StubServer.start();
        }
    }
}
