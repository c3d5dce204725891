package com.dradatro.android.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.dradatro.android.common.menu.MenuItem2;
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
    default ArrayList<WhatsNewViewModel> getWhatsNewViewModels() {
        return getWhatsNewItems();
    }

    default String getAppStoreUrl() {
        return ApplicationStatus.getInstance().getProjectConfiguration().getProAppMarketUrl();
    }

    default String getTargetClassName() {
        return getMainActivityClassName();
    }

    /**
     * Get the list with registration benefits.
     *
     * @return the list with registration benefits.
     */
    ArrayList<RegistrationBenefit> getRegistrationBenefits();

    default boolean isSessionPhotoUploadErrorIgnored() {
        return false;
    }

    /**
     * Returns the permissions the app asks for at startup.
     */
    default ArrayList<String> getRequestedPermissions() {
        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        return permissions;
    }

    /**
     * Get the custom what's new fragment class name.
     *
     * @return the custom what's new fragment that is displayed at the end of the what's new screen, or null if no custom fragment is added.
     */
    default ArrayList<String> getRequiredPermissions() {
        return getRequestedPermissions();
    }

    default String getWhatsNewFragmentClassName() {
        return null;
    }

    String getMainActivityClassName();

    String getLoginActivityClassName();

    /**
     * The launcher activity the app starts with.
     */
    Class<?> getStartActivityClass();

    ArrayList<WhatsNewViewModel> getWhatsNewItems();

    boolean showRegistrationAdditions();

    ArrayList<String> getRegistrationAdditionFragments();

    /**
     * The promo fragment shown after login, or null for none.
     */
    String getPromoFragmentClassName();

    default ArrayList<WhatsNewViewModel> getWhatsNewPages() {
        return getWhatsNewItems();
    }

    default boolean isWhatsNewEnabled() {
        return true;
    }

    default boolean shouldShowWhatsNew() {
        ArrayList<WhatsNewViewModel> items = getWhatsNewItems();
        return isWhatsNewEnabled() && items != null && !items.isEmpty();
    }

    default String getLoginActivityName() {
        return getLoginActivityClassName();
    }

    default Class<?> getLoginActivityClass() {
        return classForName(getLoginActivityClassName());
    }

    default Class<?> getMainActivityClass() {
        return classForName(getMainActivityClassName());
    }

    /**
     * The activities started after the login flow: the main activity.
     */
    default ArrayList<Intent> getStartIntents(Activity activity) {
        ArrayList<Intent> intents = new ArrayList<Intent>();
        intents.add(new Intent(activity, getMainActivityClass()));
        return intents;
    }

    /**
     * Raised when the start screens change, so they are shown again after an update.
     */
    default int getStartVersion() {
        return 1;
    }

    default boolean isLoginMandatory() {
        return !ApplicationStatus.getInstance().getProjectConfiguration().isLoginOptional();
    }

    default ArrayList<RegistrationBenefit> getBenefits() {
        return getRegistrationBenefits();
    }

    default boolean isRegistrationAdditionsEnabled() {
        return showRegistrationAdditions();
    }

    default ArrayList<String> getRegistrationAdditions() {
        return getRegistrationAdditionFragments();
    }

    default ArrayList<String> getPromoItems() {
        ArrayList<String> items = new ArrayList<String>();
        if (getPromoFragmentClassName() != null) {
            items.add(getPromoFragmentClassName());
        }
        return items;
    }

    default ArrayList<MenuItem2> getTutorialItems() {
        return new ArrayList<MenuItem2>();
    }

    default ArrayList<MenuItem2> getIntroPages() {
        return getTutorialItems();
    }

    default ArrayList<String> getFeatureNames() {
        return new ArrayList<String>();
    }

    static Class<?> classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("unknown activity class " + className, e);
        }
    }
}
