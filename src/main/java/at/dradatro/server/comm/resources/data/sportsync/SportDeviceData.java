package at.dradatro.server.comm.resources.data.sportsync;

/**
 * A sport device known to the sync service.
 */
public class SportDeviceData {
}
