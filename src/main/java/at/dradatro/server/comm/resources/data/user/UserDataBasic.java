package at.dradatro.server.comm.resources.data.user;

/**
 * A user as listed among friends.
 */
public class UserDataBasic {
}
