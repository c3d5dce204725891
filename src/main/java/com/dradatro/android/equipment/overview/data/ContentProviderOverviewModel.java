/*
 * Backs the overview model with the equipment content provider. Loads run on AsyncTask's thread
 * pool and deliver their result on the main thread. One ContentObserver, bound to the main looper,
 * relays provider changes to whichever listener was registered last. The user id is read once from
 * the session at construction, and both loadEquipment and getShoeCount use that stored id rather
 * than their argument.
 */
package com.dradatro.android.equipment.overview.data;

import android.content.Context;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dradatro.android.equipment.data.contentprovider.EquipmentContentProviderManager;
import com.dradatro.android.equipment.data.contentprovider.EquipmentFacade;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.util.AsyncResult;
import com.dradatro.android.equipment.overview.OverviewContract2;
import com.dradatro.android.equipment.util.config.UserSessionProvider;

import java.util.List;

public class ContentProviderOverviewModel implements OverviewContract2.OverviewModel {

    private final EquipmentContentProviderManager equipmentManager;
    private final Context context;
    private final String userId;

    // Forwards content provider changes to the registered listener
    private ContentObserver contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            if (changeListener == null) {
                return;
            }
            changeListener.onEquipmentChanged();
        }
    };
    /**
     * Only one listener is held: registerObserver replaces it, and unregisterObserver nulls it
     * whatever listener is passed.
     */
    private OverviewContract2.OverviewModel.ChangeListener changeListener;

    public ContentProviderOverviewModel(Context context) {
        // Keeping the application context avoids holding on to the caller's context while still
        // reaching the content resolver.
        this.context = context.getApplicationContext();
        equipmentManager = EquipmentContentProviderManager.getInstance(context);
        userId = UserSessionProvider.getInstance(context).getUserId();
    }

    @Override
    public void loadEquipment(String userId, final LoadCallback oldCallback) {
        AsyncTask<Void, Void, AsyncResult<List<UserEquipment>>> asyncTask = new AsyncTask<Void, Void, AsyncResult<List<UserEquipment>>>() {

            @Override
            protected void onPostExecute(AsyncResult<List<UserEquipment>> result) {
                oldCallback.onEquipmentLoaded(result);
            }

            @Override
            protected AsyncResult<List<UserEquipment>> doInBackground(Void... params) {
                List<UserEquipment> visibleUserEquipmentList = equipmentManager.getVisibleUserEquipmentList(ContentProviderOverviewModel.this.userId);
                // Every load is reported with status 200; no failure status is produced here.
                AsyncResult<List<UserEquipment>> asyncResult = new AsyncResult<>(200);
                asyncResult.data = visibleUserEquipmentList;
                return asyncResult;
            }
        };

        // executeOnExecutor runs loads in parallel instead of on AsyncTask's serial default, so
        // overlapping calls can complete in any order.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public int getShoeCount(String userId) {
        return equipmentManager.getShoeCount(this.userId);
    }

    @Override
    public void registerObserver(ChangeListener observer) {
        context.getContentResolver()
                .registerContentObserver(EquipmentFacade.CONTENT_URI_EQUIPMENT, true, contentObserver);
        changeListener = observer;
    }

    @Override
    public void unregisterObserver(ChangeListener observer) {
        context.getContentResolver()
                .unregisterContentObserver(contentObserver);
        changeListener = null;
    }
}
