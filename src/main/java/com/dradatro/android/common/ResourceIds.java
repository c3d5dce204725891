/*
 * Holds no logic or state. Each field is an int copied from the R.string entry of exactly the same
 * name, keeping that entry's upper-case or camel-case spelling. Because these values are
 * compile-time constants, callers inline them, so changing or removing a resource entry means
 * rebuilding the screens that use it. A field whose name has no matching resource fails the build
 * here.
 */
package com.dradatro.android.common;

import com.dradatro.android.mountainbike.pro.R;

/**
 * String resource identifiers of the login, registration, sharing and leaderboard screens, under
 * the names those screens use. Every field reads the app's R, so the values stay compile-time
 * constants.
 */
public final class ResourceIds {

    /**
     * BUTTON_OK and ok below name two separate string entries, not one; a screen shows whichever
     * of the two it reads, so change the one it actually uses.
     */
    public static final int BUTTON_OK = R.string.BUTTON_OK;
    public static final int DIALOG_TITLE = R.string.DIALOG_TITLE;
    public static final int dialogButtonText = R.string.dialogButtonText;
    /**
     * errorGeneric and genericErrorMessage, like errorInvalidEmail and INVALID_EMAIL, also point
     * at different entries even though their names overlap.
     */
    public static final int errorGeneric = R.string.errorGeneric;
    public static final int errorInvalidEmail = R.string.errorInvalidEmail;
    public static final int errorInvalidFirstName = R.string.errorInvalidFirstName;
    public static final int errorInvalidLastName = R.string.errorInvalidLastName;
    public static final int errorNetwork = R.string.errorNetwork;
    public static final int errorPasswordLength = R.string.errorPasswordLength;
    public static final int errorPasswordsDiffer = R.string.errorPasswordsDiffer;
    public static final int errorTitle = R.string.errorTitle;
    public static final int errorUserExists = R.string.errorUserExists;
    public static final int facebookSessionInvalid = R.string.facebookSessionInvalid;
    public static final int genericErrorMessage = R.string.genericErrorMessage;
    public static final int INVALID_EMAIL = R.string.INVALID_EMAIL;
    public static final int leaderboardFriends = R.string.leaderboardFriends;
    public static final int leaderboardMaxRepetitions = R.string.leaderboardMaxRepetitions;
    public static final int leaderboardRepetitions = R.string.leaderboardRepetitions;
    public static final int leaderboardWorld = R.string.leaderboardWorld;
    public static final int ok = R.string.ok;
    public static final int PASSWORD_RESET_FAILED = R.string.PASSWORD_RESET_FAILED;
    public static final int PASSWORD_RESET_SUCCESS = R.string.PASSWORD_RESET_SUCCESS;
    /**
     * The digits and Minus in these two names are part of the resource names; keep them verbatim
     * so each field still matches its R.string entry.
     */
    public static final int registerErrorStatus460 = R.string.registerErrorStatus460;
    public static final int registerErrorStatusMinus500 = R.string.registerErrorStatusMinus500;
    public static final int registrationErrorTitle = R.string.registrationErrorTitle;
    public static final int registrationExtraKey = R.string.registrationExtraKey;
    public static final int registrationExtraValue = R.string.registrationExtraValue;
    public static final int sharedSuccessfully = R.string.sharedSuccessfully;
    /**
     * The four shareTypeName fields are separate entries; adding another needs both a new string
     * resource and a field here.
     */
    public static final int shareTypeNameDefault = R.string.shareTypeNameDefault;
    public static final int shareTypeNameEight = R.string.shareTypeNameEight;
    public static final int shareTypeNameFour = R.string.shareTypeNameFour;
    public static final int shareTypeNameTwo = R.string.shareTypeNameTwo;
    public static final int validationErrorButton = R.string.validationErrorButton;
    public static final int validationErrorMessage = R.string.validationErrorMessage;
    public static final int validationErrorTitle = R.string.validationErrorTitle;
    public static final int wrongHeightMessage = R.string.wrongHeightMessage;
    public static final int wrongWeightMessage = R.string.wrongWeightMessage;
}
