/*
 * Uploads the user's data built by a WebserviceHelper: the request goes to the user's resource
 * through HttpRequestThread, and UserDataUploadResultHttpCallback reports the outcome to the listener kept here.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.webservice.callbacks.NetworkListener;
import com.dradatro.android.webservice.constants.Service;

import java.util.Hashtable;

final class UserDataUploadRunnable
  implements Runnable
{
  final WebserviceHelper helper;
  final NetworkListener listener;

  UserDataUploadRunnable(WebserviceHelper helper, NetworkListener listener)
  {
    this.helper = helper;
    this.listener = listener;
  }

  @Override
  public final void run()
  {
    UserData userData = (UserData)this.helper.getRequest();
    Hashtable<String, String> headers = Webservice.getHeaders();
    headers.put("content-type", "application/json");
    HttpRequestThread.enqueue(Webservice.createRequest(userData, Service.user, new String[] { String.valueOf(userData.getId()) }, "POST", headers, new UserDataUploadResultHttpCallback(this)));
  }
}
