package com.dradatro.android.modules.trmigration.viewmodel;

/**
 * Clicks of the migration screen's buttons.
 */
public interface MigrationCallbacks {
    void onMigrateClick();

    void onCancelClick();
}
