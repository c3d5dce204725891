/*
 * Holds an OAuth access token, its refresh token and expiry, linked to the request token it was
 * obtained from; copy() duplicates that request token but shares the Date objects with the
 * original.
 */
package com.lf.api.models;

import java.io.Serializable;
import java.util.Date;

public class AccessToken implements Serializable {

	private RequestToken requestToken;
	private String accessToken;
	private String refreshToken;
	private Date expiry;
	private Date createdDate;
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to copy(), so this never throws CloneNotSupportedException even though the
		// class does not implement Cloneable.
		return copy();
	}
	
	@Override
	public String toString() {
		// Shows "null" when expiry or requestToken is unset.
		return "accessToken:" + accessToken + 
			   "\nrefreshToken:" + refreshToken + 
			   "\nexpiry:" + expiry +
			   "\nrequestToken[" + requestToken + "]";
	}
	
	public final AccessToken copy() {
		AccessToken aT = new AccessToken();
		aT.accessToken = this.accessToken;
		aT.createdDate = this.createdDate;
		aT.expiry = this.expiry;
		// requestToken must be set before copying, since copy() is called on it; a null here
		// throws NullPointerException.
		aT.requestToken = this.requestToken.copy();
		aT.refreshToken = this.refreshToken;
		return aT;
	}
	
	
	public final String getAccessToken() {
		return this.accessToken;
	}
	
	public final void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	public final void setRequestToken(RequestToken parentToken) {
		this.requestToken = parentToken;
	}

	public final void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public final void setExpiry(Date expiry) {
		this.expiry = expiry;
	}
	
	
}
