/*
 * Inserts one geotagged photo as a new row at the geotagged photo URI. The shared helper converts
 * the photo to ContentValues, and the data manager's context supplies the content resolver.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.GeotaggedPhoto;

class AddGeoTaggedPhotoOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	final ContentProviderDataManager dataManager;
	final GeotaggedPhoto photo;

	@Override
	public void execute()
	{
		// A null photo is ignored and nothing is inserted.
		if (photo == null)
		{
			return;
		}
		ContentValues values = ContentValuesAndCursorHelper.createGeotaggedPhotoValues(photo);
		dataManager.context.getContentResolver().insert(DradatroContentProvider.GEOTAGGED_PHOTO_URI, values);
	}

	AddGeoTaggedPhotoOperation(ContentProviderDataManager manager, GeotaggedPhoto photo)
	{
		// manager.super() makes the manager the operation's enclosing instance, and the fields
		// that execute reads are stored afterwards.
		manager.super();
		this.dataManager = manager;
		this.photo = photo;
	}
}
