package com.dradatro.android.network.callback;

import com.dradatro.android.webservice.callbacks.NetworkListener;

/**
 * Receives the outcome of a request sent with HttpRequestSender: the parsed answer on success,
 * the status, cause and raw message on error.
 */
public interface RequestCallback extends NetworkListener {
}
