/*
 * Inserts one geotagged photo row directly through the ContentResolver, using values built by
 * geotaggedPhotoToContentValues. A null photo is ignored and nothing is returned. The other photo
 * operation hands the same values to queryHandler instead.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.GeotaggedPhoto;

class InsertGeotaggedPhotoOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager iManager;
    final GeotaggedPhoto mInput;

    InsertGeotaggedPhotoOperation(ContentProviderManager contentProviderManager, GeotaggedPhoto geotaggedPhoto) {
        contentProviderManager.super();
        iManager = contentProviderManager;
        mInput = geotaggedPhoto;
    }

    @Override
    public final void execute() {
        if (mInput != null) {
            iManager.context.getContentResolver().insert(DradatroContentProvider.geotaggedPhotoUri, ContentValuesAndCursorHelper.createGeotaggedPhotoValues(mInput));
        }
    }
}
