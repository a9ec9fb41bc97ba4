package com.elmevia.android.io;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the screens' requests to the APIService worker and its results back to them. Each request
 * gets a task id; the ResultReceiver that the caller put under "receiver" is kept for that id and
 * gets the result bundle with "task_id" added.
 */
public class ApiService {
    private static ApiService instance;

    private final Map<Integer, ResultReceiver> receivers = new HashMap<Integer, ResultReceiver>();
    private int lastTaskId = 0;

    public static synchronized ApiService getInstance() {
        if (instance == null) {
            instance = new ApiService();
        }
        return instance;
    }

    /**
     * Starts APIService with the extras "action" and "taskid" besides the caller's own, and
     * returns the task id.
     */
    public int startTask(Context context, int action, Bundle args) {
        int taskId;
        synchronized (this) {
            taskId = ++lastTaskId;
            ResultReceiver receiver = args.getParcelable("receiver");
            if (receiver != null) {
                receivers.put(taskId, receiver);
            }
        }
        Intent intent = new Intent(context, APIService.class);
        intent.putExtras(args);
        intent.putExtra("action", action);
        intent.putExtra("taskid", taskId);
        context.startService(intent);
        return taskId;
    }

    public void sendResult(int resultCode, int taskId, Bundle data) {
        ResultReceiver receiver;
        synchronized (this) {
            receiver = receivers.remove(taskId);
        }
        if (receiver != null) {
            data.putInt("task_id", taskId);
            receiver.send(resultCode, data);
        }
    }
}
