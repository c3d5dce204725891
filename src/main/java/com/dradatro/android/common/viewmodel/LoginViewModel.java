package com.dradatro.android.common.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.dradatro.android.common.ResourceIds;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.ui.layout.DialogFactory;
import com.dradatro.android.common.util.ArrayUtils;
import com.dradatro.android.common.util.requests.RequestFactory;
import com.dradatro.android.common.util.requests.SessionRequestCallback;
import com.dradatro.android.network.HttpRequestSender;

import minezo.binding.Command;
import minezo.binding.Observable;
import minezo.binding.validation.ModelValidator;
import minezo.binding.validation.ValidationResult;
import minezo.binding.validation.validators.RegexMatch;
import minezo.binding.validation.validators.Required;

/**
 * View model of the login screen: the user logs in with email and password. When the screen was
 * opened for a result, it returns to its caller after the login instead of going on.
 */
public class LoginViewModel {

    @RegexMatch(ErrorMessage = "invalidEmail", Pattern = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
    @Required(ErrorMessage = "invalidEmail")
    public Observable<CharSequence> email = new Observable<CharSequence>(CharSequence.class, "");

    @Required(ErrorMessage = "passwordLength")
    public Observable<CharSequence> password = new Observable<CharSequence>(CharSequence.class, "");

    private final Activity activity;
    private boolean shouldReturnResult;

    /**
     * Validates the input and logs in; a failed check shows what is wrong.
     */
    public Command login = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            final ValidationResult result = ModelValidator.ValidateModel(LoginViewModel.this);
            if (!result.isValid()) {
                showValidationResult(result);
                return;
            }
            final DradatroBaseFragmentActivity context = (DradatroBaseFragmentActivity) view.getContext();
            final String mail = email.get().toString();
            final String pass = password.get().toString();
            context.showProgressDialog();
            // An existing user logging in by email: a screen opened for a result just finishes,
            // otherwise the app's start screen follows.
            SessionRequestCallback callback = new SessionRequestCallback(context, mail, pass, "", 0L, false, true,
                    shouldReturnResult, !shouldReturnResult) {
            };
            HttpRequestSender.login(RequestFactory.createLoginRequest(mail, pass), null, callback);
        }
    };

    public LoginViewModel(Activity activity) {
        this.activity = activity;
    }

    public void setShouldReturnResult(boolean shouldReturnResult) {
        this.shouldReturnResult = shouldReturnResult;
    }

    public boolean shouldReturnResult() {
        return shouldReturnResult;
    }

    private void showValidationResult(ValidationResult result) {
        String[] errors = result.getValidationErrors();
        if (errors == null || errors.length == 0) {
            return;
        }
        final int messageId = ArrayUtils.contains(errors, "invalidEmail") ? ResourceIds.errorInvalidEmail : ResourceIds.errorPasswordLength;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = DialogFactory.createDialog(activity, ResourceIds.validationErrorTitle, messageId,
                        ResourceIds.BUTTON_OK);
                dialog.show();
            }
        });
    }
}
