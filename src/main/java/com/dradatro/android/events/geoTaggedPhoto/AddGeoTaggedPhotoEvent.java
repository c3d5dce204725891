/*
 * Event that carries one geotagged photo, created with priority 5; the photo can be replaced later
 * through the public setter.
 */
package com.dradatro.android.events.geoTaggedPhoto;

import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.data.GeotaggedPhoto;

public class AddGeoTaggedPhotoEvent extends Event {

    private GeotaggedPhoto photo;

    public AddGeoTaggedPhotoEvent(GeotaggedPhoto photo) {
        super(5);
        setPhoto(photo);
    }

    public void setPhoto(GeotaggedPhoto photo) {
        this.photo = photo;
    }

    public final GeotaggedPhoto getPhoto() {
        return photo;
    }

}
