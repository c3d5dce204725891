/*
 * Named session that also carries client credentials and an auth token, plus string constants for
 * login states. Both objects are stored as given, without copying.
 */
package com.lf.api.session;

import com.lf.api.model.AuthToken;
import com.lf.api.model.ClientCredentials;

public class LoginSession extends NamedSession
{
	private ClientCredentials client;
	private AuthToken token;
	
	public static String loginSuccess="login_success";
	public static String authorizationAccepted="authorization_accepted";
	public static String authorizationNotAccepted="authorization_not_accepted";
	public static String complete="complete";
	public static String init="init";
	
	public LoginSession(String name, ClientCredentials client, AuthToken token)
	{
		super(name);
		setClient(client);
		setToken(token);
		
	}
	
	/**
	 * NamedSession.toString already appends ":" and the name, so a session named s1 prints as
	 * Object's text followed by ":s1:s1".
	 */
	public String toString()
	{
		return super.toString()+":"+getName();
	}

	public void setClient(ClientCredentials client)
	{
		this.client=client;
		
	}

	public void setToken(AuthToken token)
	{
		this.token=token;
		
	}
	
}
