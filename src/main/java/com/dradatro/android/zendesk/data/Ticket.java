/*
 * Holds a ticket for Gson to write to and read from JSON; the fields map to JSON keys by their own
 * names.
 */
package com.dradatro.android.zendesk.data;

import java.util.List;

/**
 * A support ticket as the ticket API takes it.
 */
public class Ticket {
    /**
     * Null until read from a server answer, and Gson leaves null fields out of the JSON it writes
     * by default.
     */
    private Long id;
    private String subject;
    private List<String> tags;
    private Comment comment;
    private UserInfo requester;

    public Long getId() {
        return id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setRequester(UserInfo requester) {
        this.requester = requester;
    }
}
