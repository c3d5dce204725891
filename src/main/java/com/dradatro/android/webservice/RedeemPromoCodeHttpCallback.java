/*
 * Handles the reply to a promo code redemption. A successful HTTP reply is parsed into a
 * RedeemPromoCodeResponse. A null parse gives a -9 error, a status code found in
 * Webservice.promoErrorCodes is reported as an error, and anything else goes to onSuccess.
 */
package com.dradatro.android.webservice;

import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.webservice.callbacks.HttpCallback;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Hashtable;

final class RedeemPromoCodeHttpCallback
  implements HttpCallback
{
  final WebserviceHelper helper;
  final NetworkListener listener;

  RedeemPromoCodeHttpCallback(WebserviceHelper helper, NetworkListener listener)
  {
    this.helper = helper;
    this.listener = listener;
  }

  @Override
  public final void onRequestError(int httpStatus, Exception exception, String message, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logErrorWithException("WebService", "redeemPromo onError", exception);
    this.listener.onError(httpStatus, exception, message);
  }

  @Override
  public final void onRequestSuccess(int httpStatus, String response, Hashtable<String, String> responseHeaders)
  {
    Webservice.Log.logDebug("WebService", "redeemPromo succeed");
    RedeemPromoCodeResponse promoResponse = (RedeemPromoCodeResponse)this.helper.parseResponse(response);
    if (promoResponse == null)
    {
      this.listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
      return;
    }
    Integer statusCode = promoResponse.getStatusCode();
    // A null status code skips the check and counts as a success.
    if (statusCode != null)
    {
      // status codes listed as promo errors are reported as errors
      for (Integer errorCode : Webservice.promoErrorCodes)
      {
        if (statusCode.equals(errorCode))
        {
          // The matched code replaces the HTTP status, and both the exception and the message are
          // null; a status code equal to an entry of the list yields onError(entry, null, null),
          // and the loop stops at the first match.
          this.listener.onError(errorCode, null, null);
          return;
        }
      }
    }
    this.listener.onSuccess(httpStatus, promoResponse);
  }
}
