/*
 * Serializable holder of an onboarding step's id and the resource ids of its icon and message. The
 * values are read only through getters; this class has no constructor or setters that fill them.
 */
package com.dradatro.android.onboarding.model;

import java.io.Serializable;

/**
 * Icon and message of an onboarding step.
 */
public class OnboardingItemBase implements Serializable {
    private int id;
    private int iconResId;
    private int messageResId;

    public int getId() {
        return id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getMessageResId() {
        return messageResId;
    }
}
