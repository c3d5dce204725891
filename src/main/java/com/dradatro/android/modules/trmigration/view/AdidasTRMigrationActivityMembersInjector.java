/*
 * Fills the activity's presenter field from presenterProvider. onPresentableModelCreated triggers
 * this through the component's inject, and create builds an injector around a provider. Each
 * injectMembers call asks the provider again, so the field receives whatever instance the provider
 * hands out at that moment.
 */
package com.dradatro.android.modules.trmigration.view;

import com.dradatro.android.modules.trmigration.presenter.TrMigrationViewModel;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AdidasTRMigrationActivityMembersInjector implements MembersInjector<AdidasTRMigrationActivity> {
    private static final boolean $assertionsOff;

    private final Provider<TrMigrationViewModel> presenterProvider;

    public AdidasTRMigrationActivityMembersInjector(Provider<TrMigrationViewModel> presenterProvider) {
        // The static block always sets the flag to true, so a null provider is stored here and
        // fails only in injectMembers.
        if (!$assertionsOff && presenterProvider == null) {
            throw new AssertionError();
        }
        this.presenterProvider = presenterProvider;
    }

    /**
     * Creates a new instance of the {@link MembersInjector} interface using the specified params.
     *
     * @param presenterProvider provides the {@link TrMigrationViewModel} that will be injected into the {@code presenter} field.
     *
     * @return a new instance of {@code MembersInjector<AdidasTRMigrationActivity>}.
     */
    public static MembersInjector<AdidasTRMigrationActivity> create(Provider<TrMigrationViewModel> presenterProvider) {
        return new AdidasTRMigrationActivityMembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(AdidasTRMigrationActivity instance) {
        if (instance == null) {
            // This check runs before the provider is asked, so a null activity fails with this
            // message and no presenter is created.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Overwrites presenter on every call. The activity reads this field right after inject to
        // attach itself.
        instance.presenter = presenterProvider.get();
    }

    static {
        $assertionsOff = true;
    }
}
