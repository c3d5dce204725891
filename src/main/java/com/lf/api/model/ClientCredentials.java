/*
 * Holds a client id and secret, plus an optional token with an expiry. isValid decides whether
 * that token is still usable, and toString builds on that check.
 */
package com.lf.api.model;

import java.io.Serializable;
import java.util.Date;

public class ClientCredentials implements Serializable
{
	private String clientId;
	private String clientSecret;
	private String token;
	private Date expiry;

	public Object clone() throws CloneNotSupportedException
	{
		return this.copy();
	}

	public String toString()
	{
		// Token and expiry appear only when isValid holds. That check also ensures expiry is
		// non-null before expiry.toString is called.
		if (isValid())
		{
			return "clientid:"+clientId+"\nclientSecret"+clientSecret+"\nclienturl:\ntoken:"+getToken()+"\nexpiry"+expiry.toString();
		}
		return "clientid:"+clientId+"\nclientSecret"+clientSecret+"\nclienturl:";
	}

	/**
	 * The copy shares the expiry Date object with the source rather than cloning it.
	 */
	public ClientCredentials copy()
	{
		ClientCredentials result=new ClientCredentials(this.clientId, this.clientSecret);
		result.setToken(getToken());
		result.setExpiry(expiry);
		return result;
	}

	public ClientCredentials(String clientId, String clientSecret)
	{
		super();
		setClientId(clientId);
		setClientSecret(clientSecret);
	}

	/**
	 * Valid only when a token and an expiry are both set and the current time is strictly before
	 * expiry. An expiry equal to now already counts as expired.
	 */
	public boolean isValid()
	{
		if (getToken() == null || expiry == null)
			return false;
		Date now=new Date();
		if (now.getTime() >= this.expiry.getTime())
			return false;
		return true;
	}

	public String getClientId()
	{
		return clientId;
	}

	public void setClientId(String clientId)
	{
		this.clientId=clientId;
	}

	public String getClientSecret()
	{
		return clientSecret;
	}

	public void setClientSecret(String clientSecret)
	{
		this.clientSecret=clientSecret;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token=token;
	}

	public void setExpiry(Date expiry)
	{
		this.expiry=expiry;

	}

}
