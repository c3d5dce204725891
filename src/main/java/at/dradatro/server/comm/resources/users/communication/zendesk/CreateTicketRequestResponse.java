package at.dradatro.server.comm.resources.users.communication.zendesk;

/**
 * A support ticket as sent to and returned by the ticket service.
 */
public class CreateTicketRequestResponse {
}
