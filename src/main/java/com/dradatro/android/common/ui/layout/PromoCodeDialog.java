/*
 * Shows a dialog where the user enters a promo code and redeems it with the server. It also lists
 * features already active from PromotionHelper. Submitting checks the network and the input, lets
 * the project configuration handle some codes locally, and otherwise shows a progress dialog and
 * sends the request. The callback clears the stored pending code and resets the field on the UI
 * thread. It then shows either an error dialog chosen by error code or, through showRedeemResult,
 * a summary of the granted features. The static helpers use the pending code in settings to ask
 * for a login first or to redeem it straight away. The nested classes carry the same error and
 * result handling for a NetworkListener.
 */
package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.cache.ExpiringFlag;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.CommonUtils2;
import com.dradatro.android.common.util.request.ServerRequestFactory;
import com.dradatro.android.common.util.promotion.PromotionHelper;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.util.NetworkUtil2;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.webservice.callbacks.NetworkListener;

public class PromoCodeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Created by submitPromoCode just before the server request. It is dismissed by whichever
     * result or error path runs.
     */
    ProgressDialog progressDialog;

    @Override
    public void show() {
        // Prefilling after super.show puts a stored pending code into the field each time the
        // dialog appears. Forcing the soft keyboard visible lets the user type at once.
        super.show();
        if (!SettingsProvider.getSettings().promoCode.get().isEmpty()) {
            setPromoCodeText(SettingsProvider.getSettings().promoCode.get());
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public PromoCodeDialog(Activity activity) {
        // true: the window wraps its content height instead of using 75% of the screen height.
        super(activity, true);
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_redeem_promo, null);
        // The dialog itself handles the submit button; see onClick.
        view.findViewById(R.id.popup_redeem_promo_submit).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.popup_redeem_promo_active_features_txt)).setText(buildActiveFeaturesText());
        return view;
    }

    private String buildActiveFeaturesText() {
        // Example: a valid permanent feature A and a valid expiring feature B give "* A\n* B
        // (valid_until date)\n". Invalid flags are skipped.
        StringBuilder builder = new StringBuilder();
        Map<String, ExpiringFlag> activeFeatures = PromotionHelper.getInstance(this.activity).getActiveFeatures();
        for (String feature : activeFeatures.keySet()) {
            ExpiringFlag expiringFlag = activeFeatures.get(feature);
            if (expiringFlag.isValid()) {
                builder.append("* " + PromotionHelper.getFeatureName(this.activity, feature));
                if (!expiringFlag.isPermanent()) {
                    builder.append(" (" + activity.getString(R.string.valid_until) + " " + CommonUtils2.formatDate(expiringFlag.getExpiration().longValue()) + ")");
                }
                builder.append("\n");
            }
        }
        // The dash appears only when the map is empty. If the map holds entries that are all
        // invalid, the text is empty.
        if (activeFeatures.isEmpty()) {
            builder.append("-\n");
        }
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        LoggerFacade.error("dradatro", "promo::onclick");

        if (v.getId() == R.id.popup_redeem_promo_submit) {
            submitPromoCode();
        }
    }

    public void submitPromoCode() {
        // Checks run in this order: network, non-empty input, locally handled special codes, then
        // the server request. Each early exit shows a toast or closes the dialog without
        // contacting the server.
        if (!NetworkUtil2.isNetworkAvailable(this.getContext())) {
            Toast.makeText(this.getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // The code is read from the field, so callers such as showIfPromoPending must set the text
        // before calling this.
        EditText edtPromoCode = (EditText) contentView.findViewById(R.id.popup_redeem_promo_edt_code);
        String promoCode = edtPromoCode.getText().toString();
        if (promoCode == null || promoCode.equals("")) {
            Toast.makeText(this.getContext(), R.string.promocode_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        // A code the project configuration accepts locally closes the dialog with no request and
        // no progress dialog.
        if (ApplicationStatus.getInstance().getProjectConfiguration().checkAndValidateSpecialPromo(promoCode)) {
            // handle local promo code
            DialogUtil.dismissDialog(activity, PromoCodeDialog.this);
            return;
        }

        this.progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.promocode_validating));
        // Not cancelable, so the spinner stays until a callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Webservice.redeemPromoCodeCompat(ServerRequestFactory.redeemPromoCode(promoCode, activity), true, new WebserviceCallback() {

            @Override
            public void onError(int errcode, Exception e, String additionalInfo) {
                LoggerFacade.error("PromoCodeDialog", "promoCodeDialog::onError!");

                // UI changes are posted through runOnUiThread, which runs them at once on the UI
                // thread and queues them otherwise.
                final int error = errcode;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On any error the pending code is cleared, so showIfPromoPending and
                        // promptLoginForPromo no longer find it. The field is reset to its hint.
                        SettingsProvider.getSettings().promoCode.set(""); // clear the pending promo code
                        setPromoCodeText("");
                        ((EditText) contentView.findViewById(R.id.popup_redeem_promo_edt_code)).setHint(activity.getString(R.string.promocode_input_hint));
                        DialogUtil.dismissDialog(activity, progressDialog);
                        // Error code 2 shows promocode_used, 3 shows promocode_invalid, 1 shows
                        // promocode_unknown and -500 shows network_error. Any other code shows
                        // network_error_server.
                        switch (error) {
                        case -500:
                            DialogUtil.createDialog(activity, R.string.error_redeem_promocode_title, R.string.network_error, R.string.ok).show();
                            break;
                        case 3:
                            DialogUtil.createDialog(activity, R.string.error_redeem_promocode_title, R.string.promocode_invalid, R.string.ok).show();
                            break;
                        case 2:
                            DialogUtil.createDialog(activity, R.string.error_redeem_promocode_title, R.string.promocode_used, R.string.ok).show();
                            break;
                        case 1:
                            DialogUtil.createDialog(activity, R.string.error_redeem_promocode_title, R.string.promocode_unknown, R.string.ok).show();
                            break;
                        default:
                            DialogUtil.createDialog(activity, R.string.error_redeem_promocode_title, R.string.network_error_server, R.string.ok).show();
                            break;
                        }
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, Object result) {
                RedeemPromoCodeResponse response = null;
                // Only a RedeemPromoCodeResponse clears the pending code and the field. Any other
                // result leaves both as they are and passes null on.
                if (result != null && result instanceof RedeemPromoCodeResponse) {
                    response = (RedeemPromoCodeResponse) result;
                    SettingsProvider.getSettings().promoCode.set(""); // clear the pending promo code
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPromoCodeText("");
                            ((EditText) contentView.findViewById(R.id.popup_redeem_promo_edt_code)).setHint(activity.getString(R.string.promocode_input_hint));
                        }
                    });
                }

                // Runs on every success. response is null when the result was not a
                // RedeemPromoCodeResponse.
                showRedeemResult(response, null);
            }
        });
    }


    public void showRedeemResult(RedeemPromoCodeResponse response, Set<String> additionalFeatures) {
        LoggerFacade.info("PromoCodeDialog", "PromoCodeDialog::validatePromoFeatures!");

        // Feature keys come from PromotionHelper after it applies the response. Each key is listed
        // by its display name.
        Set<String> features = PromotionHelper.getInstance(this.activity).validateAndSetPromoFeatures(response).keySet();

        StringBuffer buffer = new StringBuffer();
        buffer.append(activity.getString(R.string.dialog_promocode_top) + "\n\n");
        for (String feature : features) {
            buffer.append("* " + PromotionHelper.getFeatureName(this.activity, feature) + "\n");
        }

        // A gold product adds the gold membership label. The label goes into the caller's set when
        // one is passed, otherwise into a new set.
        if (response != null && response.getProducts() != null && response.getProducts().getGold() != null) {
            if (additionalFeatures == null) {
                additionalFeatures = new HashSet<String>();
            }
            additionalFeatures.add(getContext().getString(R.string.settings_gold_membership));
        }
        if (additionalFeatures != null) {
            for (String feature : additionalFeatures) {
                buffer.append("* " + feature + "\n");
            }
        }

        // Example: features A and B give the top text, a blank line, "* A", "* B", a blank line,
        // then the bottom text.
        buffer.append("\n" + activity.getString(R.string.dialog_promocode_bot));
        final String message = buffer.toString();

        // Runs before the result dialog is posted, on the thread that called this method.
        ApplicationStatus.getInstance().getProjectConfiguration().updateUi(getContext());

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the spinner and this dialog before showing the result dialog, all on the
                // UI thread.
                DialogUtil.dismissDialog(activity, progressDialog);
                DialogUtil.dismissDialog(activity, PromoCodeDialog.this);
                DialogUtil.showDialog(activity, DialogUtil.createDialog(activity, activity.getString(R.string.settings_promocode), message, activity.getString(R.string.ok)));
            }
        });
    }

    public void setPromoCodeText(String promoCode) {
        ((EditText) contentView.findViewById(R.id.popup_redeem_promo_edt_code)).setText(promoCode);
    }

    /**
     * Returns true and shows a login popup, with no image since the resource is 0, only when a
     * pending code is stored. The positive button starts the configured start activity with
     * FLAG_ACTIVITY_CLEAR_TOP. The negative button only closes the popup.
     */
    public static boolean promptLoginForPromo(final Activity activity) {
        if (!SettingsProvider.getSettings().promoCode.get().isEmpty()) {
            PopupDialog dialog = new PopupDialog(activity);
            dialog.setupDefault(activity.getApplicationContext().getString(R.string.login),
                    activity.getApplicationContext().getString(R.string.login_first_promocode_deeplink), activity
                            .getApplicationContext().getString(R.string.login),
                    activity.getApplicationContext().getString(R.string.cancel), 0, new PopupDialog.PositiveClickListener() {
                        @Override
                        public void onClicked(PopupDialog dialog) {
                            dialog.dismiss();
                            Class< ? > startActivity = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration()
                                    .getStartActivityClass();
                            Intent intent = new Intent(activity, startActivity);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    }, new PopupDialog.NegativeClickListener() {
                        @Override
                        public void onClicked(PopupDialog dialog) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
            return true;
        }
        return false;
    }

    public static void showIfPromoPending(final Activity activity) {
        if (!SettingsProvider.getSettings().promoCode.get().isEmpty()) {
            // The dialog is not shown here. submitPromoCode runs at once, and the user sees only
            // the toast, progress, error or result dialogs it produces.
            PromoCodeDialog promoCodeDialog = new PromoCodeDialog(activity);
            promoCodeDialog.setPromoCodeText(SettingsProvider.getSettings().promoCode.get());
            promoCodeDialog.submitPromoCode();
        }
    }

    /**
     * NetworkListener version of the callback in submitPromoCode. Errors go to RedeemErrorRunnable
     * on the UI thread, and successes go to showRedeemResult.
     */
    static class RedeemListener implements NetworkListener {
        final PromoCodeDialog dialog;

        RedeemListener(PromoCodeDialog promoCodeDialog) {
            this.dialog = promoCodeDialog;
        }

        @Override
        public void onError(int errorCode, Exception e, String path) {
            Log.info("PromoCodeDialog", "promoCodeDialog::onError!");
            this.dialog.activity.runOnUiThread(new RedeemErrorRunnable(this, errorCode));
        }

        @Override
        public void onSuccess(int resultCode, Object result) {
            // Any result that is null or not a RedeemPromoCodeResponse becomes null.
            RedeemPromoCodeResponse redeemPromoCodeResponse = result == null ? null : result instanceof RedeemPromoCodeResponse ? (RedeemPromoCodeResponse) result : null;
            this.dialog.showRedeemResult(redeemPromoCodeResponse, null);
        }
    }

    static class RedeemErrorRunnable implements Runnable {
        final RedeemListener listener;
        final int errorCode;

        RedeemErrorRunnable(RedeemListener listener, int errorCode) {
            this.listener = listener;
            this.errorCode = errorCode;
        }

        @Override
        public void run() {
            // Dismisses the progress dialog, then shows one error dialog chosen by errorCode. The
            // cases are -500, 1, 2, 3 and a default, as in submitPromoCode.
            Dialogs.dismissDialog(this.listener.dialog.activity, this.listener.dialog.progressDialog);
            switch (this.errorCode) {
                case -500:
                    Dialogs.createDialogFromResources(this.listener.dialog.activity, R.string.q, R.string.aa, R.string.ae).show();
                    return;
                case 1:
                    Dialogs.createDialogFromResources(this.listener.dialog.activity, R.string.q, R.string.ag, R.string.ae).show();
                    return;
                case 2:
                    Dialogs.createDialogFromResources(this.listener.dialog.activity, R.string.q, R.string.ah, R.string.ae).show();
                    return;
                case 3:
                    Dialogs.createDialogFromResources(this.listener.dialog.activity, R.string.q, R.string.af, R.string.ae).show();
                    return;
                default:
                    Dialogs.createDialogFromResources(this.listener.dialog.activity, R.string.q, R.string.ab, R.string.ae).show();
                    return;
            }
        }
    }

    /**
     * Meant to run on the UI thread. It closes the spinner and the promo dialog, then shows the
     * given message in a simple dialog.
     */
    static class RedeemResultRunnable implements Runnable {
        final PromoCodeDialog dialog;
        final String message;

        RedeemResultRunnable(PromoCodeDialog promoCodeDialog, String message) {
            this.dialog = promoCodeDialog;
            this.message = message;
        }

        @Override
        public void run() {
            Dialogs.dismissDialog(this.dialog.activity, this.dialog.progressDialog);
            Dialogs.dismissDialog(this.dialog.activity, this.dialog);
            Dialogs.showDialog(this.dialog.activity, Dialogs.createSimpleDialog(this.dialog.activity, this.dialog.activity.getString(R.string.aw), this.message, this.dialog.activity.getString(R.string.ae)));
        }
    }
}
