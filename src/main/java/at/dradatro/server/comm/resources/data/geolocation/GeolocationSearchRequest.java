/*
 * A mutable holder with a getter and setter per search parameter. Each field stays null until set,
 * and none is validated here.
 */
package at.dradatro.server.comm.resources.data.geolocation;

/**
 * Searches places by name.
 */
public class GeolocationSearchRequest {
    private String name;
    private String language;
    private String country;
    /**
     * Boxed, so null means no limit was given. No range is checked, so zero or a negative number
     * is stored as set.
     */
    private Integer maxResults;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Integer getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }
}
