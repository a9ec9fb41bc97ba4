/*
 * Sends action 6 through ApiService with a ServiceReceiver on the main looper, and checks the
 * outcome with StubServer up and with it down. sync stores the receiver's result code and bundle
 * in one-element arrays, polls until a bundle arrives and returns the task id startTask gave. Code
 * 1 comes back with a results JSON, and code 2 comes back when the server is stopped.
 */
package com.elmevia.android.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elmevia.android.RobolectricHost;
import com.elmevia.android.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    /**
     * Both are filled by the receiver callback; result[0] staying null means no reply yet.
     */
    private final Bundle[] result = new Bundle[1];
    private final int[] code = new int[1];

    private int sync() {
        // The Handler on the main looper delivers results on the main thread, which runUntil
        // drives.
        ServiceReceiver receiver = new ServiceReceiver(new Handler(Looper.getMainLooper()));
        receiver.setReceiver((resultCode, data) -> { code[0] = resultCode; result[0] = data; });
        Bundle args = new Bundle();
        args.putParcelable("receiver", receiver);
        args.putString("app_identifier", "mobiletech");
        int taskId = ApiService.getInstance().startTask(RuntimeEnvironment.getApplication(), 6, args);
        assertTrue(RobolectricHost.runUntil(() -> result[0] != null, 20000));
        return taskId;
    }

    @Test
    public void actionReachesServerAndReceiverGetsResults() throws Exception {
        StubServer.start();
        int taskId = sync();
        assertEquals(1, code[0]);
        // The reply names the task id it belongs to, matching what startTask returned.
        assertEquals(taskId, result[0].getInt("task_id"));
        JSONObject data = new JSONObject(result[0].getString("results")).getJSONObject("data");
        assertEquals("Laptops", data.getJSONArray("topics").getJSONObject(0).getString("name"));
    }

    @Test
    public void serverDownGivesCodeTwo() {
        // The finally block restarts the server so other tests find it running.
        StubServer.stop();
        try {
            sync();
            assertEquals(2, code[0]);
        } finally {
            StubServer.start();
        }
    }
}
