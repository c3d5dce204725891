package com.dradatro.android.webservice.callbacks;

import com.dradatro.android.webservice.callback.WebserviceCallback;

/**
 * Receives the outcome of a webservice call: onSuccess with the HTTP status (or a negative
 * internal code) and the parsed response, onError with the status, the cause and the raw message.
 * It is a WebserviceCallback, so it can be handed to every Webservice call.
 */
public interface NetworkListener extends WebserviceCallback
{
}
