/*
 * Listener told which share data was picked.
 */
package com.dradatro.android.common.sharing.intent;

import com.dradatro.android.common.sharing.data.ShareData;

public interface ShareTargetCallback {
    void onSelected(ShareData shareData);
}
