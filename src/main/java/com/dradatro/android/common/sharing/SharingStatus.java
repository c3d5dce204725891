/*
 * Holds serializable flags for one sharing run: pending and failed states per provider, overall
 * errors and the post URL. It is carried inside the retry intent.
 */
package com.dradatro.android.common.sharing;

import java.io.Serializable;

public class SharingStatus implements Serializable {
    public boolean facebookPending = false;
    public boolean twitterPending = false;
    public boolean networkError = false;
    public boolean facebookFailed = false;
    public boolean twitterFailed = false;
    public boolean notCompleted = false;
    public String postUrl;

    public SharingStatus() {}
}
