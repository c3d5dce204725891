package com.dradatro.android.common;

import com.dradatro.android.mountainbike.pro.R;

/**
 * View identifiers of the registration screens. Every field reads the app's R, so the values stay
 * compile-time constants.
 */
public final class ViewIds {

    public static final int genderFemaleButton = R.id.genderFemaleButton;
    public static final int genderMaleButton = R.id.genderMaleButton;
    public static final int registerEmailPasswordInput = R.id.registerEmailPasswordInput;
    public static final int registerNameInput = R.id.registerNameInput;
    public static final int unitImperialButton = R.id.unitImperialButton;
    public static final int unitMetricButton = R.id.unitMetricButton;
}
