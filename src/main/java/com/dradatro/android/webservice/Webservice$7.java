package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

/**
 * Holds the listener of a user data upload; the HTTP result reaches it through the callback made
 * here, which reads the listener only when the request finishes.
 */
final class Webservice$7
{
  NetworkListener listener;

  Webservice$7(NetworkListener listener)
  {
    this.listener = listener;
  }

  HttpCallback callback()
  {
    return new Webservice$7$1(this);
  }
}
