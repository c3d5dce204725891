/* Stand-in for the MyFitnessPal Android SDK (com.myfitnesspal.android), which no registry serves; it keeps
 * the short names the code calls. No MyFitnessPal app or sign-in service exists on this host: every
 * sign-in and connect request fails. */
package com.myfitnesspal.android.sdk;

/** The kind of answer asked for: an access token or an authorisation code. */
public enum g {
    Token,
    Code
}
