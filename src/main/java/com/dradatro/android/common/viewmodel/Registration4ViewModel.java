/*
 * Backs the last registration step, where the user sets weight and height and then confirms. The
 * dialog commands edit the weight and height observables. The next command validates them through
 * their runtime annotations, builds a registration request from this step and the earlier step
 * models reached through the shared ViewModel, and sends it. On success it stores the new user id
 * and unit preference, reports completion, logs in by email or Facebook token and then fetches
 * user data; on failure it shows an error dialog. setMetric must be called before any command or
 * the request builder runs, because metric starts out null.
 */
package com.dradatro.android.common.viewmodel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ResourceIds;
import com.dradatro.android.common.analytics.AnalyticsTracker;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.ui.layout.DialogFactory;
import com.dradatro.android.common.util.ArrayUtils;
import com.dradatro.android.common.util.ExtrasStore;
import com.dradatro.android.common.util.UnitFormatter;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.common.util.tracking.registration.RegistrationStepHandler;
import com.dradatro.android.common.util.requests.RequestFactory;
import com.dradatro.android.common.util.requests.SessionRequestCallback;
import com.dradatro.android.common.util.requests.UserDataCallback;
import com.dradatro.android.network.HttpRequest;
import com.dradatro.android.network.HttpRequestSender;
import com.dradatro.android.network.callback.RequestCallback;

import minezo.binding.Command;
import minezo.binding.Observable;
import minezo.binding.validation.ModelValidator;
import minezo.binding.validation.ValidationResult;
import minezo.binding.validation.ValidatorBase;

import java.util.Locale;

public class Registration4ViewModel {

    /**
     * Error key given to the height annotation; the validator returns it as the error string and
     * toastValidationResult searches for it, so both uses must stay identical.
     */
    private static final String WRONG_HEIGHT = "wrongHeight";

    /**
     * Same role as WRONG_HEIGHT, for the weight annotation and its lookup in
     * toastValidationResult.
     */
    private static final String WRONG_WEIGHT = "wrongWeight";

    /**
     * Null until setMetric runs; true selects metric units for the dialogs, the error message
     * bounds and the unit byte sent at registration.
     */
    public Observable<Boolean> metric;

