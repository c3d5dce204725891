/*
 * Holds client credentials plus an optional authorization token and its expiry; the constructor is
 * private, so other classes get new instances through copy() and then fill them with setToken and
 * setExpiry.
 */
package com.lf.api.models;

import java.util.Date;

public class RequestToken {
	
	private String clientId;
	private String clientSecret;
	private String token;
	private Date expiry;
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
	
	@Override
	public String toString() {
		// Counts as expired unless both token and expiry are set and the current time is before
		// expiry; an expired or tokenless value prints only the client fields.
		boolean expired = true;
		
		if(token != null && expiry != null)
			if(new Date().getTime()<expiry.getTime())
				expired = false;
				
		return expired ? 
			   "clientid:" + clientId + "\nclientSecret" + clientSecret + "\nclienturl:" :
			   "clientid:" + clientId + "\nclientSecret" + clientSecret + "\nclienturl:" + "\ntoken:" + token + "\nexpiry" + expiry.toString(); 
	}
	
	public final RequestToken copy() {
		RequestToken rT = new RequestToken(this.clientId, this.clientSecret);
		rT.token = this.token;
		// The Date is shared with the original, so a later change made through either reference
		// shows in both.
		rT.expiry = this.expiry;
		return rT;
	}
	
	private RequestToken(String clientId, String clientSecret) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}
	
	public final String getClientId() {
		return this.clientId;
	}
	
	public final String getClientSecret() {
		return this.clientSecret;
	}
	
	public final String getToken() {
		return this.token;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final void setExpiry(Date expiry) {
		this.expiry = expiry;
	}
	
}
