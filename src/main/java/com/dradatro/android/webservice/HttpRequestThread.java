package com.dradatro.android.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands HttpRequestTasks to the RequestQueue, whose single worker thread sends them one after the
 * other.
 */
public final class HttpRequestThread {

    /**
     * Told when the running requests are cancelled.
     */
    public interface CancelHttpRequestThreadListener {
        void onCancel();
    }

    private HttpRequestThread() {
    }

    public static void enqueue(HttpRequestTask task) {
        if (task != null) {
            RequestQueue.enqueue(task.toSend());
        }
    }

    /**
     * Queues the tasks together, in list order.
     */
    public static void enqueueAll(List<? extends WebserviceRequest> tasks) {
        if (tasks == null) {
            return;
        }
        List<WebserviceRequest> requests = new ArrayList<WebserviceRequest>(tasks.size());
        for (WebserviceRequest task : tasks) {
            requests.add(task instanceof HttpRequestTask ? ((HttpRequestTask) task).toSend() : task);
        }
        RequestQueue.enqueueAll(requests);
    }

    /**
     * Sends the task next; called from a callback it follows the request that is being answered.
     */
    public static void execute(HttpRequestTask task) {
        enqueue(task);
    }
}
