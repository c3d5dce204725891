/*
 * Exposes an optional provider, so callers must handle a null result.
 */
package com.dradatro.android.musiccontrols;

import android.support.annotation.Nullable;

public interface MusicProviderHolder {

    @Nullable
    GooglePlayMusicProvider getProvider();
}
