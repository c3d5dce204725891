/*
 * supportUrl joins baseUrl and a path once, at class load, so a later change to baseUrl never
 * reaches it.
 */
package com.lf.api.config;

public class ApiConfig
{
	public static String baseUrl="https://api.example/";
	public static final String supportUrl=ApiConfig.baseUrl+"api/support";
}
