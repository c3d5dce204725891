/*
 * Supplies the contract presenter for injection by reading it from a ContractModule. Every get
 * returns the same instance the module was built with, and create is the static way to wrap a
 * module.
 */
package com.dradatro.android.modules.trmigration.di;

import com.dradatro.android.modules.trmigration.AdidasTRMigrationContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContractProvideFactory implements Factory<AdidasTRMigrationContract.Presenter> {
    private static final boolean $assertionsOff;

    private final AdidasTRMigrationComponent.ContractModule holder;

    public ContractProvideFactory(AdidasTRMigrationComponent.ContractModule holder) {
        // The static block always sets the flag to true, so this check never throws; a null module
        // is stored and fails only when get is called.
        if (!$assertionsOff && holder == null) {
            throw new AssertionError();
        }
        this.holder = holder;
    }

    @Override
    public AdidasTRMigrationContract.Presenter get() {
        // checkNotNull throws a NullPointerException with this message when the module holds null.
        return Preconditions.checkNotNull(holder.getContract(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AdidasTRMigrationContract.Presenter> create(AdidasTRMigrationComponent.ContractModule holder) {
        return new ContractProvideFactory(holder);
    }

    static {
        $assertionsOff = true;
    }
}
