/*
 * Callback interface that receives the SharingData a share produced.
 */
package com.dradatro.android.common.sharing.targets;

import com.dradatro.android.common.sharing.data.SharingData;

public interface ShareResultListener
{
    public void onShareResult(SharingData result);
}
