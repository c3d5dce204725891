/*
 * Hands the insert of one geotagged photo to the manager's queryHandler under token 8 with a null
 * cookie, rather than calling the ContentResolver directly as the other photo insert does. The
 * values come from geotaggedPhotoToContentValues, and a null photo is skipped.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.GeotaggedPhoto;

class InsertGeotaggedPhotoAsyncOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager iManager;
    final GeotaggedPhoto mInput;

    InsertGeotaggedPhotoAsyncOperation(ContentProviderManager contentProviderManager, GeotaggedPhoto geotaggedPhoto) {
        contentProviderManager.super();
        iManager = contentProviderManager;
        mInput = geotaggedPhoto;
    }

    @Override
    public final void execute() {
        if (mInput != null) {
            iManager.queryHandler.startInsert(8, null, DradatroContentProvider.geotaggedPhotoUri, ContentValuesAndCursorHelper.createGeotaggedPhotoValues(mInput));
        }
    }
}
