/* Stand-in for the MyFitnessPal Android SDK (com.myfitnesspal.android), which no registry serves; it keeps
 * the short names the code calls. No MyFitnessPal app or sign-in service exists on this host: every
 * sign-in and connect request fails. */
package com.myfitnesspal.android.sdk;

import android.os.Bundle;

/** Told how a sign-in ended: a(Bundle) with the token, a(MfpAuthError)/a(MfpWebError) on failure, b(Bundle) when cancelled. */
public interface d_2 {
    void a(Bundle values);

    void a(MfpAuthError error);

    void a(MfpWebError error);

    void b(Bundle values);
}
