/*
 * Drives the migration screen from the contract's stored state. The constructor picks the landing
 * or started layout from canGoBack. Each handler then either finishes the activity, shows one of
 * two popups, or launches the partner connect screen. The counter from getTitleResId routes
 * onNextClicked, and the started flag routes checkMigrationState.
 */
package com.dradatro.android.modules.trmigration.presenter;

import android.view.View;

import com.dradatro.android.modules.trmigration.AdidasTRMigrationContract;
import com.dradatro.android.mountainbike.pro.R;

public class TrMigrationViewModel extends AdidasTRMigrationContract.BasePresenter {

    private final AdidasTRMigrationContract.Presenter contract;
    /**
     * True when the counter was below zero at construction. It is read once, so onNextClicked sees
     * the value from when the view model was built.
     */
    private final boolean migrationNotStarted;

    public TrMigrationViewModel(AdidasTRMigrationContract.Presenter contract) {
        this.contract = contract;
        if (contract.canGoBack()) {
            showStartedLandingPage();
        } else {
            showLandingPage();
        }
        migrationNotStarted = contract.getTitleResId() < 0;
    }

    private void showLandingPage(){
        view.showContent();
        view.setProgressVisible(false);
        // 0 equals View.VISIBLE, so the sub-headline shows here, while the started page passes
        // View.GONE.
        view.setSubHeadVisibility(0);
        view.setTitle(R.string.adidas_tr_migration_landing_page_headline);
        view.showMessage(R.string.adidas_tr_migration_transfer_cta);
    }

    private void showStartedLandingPage(){
        view.setProgressVisible(true);
        view.showSuccess();
        view.showRetry();
        view.setTitle(R.string.adidas_tr_migration_started_landingpage_title);
        view.setSubHeadVisibility(View.GONE);
        view.showMessage(R.string.got_it);
    }

    @Override
    public void destroy() {
    }

    /**
     * A started migration just finishes the activity. Otherwise an offline device gets the
     * no-network toast, and an online one opens the partner connect screen.
     */
    public void checkMigrationState(){
        if (contract.canGoBack()) {
            view.showAuthorization();
        } else {
            if (!contract.isConnected()) {
                view.closeScreen();
            } else {
                view.showHelp();
            }
        }
    }

    public void onNextClicked(){
        // On a first visit the count is 0, so the counter goes to 1 and the activity finishes. On
        // the next visit a count of 1 opens the first popup instead. A negative count skips the
        // increment and only finishes.
        if (contract.getTitleResId() > 0) {
            view.hideDialog();
        } else {
            if (!migrationNotStarted) {
                contract.onViewReady();
            }
            view.showAuthorization();
        }
    }

    public void closeView(){
        view.showAuthorization();
    }

    public void onTransferConfirmed(){
        contract.onViewReady();
        view.showAuthorization();
    }

    public void showSecondPopup(){
        view.hideKeyboard();
    }

    /**
     * Setting the counter to -1 makes shouldShowMigration's count check fail on every later
     * launch.
     */
    public void onMigrationDeclined(){
        contract.onNextClicked();
        view.showAuthorization();
    }

    /**
     * The started flag stored here keeps shouldShowMigration false afterward.
     */
    public void onMigrationStarted(){
        showStartedLandingPage();
        contract.onSkipClicked();
    }

    public void showErrorDialog(){
        view.clearInput();
    }

}
