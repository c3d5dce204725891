package at.dradatro.server.comm.resources.data.geolocation;

/**
 * A place as the geonames service lists it.
 */
public class GeonamesResponseEntry {
}
