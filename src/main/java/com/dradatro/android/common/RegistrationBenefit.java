/*
 * Pairs the title and description string resource ids of one registration benefit, and is
 * Serializable.
 */
package com.dradatro.android.common;

import java.io.Serializable;

public class RegistrationBenefit implements Serializable {
    public int titleResId;
    public int descriptionResId;

    public RegistrationBenefit(int titleResId, int descriptionResId) {
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
    }
}
