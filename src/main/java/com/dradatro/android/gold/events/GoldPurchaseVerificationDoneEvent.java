/*
 * Carries a purchase verification status code and its creation time in milliseconds; only status
 * 200 counts as success.
 */
package com.dradatro.android.gold.events;

public class GoldPurchaseVerificationDoneEvent {

    private int result;
    public long timestamp;

    public GoldPurchaseVerificationDoneEvent(int code){
        this.result = code;
        this.timestamp = System.currentTimeMillis();
    }

    public int getResult() {
        return result;
    }

    public boolean wasSuccessful(){
        return result == 200;
    }

}
