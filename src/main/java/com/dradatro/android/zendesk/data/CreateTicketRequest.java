package com.dradatro.android.zendesk.data;

/**
 * Body of a ticket creation request.
 */
public class CreateTicketRequest {
    private Ticket ticket;

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }
}
