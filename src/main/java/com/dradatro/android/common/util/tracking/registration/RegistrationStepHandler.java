package com.dradatro.android.common.util.tracking.registration;

/**
 * A tracker that records each step of the registration the user reaches.
 */
public interface RegistrationStepHandler {

    void onEmailPasswordStep();

    void onNameStep();

    void onGenderBirthdayStep();

    void onWeightStep();

    void onRegistrationDone();

    /** The user chose to sign up with email on the login selection. */
    void onEmailSignUp();

    /** The user signed up with Facebook on the login selection. */
    void onFacebookSignUp();
}
