/* Stand-in for the MyFitnessPal Android SDK (com.myfitnesspal.android), which no registry serves; it keeps
 * the short names the code calls. No MyFitnessPal app or sign-in service exists on this host: every
 * sign-in and connect request fails. */
package com.myfitnesspal.android.sdk;

/** A sign-in refused by the service. */
public class MfpAuthError extends Exception {
    public MfpAuthError(String message) {
        super(message);
    }
}
