package com.dradatro.android;

import com.dradatro.android.modules.trmigration.di.AdidasTRMigrationComponent;

/**
 * The application's injection component for the training plan migration screen.
 */
public interface TRMigrationComponent {
    AdidasTRMigrationComponent plus(AdidasTRMigrationComponent.ContractModule contractModule);
}