    /**
     * Passes both the current weight and the weight observable itself, plus the unit flag, so
     * metric must already be set.
     */
    public Command showWeightDialog = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            Dialog dialog = DialogFactory.createWeightDialog(view.getContext(), Registration4ViewModel.this.weight.get(), Registration4ViewModel.this.weight,
                    Registration4ViewModel.this.metric.get(), null);
            dialog.show();
        }
    };

    /**
     * Height counterpart of showWeightDialog, with the same need for metric to be set.
     */
    public Command showHeightDialog = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            Dialog dialog = DialogFactory.createHeightDialog(view.getContext(), Registration4ViewModel.this.height.get(), Registration4ViewModel.this.height,
                    Registration4ViewModel.this.metric.get(), null);
            dialog.show();
        }
    };

    /**
     * Hands the terms URL from ApplicationStatus to whatever app handles ACTION_VIEW.
     */
    public Command openTerms = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationStatus.getInstance().getTermsUrl()));
            view.getContext().startActivity(i);
        }
    };

    /**
     * The default of 75 lies inside the 30 to 350 range WeightValidator accepts, so an untouched
     * field passes.
     */
    @WeightValidation(ErrorMessage = WRONG_WEIGHT)
    public Observable<Float> weight = new Observable<Float>(Float.class, Float.valueOf(75f));

    /**
     * The default of 1.8 lies inside the 1.2 to 2.2 range HeightValidator accepts.
     */
    @HeightValidation(ErrorMessage = WRONG_HEIGHT)
    public Observable<Float> height = new Observable<Float>(Float.class, Float.valueOf(1.8f));

    /**
     * Replaces the observable instead of setting its value, so anything still holding the earlier
     * metric observable no longer sees changes.
     */
    public void setMetric(boolean metric) {
        this.metric = new Observable<Boolean>(Boolean.class, Boolean.valueOf(metric));
    }

    public Command next = new Command() {
        @Override
        public void Invoke(View view, Object... args) {

            // The cast only succeeds when the view is hosted in a DradatroBaseFragmentActivity;
            // any other context throws here.
            final DradatroBaseFragmentActivity context = (DradatroBaseFragmentActivity) view.getContext();
            // Checks the annotated weight and height fields; on any failure one dialog is shown
            // and no request is sent.
            final ValidationResult validationResult = ModelValidator.ValidateModel(Registration4ViewModel.this);
            if (!validationResult.isValid()) {
                Registration4ViewModel.this.toastValidationResult(context, validationResult);
                return;
            }

            HttpRequest<RegisterUserRequest, RegisterUserResponse> registerReq = RequestFactory.createRegisterUserRequest(getRegisterUserFromRegistrationViewModel());

            context.showProgressDialog();
            HttpRequestSender.sendRequest(registerReq, new RequestCallback() {
                @Override
                public void onSuccess(int httpStatusCode, Object obj) {
                    Logger.info(ApplicationStatus.getInstance().getConfiguration().getLogTag(), "register4ViewModel::next, invoke, registerUserCallback, success!");
                    // Only a RegisterUserResponse continues the flow; any other payload ends the
                    // callback here.
                    if (obj instanceof RegisterUserResponse) {
                        int userId = ((RegisterUserResponse) obj).getUserId();
                        // The new user id is stored in the configuration before the login starts.
                        ApplicationStatus.getInstance().getConfiguration().setUserId(userId);
                        RegistrationViewModel registrationViewModel = ViewModel.getInstance().getRegistrationViewModel();
                        // Only the unit preference write is posted to the UI thread; the rest of
                        // this method carries on without waiting for it.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ApplicationStatus.getInstance().getConfiguration().setMetric(metric.get());
                            }
                        });
                        String email = registrationViewModel.getRegistration1ViewModel().email.get().toString();
                        String password = registrationViewModel.getRegistration1ViewModel().password.get().toString();
                        context.dismissProgressDialog();

                        // open session request callback
                        final String fbAccessToken = registrationViewModel.getRegistration1ViewModel().fbAccessToken.get();
                        // longValue is called even for email logins, so the expiration observable
                        // must hold a value here.
                        final long fbExpirationDate = registrationViewModel.getRegistration1ViewModel().fbAccessTokenExpirationDate.get().longValue();
                        // Example: a null or empty token gives useEmail true and an email and
                        // password login, while any other token logs in through Facebook.
                        boolean useEmail = (fbAccessToken == null || fbAccessToken.equalsIgnoreCase(""));
                        SessionRequestCallback sessionRequestCallback = new SessionRequestCallback(context, email, password, fbAccessToken,
                                fbExpirationDate, true, useEmail, false, true) {
                            @Override
                            public void onSuccess(int httpStatusCode, Object obj) {
                                // The base class handles the new session first, then user data is
                                // requested with a null id.
                                super.onSuccess(httpStatusCode, obj);
                                HttpRequestSender.fetchUserData(RequestFactory.createUserDataRequest((Long) null), new UserDataCallback(context));
                            }

                            @Override
                            protected void putExtras(Intent intent) {
                                // Marks the next screen as reached from registration by storing a
                                // key and value pair in ExtrasStore rather than on the intent.
                                ExtrasStore.getInstance().put(context.getString(ResourceIds.registrationExtraKey), context.getString(ResourceIds.registrationExtraValue));
                            }

                            @Override
                            protected boolean doShowErrorDialog() {
                                // Makes the base class show an error dialog whenever the login
                                // fails.
                                return true;
                            }
                        };

                        // Registration is reported as done once the account exists, before the
                        // login result is known.
                        Registration4ViewModel.this.reportRegistrationDone();

                        if (useEmail) {
                            HttpRequestSender.login(RequestFactory.createLoginRequest(email, password), null, sessionRequestCallback);
                        } else {
                            HttpRequestSender.login(null, RequestFactory.createFacebookLoginRequest(fbAccessToken), sessionRequestCallback);
                        }
                    }
                };

                @Override
                public void onError(final int statusCode, Exception exception, String result) {
                    Logger.error(ApplicationStatus.getInstance().getConfiguration().getLogTag(), "register4Activity::onclick, registerUserCallback, error!");
                    // The progress dialog is dismissed first, then the error dialog is queued on
                    // the UI thread.
                    context.dismissProgressDialog();
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            // Status codes 460 and -500 get their own messages; every other code
                            // gets the generic message.
                            switch (statusCode) {
                                case 460:
                                    DialogFactory.showDialog(context, DialogFactory.createErrorDialog(context, ResourceIds.errorTitle, ResourceIds.registerErrorStatus460, ResourceIds.ok));
                                    break;
                                case -500:
                                    DialogFactory.showDialog(context, DialogFactory.createErrorDialog(context, ResourceIds.errorTitle, ResourceIds.registerErrorStatusMinus500, ResourceIds.ok));
                                    break;
                                default:
                                    DialogFactory.showDialog(context, DialogFactory.createErrorDialog(context, ResourceIds.errorTitle, ResourceIds.genericErrorMessage, ResourceIds.ok));
                                    break;
                            }

                        }
                    });
                }
            });
        }
    };

    /**
     * Turns validation errors into a single message dialog, and weight wins over height: errors
     * {wrongHeight, wrongWeight} show only the weight message. Null, empty or unrecognized errors
     * show nothing, and c must be an Activity.
     */
    final void toastValidationResult(Context c, ValidationResult result) {
        String[] errors = result.getValidationErrors();

        if (errors == null) {
            return;
        }

        if (errors.length == 0) {
            return;
        }

        int messageId;

        if (ArrayUtils.contains(errors, WRONG_WEIGHT)) {
            messageId = ResourceIds.wrongWeightMessage;
        } else if (ArrayUtils.contains(errors, WRONG_HEIGHT)) {
            messageId = ResourceIds.wrongHeightMessage;
        } else {
            return;
        }

        // These bounds are only inserted into the message text through UnitFormatter; the
        // validators keep their own constants, so a range change needs both places.
        float minHeight = 120f;
        float maxHeight = 220f;
        float minWeight = 30f;
        float maxWeight = 350f;

        // When metric is false, separate constants replace these bounds before formatting.
        if (!metric.get()) {
            minHeight = 3.9370081f;
            maxHeight = 7.217848f;

            minWeight = 67f;
            maxWeight = 771f;
        }
        final String message;
        if (messageId == ResourceIds.wrongWeightMessage) {
            message = c.getString(messageId, UnitFormatter.formatWeight(c, minWeight, metric.get()), UnitFormatter.formatWeight(c, maxWeight, metric.get()));
        } else if (messageId == ResourceIds.wrongHeightMessage) {
            message = c.getString(messageId, UnitFormatter.formatHeight(c, minHeight, metric.get()), UnitFormatter.formatHeight(c, maxHeight, metric.get()));
        } else {
            return;
        }

        // Requires c to be an Activity, otherwise the cast throws.
        final Activity activity = (Activity) c;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogFactory.showDialog(activity, DialogFactory.createMessageDialog(activity, activity.getString(ResourceIds.validationErrorTitle), message, activity
                        .getString(ResourceIds.ok)));
            }
        });
    }

    /**
     * Assembles the register request from steps one to three plus this step's weight and height.
     * Calling toString on email, password, first name and last name requires those observables to
     * hold values.
     */
    final RegisterUserRequest getRegisterUserFromRegistrationViewModel() {
        RegistrationViewModel registrationViewModel = ViewModel.getInstance().getRegistrationViewModel();
        RegisterUserRequest req = new RegisterUserRequest();

        // The token and the OAuth2.0 type are set only for a non-null, non-empty token; email and
        // password are sent in both cases.
        if (registrationViewModel.getRegistration1ViewModel().fbAccessToken.get() != null
                && !registrationViewModel.getRegistration1ViewModel().fbAccessToken.get().equals("")) {
            req.setTokenType("OAuth2.0");
            req.setAccessToken(registrationViewModel.getRegistration1ViewModel().fbAccessToken.get());
        }
        req.setEmail(registrationViewModel.getRegistration1ViewModel().email.get().toString());
        req.setPassword(registrationViewModel.getRegistration1ViewModel().password.get().toString());

        UserData data = new UserData();
        // A missing birthday observable or value is sent as 0.
        if (registrationViewModel.getRegistration3ViewModel().birthday != null && registrationViewModel.getRegistration3ViewModel().birthday.get() != null) {
            data.setBirthday(registrationViewModel.getRegistration3ViewModel().birthday.get().getTimeInMillis());
        } else {
            data.setBirthday(0l);
        }
        data.setCountryCode(registrationViewModel.getRegistration3ViewModel().countryCode.get());
        data.setFirstName(registrationViewModel.getRegistration2ViewModel().firstName.get().toString());
        // A true gender flag maps to "f", false to "m".
        data.setGender(registrationViewModel.getRegistration3ViewModel().gender.get() ? "f" : "m");
        data.setHeight(height.get());
        data.setLastName(registrationViewModel.getRegistration2ViewModel().lastName.get().toString());
        data.setLocale(Locale.getDefault().toString());
        data.setWeight(weight.get());

        // A null unit flag defaults to metric and is written back, so the unit preference saved
        // after a successful registration also reads true.
        if (metric.get() == null) {
            metric.set(true);
        }
        // Unit byte: 0 for metric, 1 otherwise.
        data.setUnit((byte) (metric.get() ? 0 : 1));

        req.setUserData(data);

        return req;
    }

    /**
     * Tracking mode -1 also notifies the configured handler, which must then be a
     * RegistrationStepHandler for the cast to succeed; the analytics event is sent in every mode.
     */
    final void reportRegistrationDone() {
        if (ApplicationStatus.getInstance().getConfiguration().getTrackingMode() == -1) {
            RegistrationStepHandler registrationStepHandler = (RegistrationStepHandler) ApplicationStatus.getInstance().getConfiguration().getRegistrationStepHandler();
            registrationStepHandler.onRegistrationDone();
        }

        AnalyticsTracker.trackEvent("Register.Step.Done");
    }

    /**
     * RUNTIME retention keeps the annotation visible to reflection while the app runs, which
     * annotation-driven validation needs.
     */
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
    public @interface HeightValidation {

        String ErrorMessage();

        /**
         * Names the class that validates fields carrying this annotation.
         */
        @SuppressWarnings("static-access")
        Class<?> Validator() default HeightValidator.class;

        public class HeightValidator extends ValidatorBase<HeightValidation> {
            @Override
            public Class<HeightValidation> getAcceptedAnnotation() {
                return HeightValidation.class;
            }

            @Override
            protected String doFormatErrorMessage(HeightValidation annotation, String arg1) {
                return annotation.ErrorMessage();
            }

            @Override
            protected boolean doValidate(Object value, HeightValidation annotation, Object viewModel) {
                boolean ret = false;
                if (value != null) {
                    float height = ((Float) value).floatValue();
                    Logger.debug(ApplicationStatus.getInstance().getConfiguration().getLogTag(), "registration4ViewModel::HeightValidator::doValidate: " + height);
                    if (height < 1.2f || 2.2f < height) {
                        ret = false;
                    } else {
                        ret = true;
                    }
                }
                return ret;
            }
        }
    }

    /**
     * Same structure as HeightValidation, applied to the weight field.
     */
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
    public @interface WeightValidation {

        String ErrorMessage();

        @SuppressWarnings("static-access")
        Class<?> Validator() default WeightValidator.class;

        public class WeightValidator extends ValidatorBase<WeightValidation> {
            @Override
            public Class<WeightValidation> getAcceptedAnnotation() {
                return WeightValidation.class;
            }

            @Override
            protected String doFormatErrorMessage(WeightValidation annotation, String arg1) {
                return annotation.ErrorMessage();
            }

            @Override
            protected boolean doValidate(Object value, WeightValidation annotation, Object viewModel) {
                boolean ret = false;
                if (value != null) {
                    float weight = ((Float) value).floatValue();
                    Logger.debug(ApplicationStatus.getInstance().getConfiguration().getLogTag(), "registration4ViewModel::weightValidator::doValidate: " + weight);
                    if (weight < 30.0f || 350.0f < weight) {
                        ret = false;
                    } else {
                        ret = true;
                    }
                }
                return ret;
            }

        }
    }

}
