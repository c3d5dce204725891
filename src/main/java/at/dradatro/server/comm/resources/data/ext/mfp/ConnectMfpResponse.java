package at.dradatro.server.comm.resources.data.ext.mfp;

/**
 * The server's answer to connecting MyFitnessPal.
 */
public class ConnectMfpResponse {
}
