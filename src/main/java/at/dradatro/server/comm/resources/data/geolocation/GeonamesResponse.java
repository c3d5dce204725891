/*
 * Mutable holder for a list of Geonames response entries, exposed through a getter and setter and
 * printed by toString.
 */
package at.dradatro.server.comm.resources.data.geolocation;

import java.util.List;

public class GeonamesResponse {
    /**
     * Null until setGeonames is called; the getter returns the stored list reference, not a copy.
     */
    private List<GeonamesResponseEntry> geonames;

    public List<GeonamesResponseEntry> getGeonames() {
        return geonames;
    }

    public void setGeonames(List<GeonamesResponseEntry> geonames) {
        this.geonames = geonames;
    }

    @Override
    public String toString() {
        return "GeonamesResponse [geonames=" + geonames + "]";
    }
}
