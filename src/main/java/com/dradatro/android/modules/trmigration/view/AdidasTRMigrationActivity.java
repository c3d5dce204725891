/*
 * Hosts the migration screen and turns each view-contract call into concrete UI: binding text and
 * visibility, two chained alert dialogs, a toast, finish, or a launch of PartnerConnectActivity.
 * The presenter exists only after onPresentableModelCreated injects it into the component built by
 * createPresentableModel. A partner result that arrives before then is kept in pendingResult and
 * replayed once the presenter is attached. Dialog and home-button clicks call back into the
 * presenter, which updates the stored state through the contract.
 */
package com.dradatro.android.modules.trmigration.view;

import android.databinding.DataBindingUtil;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dradatro.android.activities.base.PresenterActivity;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.modules.partner.PartnerConnectActivity;
import com.dradatro.android.modules.trmigration.AdidasTRMigrationContract;
import com.dradatro.android.modules.trmigration.di.AdidasTRMigrationComponent;
import com.dradatro.android.modules.trmigration.model.AdidasTRMigrationModel;
import com.dradatro.android.modules.trmigration.presenter.TrMigrationViewModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.mvp.presenter.PresentableModel;
import com.dradatro.android.mountainbike.pro.DradatroApplication;
import com.dradatro.android.pro2.binding.TrMigrationBinding;

public class AdidasTRMigrationActivity extends PresenterActivity implements AdidasTRMigrationContract.View {

