/*
 * Wires the migration screen's objects: create makes a root with no state, plus builds one
 * subcomponent per ContractModule, and inject fills an activity's fields from that subcomponent.
 * The subcomponent constructor sets its providers up once, in dependency order: module to
 * presenter-contract provider, that provider into the view-model factory, and the factory into the
 * activity's members injector.
 */
package com.dradatro.android;

import com.dradatro.android.modules.trmigration.AdidasTRMigrationContract;
import com.dradatro.android.modules.trmigration.di.AdidasTRMigrationComponent;
import com.dradatro.android.modules.trmigration.di.ContractProvideFactory;
import com.dradatro.android.modules.trmigration.presenter.AdidasTRMigrationPresenterFactory;
import com.dradatro.android.modules.trmigration.presenter.TrMigrationViewModel;
import com.dradatro.android.modules.trmigration.view.AdidasTRMigrationActivity;
import com.dradatro.android.modules.trmigration.view.AdidasTRMigrationActivityMembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * TRMigrationComponent wired by hand in the form Dagger generates: the migration screen gets a new
 * presenter built around the contract of its module.
 */
public final class DaggerTRMigrationComponent implements TRMigrationComponent {

    /**
     * Private so instances come only through create.
     */
    private DaggerTRMigrationComponent() {
    }

    public static TRMigrationComponent create() {
        return new DaggerTRMigrationComponent();
    }

    @Override
    public AdidasTRMigrationComponent plus(AdidasTRMigrationComponent.ContractModule contractModule) {
        // Each call builds a separate subcomponent with its own providers for the given module.
        return new MigrationComponentImpl(contractModule);
    }

    private static final class MigrationComponentImpl implements AdidasTRMigrationComponent {
        private final MembersInjector<AdidasTRMigrationActivity> activityInjector;

        MigrationComponentImpl(AdidasTRMigrationComponent.ContractModule contractModule) {
            Provider<AdidasTRMigrationContract.Presenter> contractProvider = ContractProvideFactory.create(contractModule);
            // The no-op members injector means the view model receives no field injection; its
            // only input is the contract provider.
            Provider<TrMigrationViewModel> presenterProvider = AdidasTRMigrationPresenterFactory.create(
                    MembersInjectors.<TrMigrationViewModel>noOp(), contractProvider);
            activityInjector = AdidasTRMigrationActivityMembersInjector.create(presenterProvider);
        }

        @Override
        public void inject(AdidasTRMigrationActivity activity) {
            activityInjector.injectMembers(activity);
        }
    }
}
