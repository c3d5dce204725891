package com.dradatro.android.common.ui.fragments;

/**
 * Interface for additional registration information (like birthday, height, weight).
 */
public interface RegistrationAdditionalInfo {

    /**
     * Validates the additional registration information.
     * @return true, if it is valid.
     */
    boolean validateAdditionalInfo();
}
