/*
 * Uploads the current user's pending geotagged photos and reports completion once every upload has
 * answered. doSync loads the photo beans from the content provider and starts one asynchronous
 * upload per bean, each with its own callback that holds that bean's timestamp. All callbacks
 * share one counter that is checked against the total. The callback that brings the counter up to
 * the total releases the context and listener and posts a sticky completion event. With no items
 * the task finishes at once.
 */
package com.dradatro.android.service;

import android.content.Context;
import android.content.Intent;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBeanResponse;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.SyncCompletedData;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class GeotaggedPhotoSyncTask extends SyncService.SyncTask {

    private Context context;
    private SyncService.SyncFinishedListener finishedListener;

    private int totalCount;
    /**
     * Created fresh for each run and incremented once per answered upload, from success and error
     * callbacks alike; atomic so concurrent increments are not lost.
     */
    private AtomicInteger completedCount;

    @Override
    public void doSync(Intent intent, Context context, SyncService.SyncFinishedListener listener) {
        this.context = context;
        this.finishedListener = listener;

        List<GeotaggedPhotoBean> items = ContentProviderDataManager.getInstance(context).getPhotoBeansToUpload(UserSettings2.getInstance().userId.get());
        // A null or empty list must finish here, because with no uploads started no callback would
        // ever call notifySyncFinished and the SyncService queue would stay blocked.
        if (items != null && !items.isEmpty()) {
            this.completedCount = new AtomicInteger(0);
            this.totalCount = items.size();

            for (GeotaggedPhotoBean bean : items) {
                Webservice.uploadGeotaggedPhoto(bean, new PhotoUploadCallback(bean.getTimestamp()));
            }
        } else {
            this.notifySyncFinished();
        }
    }

    private void notifySyncFinished() {
        // Order matters: the context is dropped and the listener is called and then cleared, so a
        // later stray call fails instead of finishing twice; the sticky event reaches subscribers
        // that register afterwards.
        this.context = null;
        this.finishedListener.onSyncFinished();
        this.finishedListener = null;
        EventBus.getDefault().postSticky(new SyncCompletedData());
    }

    private final class PhotoUploadCallback implements WebserviceCallback {

        private final long timestamp;

        private PhotoUploadCallback(long timeStamp) {
            this.timestamp = timeStamp;
        }

        @Override
        public void onError(int statusCode, Exception e, String result) {
            checkAllDone();
        }

        @Override
        public void onSuccess(int statusCode, Object result) {
            if (result instanceof GeotaggedPhotoBeanResponse) {
                GeotaggedPhotoBeanResponse response = (GeotaggedPhotoBeanResponse) result;
                // Stores the server's asset id on the local row keyed by the photo's timestamp, so
                // it is no longer treated as pending by getPhotoBeansToUpload.
                ContentProviderDataManager.getInstance(context).setSessionIntField(timestamp, response.getAssetId());
            }
            checkAllDone();
        }

        private void checkAllDone() {
            // Example with three photos: the third answer, success or error, raises the count to
            // 3, which equals totalCount and finishes the task; errors count too, so one failed
            // upload cannot stall the sync.
            if (completedCount.incrementAndGet() == totalCount) {
                GeotaggedPhotoSyncTask.this.notifySyncFinished();
            }
        }
    }
}
