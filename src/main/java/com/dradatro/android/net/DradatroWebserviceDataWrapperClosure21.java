package com.dradatro.android.net;

import at.dradatro.server.comm.resources.data.products.trainingplans.PurchaseStoryRunRequest;
import at.dradatro.server.comm.resources.data.products.trainingplans.PurchaseStoryRunResponse;

import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.WebserviceHelper;

import java.util.Date;

/**
 * Builds a story-run purchase request from values captured at construction; the request is rebuilt
 * from the same fields on each call.
 */
final class DradatroWebserviceDataWrapperClosure21 implements WebserviceHelper {
   final String storyRunKey;
   final String purchaseToken;
   final Date purchaseTime;
   final String currency;
   final float price;

   DradatroWebserviceDataWrapperClosure21(String storyRunKey, String purchaseToken, Date purchaseTime, String currency, float price) {
      this.storyRunKey = storyRunKey;
      this.purchaseToken = purchaseToken;
      this.purchaseTime = purchaseTime;
      this.currency = currency;
      this.price = price;
   }

   @Override
   public final Object parseResponse(String json) {
      // Returns null-free typing only as far as fromJson does; the cast fixes the response type to
      // PurchaseStoryRunResponse.
      return DradatroWebserviceDataWrapper.fromJson(json, PurchaseStoryRunResponse.class);
   }

   @Override
   public final Object createRequest(Object[] args) {
      PurchaseStoryRunRequest request = new PurchaseStoryRunRequest();
      request.setStoryRunKey(this.storyRunKey);
      request.setPurchaseToken(this.purchaseToken);
      request.setPurchaseTimestamp(Webservice.formatTimestamp(this.purchaseTime));
      // The verification is derived from the same purchase time and token sent above, so both must
      // come from this one purchase.
      request.setPurchaseVerification(Webservice.createPurchaseVerification(this.purchaseTime, this.purchaseToken));
      // price and currency are only sent when both are known
      if(this.currency != null && this.price > 0.0F) {
         request.setPrice(this.price);
         request.setCurrency(this.currency);
      }

      return request;
   }
}