    private TrMigrationBinding binding;
    private View bulletsView;
    /**
     * Popup one's positive button confirms the transfer and its negative button opens popup two.
     * Popup two's negative button declines for good. Each lambda casts presenter only when
     * clicked, so it can be created before injection.
     */
    private final DialogInterface.OnClickListener popup1PositiveListener = (dialog, which) -> ((TrMigrationViewModel) presenter).onTransferConfirmed();
    private final DialogInterface.OnClickListener popup1NegativeListener = (dialog, which) -> ((TrMigrationViewModel) presenter).showSecondPopup();
    private final DialogInterface.OnClickListener popup2PositiveListener = (dialog, which) -> ((TrMigrationViewModel) presenter).onTransferConfirmed();
    private final DialogInterface.OnClickListener popup2NegativeListener = (dialog, which) -> ((TrMigrationViewModel) presenter).onMigrationDeclined();
    // Result of the partner connect screen that arrived before the presenter was attached
    private int pendingResult = Integer.MIN_VALUE;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = inflateContentView(R.layout.activity_adidas_tr_migration);
        bulletsView = root.findViewById(R.id.activity_adidas_tr_migration_bullets);
        binding = (TrMigrationBinding) DataBindingUtil.bind(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from the partner screen reports the view again.
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(this, "adidas_connect");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes the screen through closeView. Because there is no break or return, super
        // still runs for every item.
        switch (id) {
            case android.R.id.home:
                ((TrMigrationViewModel) presenter).closeView();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public PresentableModel createPresentableModel() {
        // Wraps a fresh model in the module and passes it to plus on the application's settings
        // object. The returned model is what onPresentableModelCreated casts to the component.
        return ((DradatroApplication) getApplication()).getSettings().plus(new AdidasTRMigrationComponent.ContractModule(new AdidasTRMigrationModel()));
    }

    @Override
    public void onPresentableModelCreated(PresentableModel presentableModel) {
        ((AdidasTRMigrationComponent) presentableModel).inject(this);
        ((TrMigrationViewModel) presenter).onViewAttached(this);
        binding.setViewModel((TrMigrationViewModel) presenter);
        // Injection and attaching must come first because the replay calls into presenter. The
        // default Integer.MIN_VALUE matches no handled code, so nothing happens when no result was
        // kept.
        handleMigrationResult(pendingResult);
    }

    @Override
    public void closeScreen() {
        // Shows only the no-network toast; the activity stays open.
        Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showHelp() {
        Intent jawboneIntent = new Intent(this, PartnerConnectActivity.class);
        jawboneIntent.putExtra("intent_extra_api_type", 1);
        // Request code 0 must match the check in onActivityResult for the result to be handled.
        startActivityForResult(jawboneIntent, 0);
    }

    @Override
    public void setTitle(@StringRes int titleRes) {
        binding.headline.setText(titleRes);
    }

    @Override
    public void showMessage(@StringRes int message) {
        binding.actionButton.setText(message);
    }

    @Override
    public void showSuccess() {
        binding.body.setVisibility(View.GONE);
    }

    @Override
    public void showAuthorization() {
        // Finishing returns control to the caller of startMigrationIfNeeded.
        finish();
    }

    @Override
    public void hideDialog() {
        // Popup one's positive button is labelled with cta2 and starts the transfer; its negative
        // button is labelled with cta1.
        showAlertDialog(R.string.adidas_tr_migration_popup1_title,
          R.string.adidas_tr_migration_popup1_message,
          R.string.adidas_tr_migration_popup1_cta2,
          R.string.adidas_tr_migration_popup1_cta1,
          popup1PositiveListener,
          popup1NegativeListener
        );
    }

    @Override
    public void hideKeyboard() {
        // Shows the second popup, reached from popup one's negative button.
        showAlertDialog(R.string.adidas_tr_migration_popup2_title,
          R.string.adidas_tr_migration_popup1_cta2,
          R.string.adidas_tr_migration_popup2_cta,
          popup2PositiveListener,
          popup2NegativeListener
        );
    }

    @Override
    public void showContent() {
        // Each bullet string holds its number and its text separated by a line break
        String[] text = getString(R.string.adidas_tr_migration_landing_page_bullet_1).split("\n");
        ((TextView) bulletsView.findViewById(R.id.adidas_tr_migration_bullet_point1_nr)).setText(text[0]);
        ((TextView) bulletsView.findViewById(R.id.adidas_tr_migration_bullet_point1_text)).setText(text[1]);
        // For example, a string "1\nText" puts "1" in the number view and "Text" in the text view.
        // A string with no line break gives a one-element array, so text[1] throws.
        text = getString(R.string.adidas_tr_migration_landing_page_bullet_2).split("\n");
        ((TextView) bulletsView.findViewById(R.id.adidas_tr_migration_bullet_point2_nr)).setText(text[0]);
        ((TextView) bulletsView.findViewById(R.id.adidas_tr_migration_bullet_point2_text)).setText(text[1]);
        text = getString(R.string.adidas_tr_migration_landing_page_bullet_3).split("\n");
        ((TextView) bulletsView.findViewById(R.id.adidas_tr_migration_bullet_point3_nr)).setText(text[0]);
        ((TextView) bulletsView.findViewById(R.id.adidas_tr_migration_bullet_point3_text)).setText(text[1]);
        text = getString(R.string.adidas_tr_migration_landing_page_bullet_4).split("\n");
        ((TextView) bulletsView.findViewById(R.id.adidas_tr_migration_bullet_point4_nr)).setText(text[0]);
        ((TextView) bulletsView.findViewById(R.id.adidas_tr_migration_bullet_point4_text)).setText(text[1]);
        // The bullets become visible only here; showRetry hides them again for the started page.
        bulletsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRetry() {
        bulletsView.setVisibility(View.GONE);
    }

    @Override
    public void setSubHeadVisibility(int visibility) {
        binding.subHead.setVisibility(visibility);
    }

    @Override
    public void clearInput() {
        new AlertDialog.Builder(this).setMessage(R.string.adidas_tr_migration_error_message)
          .setTitle(R.string.jawbone_error)
          .setPositiveButton(android.R.string.ok, null)
          .create()
          .show();
    }

    @Override
    public void setProgressVisible(boolean value) {
        // The after-migration info follows the flag, so it is visible on the started page and gone
        // on the landing page.
        binding.infoAfterMigration.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the partner connect request is handled. While presenter is still null, the code is
        // saved for onPresentableModelCreated.
        if (requestCode == 0) {
            if (presenter != null) {
                handleMigrationResult(resultCode);
            } else {
                pendingResult = resultCode;
            }
        }
    }

    private void handleMigrationResult(int result) {
        // RESULT_OK (-1) leads to onMigrationStarted, and 100 opens the error dialog through
        // showErrorDialog. Any other code is ignored.
        if (result == RESULT_OK) {
            ((TrMigrationViewModel) presenter).onMigrationStarted();
        } else if (result == 100){
            ((TrMigrationViewModel)presenter).showErrorDialog();
        }
    }

    private void showAlertDialog(@StringRes int title, @StringRes int message, @StringRes int positiveButtonText, @StringRes int negativeButtonText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Sets the message after the shared builder has added the title and both buttons.
        createDialogBuilder(title, positiveButtonText, negativeButtonText, positiveListener, negativeListener).setMessage(message)
          .create()
          .show();
    }

    private void showAlertDialog(@StringRes int title, @StringRes int message, @StringRes int positiveButtonText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        createDialogBuilder(title, message, positiveButtonText, positiveListener, negativeListener).create()
          .show();
    }

    /**
     * Shared by both overloads; it sets the title and both buttons, but never a message.
     */
    private AlertDialog.Builder createDialogBuilder(@StringRes int title, @StringRes int positiveButtonText, @StringRes int negativeButtonText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title)
          .setPositiveButton(positiveButtonText, positiveListener)
          .setNegativeButton(negativeButtonText, negativeListener);
        return alertDialog;
    }
}
