package com.dradatro.android.webservice.listener;

import com.dradatro.android.webservice.callback.WebserviceCallback;

/**
 * Receives the parsed outcome of a webservice call; a WebserviceCallback under the name some
 * callers use.
 */
public interface ResponseListener extends WebserviceCallback {
}
