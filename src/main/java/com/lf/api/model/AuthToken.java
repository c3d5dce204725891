/*
 * Serializable holder for an access token, a refresh token, issue and expiry dates, and the client
 * credentials they belong to. Its copy duplicates the credentials.
 */
package com.lf.api.model;

import java.io.Serializable;
import java.util.Date;

public class AuthToken implements Serializable
{
	private String accessToken;
	private String refreshToken;
	private Date expiry;
	private Date issued;
	private ClientCredentials clientCredentials;

	/**
	 * Delegates to copy instead of super.clone, so the class needs no Cloneable marker and never
	 * throws CloneNotSupportedException.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return this.copy();
	}

	public String toString()
	{
		return "accessToken:"+accessToken+"\nrefreshToken:"+refreshToken+"\nexpiry:"+expiry+"\nrequestToken["+clientCredentials+"]";
	}

	/**
	 * The strings and Date objects are shared with the source, while the credentials get their own
	 * copy. clientCredentials must be non-null, or this throws NullPointerException.
	 */
	public AuthToken copy()
	{
		AuthToken result=new AuthToken();
		result.setAccessToken(accessToken);
		result.setIssued(issued);
		result.setExpiry(expiry);
		result.setClientCredentials(clientCredentials.copy());
		result.setRefreshToken(refreshToken);
		return result;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public void setIssued(Date issued)
	{
		this.issued=issued;
		
	}

	public void setClientCredentials(ClientCredentials clientCredentials)
	{
		this.clientCredentials=clientCredentials;
		
	}

	public void setRefreshToken(String refreshToken)
	{
		this.refreshToken=refreshToken;
		
	}

	public void setExpiry(Date expiry)
	{
		this.expiry=expiry;
		
	}


}
