/*
 * Mutable holder for a list of geolocation search result entries, read and written through one
 * getter and setter pair.
 */
package at.dradatro.server.comm.resources.data.geolocation;

import java.util.List;

public class GeolocationSearchResponse {
    /**
     * Null until setResults is called, and toString then prints "null"; the getter returns the
     * stored list reference itself.
     */
    private List<GeolocationSearchResponseEntry> results;

    public List<GeolocationSearchResponseEntry> getResults() {
        return results;
    }

    public void setResults(List<GeolocationSearchResponseEntry> results) {
        this.results = results;
    }

    @Override
    public String toString() {
        return "GeolocationSearchResponse [results=" + results + "]";
    }
}
