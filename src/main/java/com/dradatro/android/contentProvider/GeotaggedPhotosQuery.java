/*
 * Wraps the manager's queryPhotoBeans lookup as a provider operation, so the list of geotagged
 * photo beans for the given id becomes the operation result.
 */
package com.dradatro.android.contentProvider;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

import java.util.List;

class GeotaggedPhotosQuery extends BaseContentProviderManager.ContentProviderManagerOperation<List<GeotaggedPhotoBean>> {
    final ContentProviderDataManager manager;
    final String id;

    GeotaggedPhotosQuery(ContentProviderDataManager contentProviderDataManager, String id) {
        contentProviderDataManager.super();
        this.manager = contentProviderDataManager;
        this.id = id;
    }

    @Override
    public void execute() {
        // The list is passed on as returned, without filtering.
        setResult(this.manager.queryPhotoBeans(this.id));
    }
}
