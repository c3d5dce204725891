/*
 * Downloads elevation tiles one at a time on a single worker thread and reports each result to a
 * listener. dowloadTile queues a tile and wakes the worker; run waits on this object's monitor
 * while the queue is empty and then takes the next tile. Each download copies the shared
 * webservice headers onto a GET request and accepts the body only with HTTP 200 and the expected
 * service header. stop ends the loop and drops the tiles still queued without calling the
 * listener. Listener callbacks run on the worker thread.
 */
package com.dradatro.android.sensor.altitude.canyon20;

import android.util.Log;

import com.dradatro.android.webservice.BaseHttpClient;
import com.dradatro.android.webservice.BinaryHttpClient;
import com.dradatro.android.webservice.Webservice;

import java.net.HttpURLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.Headers;

public class RTTileDownloader implements Runnable {
    /**
     * The service header in a response must carry this value, compared ignoring case, for the
     * download to count as a success.
     */
    public static String DRADATRO_SERVICE_HEADER_VALUE_RELAYS = "relays";
    public static String DRADATRO_SEVICE_HEADER_KEY = "dradatro-service";
    private final ElevationTileDownloaderListener listener;

    public interface ElevationTileDownloaderListener {
        public void onSuccess(RTElevationTile elevationTile, byte[] tileData);
        public void onError(RTElevationTile elevationTile, Integer responseCode, Exception e);
    }

    /**
     * The queue is unbounded; the manager's duplicate check is what keeps it from growing with
     * repeats.
     */
    private final BlockingQueue<RTElevationTile> queueItems = new LinkedBlockingQueue<>();

    private boolean running = false;

    public RTTileDownloader(final ElevationTileDownloaderListener listener) {
        this.listener = listener;
    }

    /**
     * Throwable is caught so that a failure, including one thrown by a listener callback, does not
     * end the worker loop.
     */
    private void handleNewMessage(RTElevationTile message) {
        try {
            downloadTile(message);
        } catch (final Throwable t) {
            // ignore
        }
    }

    public void start() {
        try {
            running = true;
            // Each call starts a new worker thread running this same object.
            new Thread(this, "RTElevationTileDownloader").start();
        } catch (final Exception e) {
            // nothing to do
        }
    }

    public void stop() {
        try {
            synchronized (this) {
                running = false;
                // The notify wakes a waiting worker so it sees running as false and leaves the
                // loop; queued tiles are cleared without any callback.
                this.notify();
                queueItems.clear();
            }
        } catch (final Exception e) {
            // nothing to do
        }
    }

    @Override
    public void run() {
        while (running) {
            synchronized (this) {
                // The emptiness check and wait happen under the same lock that dowloadTile holds
                // to add and notify, so a tile added just before wait cannot leave the worker
                // sleeping.
                if (running && queueItems.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (running && !queueItems.isEmpty()) {
                handleNewMessage(queueItems.poll());
            }
        }
    }

    public void dowloadTile(RTElevationTile elevationTile) {
        synchronized (this) {
            queueItems.add(elevationTile);
            // The notify happens while holding the lock, so it reaches a worker blocked in wait.
            this.notify();
        }
    }

    public boolean isRunning() {
        return running;
    }


    private void downloadTile(RTElevationTile elevationTile) {
        try {
            final BinaryHttpClient binaryHttpClient = new BinaryHttpClient(elevationTile.getDownloadURL());
            Log.e("fitapp", "start to download elevation tile: " + elevationTile.getDownloadURL());

            // Every header from the shared webservice headers is copied onto the request.
            Hashtable<String,String> headers = Webservice.getHeaders();
            Enumeration<String> headerKeys = headers.keys();

            while (headerKeys.hasMoreElements()) {
                String headerKey = headerKeys.nextElement();
                binaryHttpClient.addHeader(headerKey, headers.get(headerKey));
            }

            binaryHttpClient.setMethod(BaseHttpClient.HttpMethod.GET);
            int responseCode = binaryHttpClient.getResponseCode();
            // The request counts as a success only with HTTP 200 and a dradatro-service header of
            // "relays", case ignored; anything else goes to onError with the response code.
            if (responseCode == HttpURLConnection.HTTP_OK && containsRelaysHeader(binaryHttpClient.getResponseHeaders())) {
                listener.onSuccess(elevationTile, binaryHttpClient.getResponseBody());
            } else {
                // A non-200 status or a missing service header is reported with the status code
                // and no exception.
                listener.onError(elevationTile, responseCode, null);
            }
        } catch (final Exception e) {
            // On an exception the status code is null, because no response was read.
            listener.onError(elevationTile, null, e);
        }

    }

    private boolean containsRelaysHeader(final Headers headers) {
        // The null check runs before equalsIgnoreCase, so a response without the header counts as
        // a failure instead of throwing.
        return headers.get(DRADATRO_SEVICE_HEADER_KEY) != null && headers.get(DRADATRO_SEVICE_HEADER_KEY).equalsIgnoreCase(DRADATRO_SERVICE_HEADER_VALUE_RELAYS);
    }
}
