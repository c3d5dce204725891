package com.dradatro.android.common;

import com.dradatro.android.common.viewmodel.WhatsNewViewModel;

import java.util.ArrayList;

/**
 * Supplies the app-specific settings used at startup, such as the what's new pages, registration
 * benefits and requested permissions.
 */
public interface AppStartConfiguration {
    /**
     * Get the pages of the what's new screen.
     *
     * @return the pages of the what's new screen.
     */
    ArrayList<WhatsNewViewModel> getWhatsNewViewModels();

    String getAppStoreUrl();

    String getTargetClassName();

    /**
     * Get the list with registration benefits.
     *
     * @return the list with registration benefits.
     */
    ArrayList<RegistrationBenefit> getRegistrationBenefits();

    boolean isSessionPhotoUploadErrorIgnored();

    /**
     * Returns the permissions the app asks for at startup.
     */
    ArrayList<String> getRequestedPermissions();

    /**
     * Get the custom what's new fragment class name.
     *
     * @return the custom what's new fragment that is displayed at the end of the what's new screen, or null if no custom fragment is added.
     */
    String getWhatsNewFragmentClassName();
}
