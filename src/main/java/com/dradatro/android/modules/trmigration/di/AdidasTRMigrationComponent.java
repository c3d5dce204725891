/*
 * Defines the injection component that the migration activity receives as a PresentableModel,
 * casts back, and uses through inject to fill its presenter field.
 */
package com.dradatro.android.modules.trmigration.di;

import com.dradatro.android.modules.trmigration.AdidasTRMigrationContract;
import com.dradatro.android.modules.trmigration.view.AdidasTRMigrationActivity;
import com.dradatro.android.mvp.presenter.PresentableModel;

public interface AdidasTRMigrationComponent extends PresentableModel {

    /**
     * Injects dependencies into the specified Activity.
     *
     * @param activity the AdidasTRMigrationContract.View instance in which to inject the dependencies
     */
    void inject(AdidasTRMigrationActivity activity);

    /**
     * Holds the one contract instance it was built with and returns it unchanged from getContract.
     * The activity builds it around a new AdidasTRMigrationModel.
     */
    class ContractModule {
        private final AdidasTRMigrationContract.Presenter contract;

        public ContractModule(AdidasTRMigrationContract.Presenter contract) {
            super();
            this.contract = contract;
        }

        public AdidasTRMigrationContract.Presenter getContract() {
            return contract;
        }

    }

}
