/*
 * Declares one asynchronous Retrofit POST that sends a ticket request to a versioned tickets
 * endpoint and hands the reply, parsed into that same type, to a callback.
 */
package com.dradatro.android.users.zendesk;

import at.dradatro.server.comm.resources.users.communication.zendesk.CreateTicketRequestResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public interface ZendeskInterface
{
	@POST("/api/{version}/tickets.json")
	void createTicket(@Path("version") String version, @Body CreateTicketRequestResponse request, Callback<CreateTicketRequestResponse> callback);
}
