package com.dradatro.android.zendesk.data;

/**
 * Answer to a ticket creation request: the created ticket.
 */
public class CreateTicketResponse {
    private Ticket ticket;

    public Ticket getTicket() {
        return ticket;
    }
}
