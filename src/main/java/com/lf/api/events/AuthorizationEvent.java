/*
 * Event that carries the request token and access token of one authorization step, under one of
 * the name constants below, which listeners compare against getName().
 */
package com.lf.api.events;

import com.lf.api.models.AccessToken;
import com.lf.api.models.RequestToken;

public class AuthorizationEvent extends Event {
	
	private RequestToken requestToken;
	private AccessToken accessToken;
	public static String LOGIN_SUCCESS = "login_success";
	public static String AUTHORIZATION_ACCEPTED = "authorization_accepted";
	public static String AUTHORIZATION_NOT_ACCEPTED = "authorization_not_accepted";
	public static String COMPLETE = "complete";
	public static String INIT = "init";

	public AuthorizationEvent(String name, RequestToken rT, AccessToken aT) {
		super(name);
		this.requestToken = rT;
		this.accessToken = aT;
	}

	@Override
	public String toString() {
		// super.toString() already ends with ':' and the name, so the name appears twice, e.g.
		// "AuthorizationEvent@1b6d3586:complete:complete".
		return super.toString() + ":" + super.getName();
	}
	
}
