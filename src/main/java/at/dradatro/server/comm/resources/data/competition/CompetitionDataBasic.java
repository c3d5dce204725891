package at.dradatro.server.comm.resources.data.competition;

/**
 * A competition of the user, as listed in the me response.
 */
public class CompetitionDataBasic {
}
