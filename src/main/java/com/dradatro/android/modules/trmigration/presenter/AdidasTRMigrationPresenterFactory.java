/*
 * Builds a new TrMigrationViewModel on each get. It pulls the contract from contractProvider,
 * passes it to the constructor, which already calls view methods, and then lets the members
 * injector fill the instance before returning it.
 */
package com.dradatro.android.modules.trmigration.presenter;

import com.dradatro.android.modules.trmigration.AdidasTRMigrationContract;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class AdidasTRMigrationPresenterFactory implements Factory<TrMigrationViewModel> {
    private static final boolean $assertionsOff;

    private final MembersInjector<TrMigrationViewModel> membersInjector;
    private final Provider<AdidasTRMigrationContract.Presenter> contractProvider;

    public AdidasTRMigrationPresenterFactory(MembersInjector<TrMigrationViewModel> membersInjector, Provider<AdidasTRMigrationContract.Presenter> contractProvider) {
        // The static block always sets the flag to true, so neither null check ever throws.
        if (!$assertionsOff && membersInjector == null) {
            throw new AssertionError();
        }
        this.membersInjector = membersInjector;
        if (!$assertionsOff && contractProvider == null) {
            throw new AssertionError();
        }
        this.contractProvider = contractProvider;
    }

    @Override
    public TrMigrationViewModel get() {
        // The constructor runs first, so anything the members injector sets is not yet available
        // during construction.
        return MembersInjectors.injectMembers(membersInjector, new TrMigrationViewModel(contractProvider.get()));
    }

    public static Factory<TrMigrationViewModel> create(MembersInjector<TrMigrationViewModel> membersInjector, Provider<AdidasTRMigrationContract.Presenter> contractProvider) {
        return new AdidasTRMigrationPresenterFactory(membersInjector, contractProvider);
    }

    static {
        $assertionsOff = true;
    }
}
