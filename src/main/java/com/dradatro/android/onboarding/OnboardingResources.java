package com.dradatro.android.onboarding;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Resource identifiers of the onboarding bottom sheet, grouped by resource kind in nested classes
 * named like R's own. Every field reads the app's R.
 */
public final class OnboardingResources {

    /**
     * View and menu item identifiers, for findViewById and menu callbacks.
     */
    public static final class id {
        public static final int fragment_onboarding_bottom_sheet_icon = R.id.fragment_onboarding_bottom_sheet_icon;
        public static final int fragment_onboarding_bottom_sheet_message = R.id.fragment_onboarding_bottom_sheet_message;
        public static final int fragment_onboarding_bottom_sheet_title = R.id.fragment_onboarding_bottom_sheet_title;
        public static final int fragment_onboarding_bottom_sheet_title_container = R.id.fragment_onboarding_bottom_sheet_title_container;
    }

    /**
     * Layout resource identifiers, for inflating views and setting content views.
     */
    public static final class layout {
        public static final int fragment_onboarding_bottom_sheet = R.layout.fragment_onboarding_bottom_sheet;
    }
}
