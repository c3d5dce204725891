/*
 * A mutable holder for one search result, with a getter and setter per field. A field the answer
 * leaves out stays null.
 */
package at.dradatro.server.comm.resources.data.geolocation;

/**
 * A found place.
 */
public class GeolocationSearchResponseEntry {
    private String name;
    private String description;
    /**
     * Stored as latitude then longitude. GeotaggedPhotoBean's constructor takes longitude first,
     * so keep the order in mind when copying a found place into it.
     */
    private Float latitude;
    private Float longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }
}
