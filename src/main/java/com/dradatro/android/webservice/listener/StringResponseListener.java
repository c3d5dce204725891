package com.dradatro.android.webservice.listener;

import com.dradatro.android.webservice.callback.ResponseCallback;

/**
 * Receives the raw outcome of an HTTP call (status, body text, headers); a ResponseCallback under
 * the name Http uses.
 */
public interface StringResponseListener extends ResponseCallback {
}
