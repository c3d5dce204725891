// Stand-in for the Facebook Android SDK (3.x Session API together with the 4.x classes the code uses),
// com.facebook.share.model.ShareContent.
package com.facebook.share.model;

public abstract class ShareContent {
    ShareContent() {
    }
}
