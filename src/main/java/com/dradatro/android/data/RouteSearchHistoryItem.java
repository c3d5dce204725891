/*
 * Records a searched place in public fields; it is equal to another when name and description
 * match, and toString gives just the name.
 */
package com.dradatro.android.data;

import java.io.Serializable;

/**
 * A place the user searched routes at: its name, a description (e.g. the address) and position.
 */
public class RouteSearchHistoryItem implements Serializable {

    public String name;
    public String description;
    public float latitude;
    public float longitude;

    public RouteSearchHistoryItem(String name, String description, float latitude, float longitude) {
        this.name = name;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RouteSearchHistoryItem)) {
            return false;
        }
        RouteSearchHistoryItem other = (RouteSearchHistoryItem) o;
        // Latitude and longitude take no part, so two items with the same name and description
        // count as one in a hash set even at different positions; a null name or description
        // matches only null.
        return (name == null ? other.name == null : name.equals(other.name))
                && (description == null ? other.description == null : description.equals(other.description));
    }

    @Override
    public int hashCode() {
        return 31 * (name == null ? 0 : name.hashCode()) + (description == null ? 0 : description.hashCode());
    }

    @Override
    public String toString() {
        return name;
    }
}
