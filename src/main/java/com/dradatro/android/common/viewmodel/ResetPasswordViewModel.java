/*
 * Validates an email address through annotation-driven model validation and, if it passes, sends a
 * reset-password request while the host activity shows a progress dialog. Invoke runs
 * ModelValidator over this instance, so the annotations on email decide validity. On failure,
 * toastValidationResult maps error keys to a message resource and shows an alert on the UI thread.
 * On success, the request callbacks hide the progress dialog and post a success or failure dialog
 * to the view.
 */
package com.dradatro.android.common.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ResourceIds;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.ui.layout.DialogFactory;
import com.dradatro.android.common.util.ArrayUtils;
import com.dradatro.android.common.util.webservice.RequestFactory;
import com.dradatro.android.network.HttpRequestSender;
import com.dradatro.android.network.callback.RequestCallback;

import minezo.binding.Command;
import minezo.binding.Observable;
import minezo.binding.validation.ModelValidator;
import minezo.binding.validation.ValidationResult;
import minezo.binding.validation.validators.RegexMatch;
import minezo.binding.validation.validators.Required;

/**
 * View model for resetting the password of a user account.
 */
public class ResetPasswordViewModel {

	/**
	 * Both annotations report the same key "invalidEmail", so an empty field and a malformed
	 * address produce the same message in toastValidationResult.
	 */
	@RegexMatch(Pattern = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+.[A-Za-z]{2,4}", ErrorMessage = "invalidEmail")
	@Required(ErrorMessage = "invalidEmail")
	public Observable<CharSequence> email = new Observable<CharSequence>(CharSequence.class, "");

	/**
	 * Command to validate entered data and to fire resetting the password of a users account.
	 */
	public Command rtResetPasswordCommand = new Command() {

		@Override
		public void Invoke(View view, Object... args) {
			// The validator reads annotations from the outer instance, so any new annotated field
			// added to this class also takes part in this check.
			final ValidationResult result = ModelValidator.ValidateModel(ResetPasswordViewModel.this);
			if (!result.isValid()) {
				toastValidationResult(view.getContext(), result);
			} else {
				// This cast assumes the view is hosted by a DradatroBaseFragmentActivity. Any
				// other host throws ClassCastException here.
				final DradatroBaseFragmentActivity context = (DradatroBaseFragmentActivity) view.getContext();
				// The dialog is shown before sending, and both callbacks hide it, so any new exit
				// path from the request must also call hideProgressDialog.
				context.showProgressDialog();
				// email holds a CharSequence, and toString hands a plain String to the request
				// factory.
				HttpRequestSender.send(RequestFactory.createResetPasswordRequest(email.get().toString()),
						new RequestCallback() {

							@Override
							public void onSuccess(int requestId, Object result) {
								Log.e(ApplicationStatus.getInstance().getAppInfo().getTag(),
										"successfully resetted password");
								context.hideProgressDialog();
								// Dialog creation is queued with view.post, so it runs on the
								// view's UI thread whichever thread delivers this callback.
								view.post(new Runnable() {

									@Override
									public void run() {
										DialogFactory.showDialog(
												context,
												DialogFactory.createDialog(context, ResourceIds.DIALOG_TITLE,
														ResourceIds.PASSWORD_RESET_SUCCESS, ResourceIds.BUTTON_OK));

									}
								});
							}

							@Override
							public void onError(int requestId, Exception e, String errorMessage) {
								// As in onSuccess, the progress dialog is hidden before the result
								// dialog is queued.
								context.hideProgressDialog();

								view.post(new Runnable() {

									@Override
									public void run() {
										DialogFactory.showDialog(
												context,
												DialogFactory.createDialog(context, ResourceIds.DIALOG_TITLE,
														ResourceIds.PASSWORD_RESET_FAILED, ResourceIds.BUTTON_OK));

									}
								});

								Log.e(ApplicationStatus.getInstance().getAppInfo().getTag(),
										"failed to reset password");
							}

						});
			}

		};
	};

	/**
	 * Toasts the validation result.
	 * 
	 * @param context
	 *            context of the current activity.
	 * @param result
	 *            validation result to toast
	 */
	final void toastValidationResult(Context context, ValidationResult result) {
		// The array holds error keys taken from the annotations, such as "invalidEmail".
		String[] invalidElements = result.getValidationErrors();
		if (invalidElements != null && invalidElements.length != 0) {
			// -1 means no known key was found; only "invalidEmail" maps to a resource, so errors
			// with any other key show nothing.
			int errorMessageId = -1;
			if (ArrayUtils.contains(invalidElements, "invalidEmail")) {
				errorMessageId = ResourceIds.INVALID_EMAIL;
			}
			if (errorMessageId != -1) {
				final int errorMessageIdA = errorMessageId;
				// The cast requires the caller to pass an Activity; Invoke passes
				// view.getContext().
				final Activity activity = (Activity) context;
				// Dialogs must be built and shown on the UI thread, so the work is handed to
				// runOnUiThread.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							AlertDialog dialog = DialogFactory.createDialog(activity, ResourceIds.DIALOG_TITLE,
									errorMessageIdA, ResourceIds.BUTTON_OK);
							dialog.show();
						} catch (NumberFormatException e) {
							// the dialog is simply not shown
						}
					}
				});
			}
		}
	}
}
