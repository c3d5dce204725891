package com.dradatro.android.network;

/**
 * The webservice HttpRequestSender, under the package the registration and start screens import.
 */
public class HttpRequestSender extends com.dradatro.android.webservice.HttpRequestSender {
}
