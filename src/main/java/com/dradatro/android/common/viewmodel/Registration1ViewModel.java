/*
 * Holds the first registration step's email and password fields, whose annotations declare the
 * checks ModelValidator applies. The next command validates the instance held by the shared
 * ViewModel. On success it shows the progress dialog and asks the server whether a user exists for
 * the entered email and Facebook user id. An error or an existing user leads to an error dialog,
 * otherwise Register2Activity is started. A failed validation goes to toastValidationResult, which
 * shows a dialog for one error.
 */
package com.dradatro.android.common.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;

import com.dradatro.android.common.ResourceIds;
import com.dradatro.android.common.ui.activities.Register2Activity;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.ui.layout.DialogFactory;
import com.dradatro.android.common.util.ArrayUtils;
import com.dradatro.android.common.util.request.RequestFactory;
import com.dradatro.android.network.HttpRequestSender;
import com.dradatro.android.network.callback.RequestCallback;

import minezo.binding.Command;
import minezo.binding.Observable;
import minezo.binding.observables.LongObservable;
import minezo.binding.validation.ModelValidator;
import minezo.binding.validation.ValidationResult;
import minezo.binding.validation.validators.EqualsTo;
import minezo.binding.validation.validators.RegexMatch;
import minezo.binding.validation.validators.Required;

public class Registration1ViewModel
{
  private static final String INVALID_EMAIL = "invalidEmail";
  private static final String PASSWORDS_DIFFER = "passwordsDiffer";
  private static final String PASSWORD_LENGTH = "passwordLength";
  /**
   * Accepts a top level domain of two or more letters.
   */
  @RegexMatch(ErrorMessage="invalidEmail", Pattern="[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
  @Required(ErrorMessage="invalidEmail")
  public Observable<CharSequence> email = new Observable<CharSequence>(CharSequence.class, "");
  public Observable<String> fbAccessToken = new Observable<String>(String.class, "");
  public LongObservable fbAccessTokenExpirationDate = new LongObservable(0L);
  /**
   * The default -1 goes into the user check request as is when no Facebook id was set.
   */
  public Observable<Long> fbUserId = new Observable<Long>(Long.class, Long.valueOf(-1L));
  /**
   * Requires at least six characters; an empty value fails Required with the same message key.
   */
  @RegexMatch(ErrorMessage="passwordLength", Pattern=".{6,}")
  @Required(ErrorMessage="passwordLength")
  public Observable<CharSequence> password = new Observable<CharSequence>(CharSequence.class, "");
  /**
   * Compared with the observable named password; both failures report the passwordsDiffer key.
   */
  @EqualsTo(ErrorMessage="passwordsDiffer", Observable="password")
  @Required(ErrorMessage="passwordsDiffer")
  public Observable<CharSequence> confirmPassword = new Observable<CharSequence>(CharSequence.class, "");
  public Command next = new Command()
  {
    @Override
    public void Invoke(View view, Object... args)
    {
      // The view has to sit in a DradatroBaseFragmentActivity or the cast throws.
      final DradatroBaseFragmentActivity activity = (DradatroBaseFragmentActivity)view.getContext();
      // The model validated is the one reached through ViewModel.getInstance(), while the request
      // below reads this instance's email and fbUserId.
      ValidationResult result = ModelValidator.ValidateModel(ViewModel.getInstance().getRegistrationViewModel().getRegistration1ViewModel());
      if (result.isValid())
      {
        activity.showProgressDialog();
        // Both callback outcomes hide the progress dialog before anything else.
        HttpRequestSender.checkUserExists(RequestFactory.createCheckUserExistRequest(Registration1ViewModel.this.email.get().toString(), Registration1ViewModel.this.fbUserId.get().longValue()), new RequestCallback()
        {
          @Override
          public void onError(final int status, Exception exception, String message)
          {
            activity.hideProgressDialog();
            // Dialogs go through runOnUiThread so they are created on the UI thread, whatever
            // thread calls the callback.
            activity.runOnUiThread(new Runnable()
            {
              @Override
              public void run()
              {
                // Status -500 shows the network error text, 460 the user-exists text, and any
                // other status the generic error.
                switch (status)
                {
                case -500: 
                  DialogFactory.showDialog(activity, DialogFactory.createDialog(activity, ResourceIds.registrationErrorTitle, ResourceIds.errorNetwork, ResourceIds.dialogButtonText));
                  break;
                case 460: 
                  DialogFactory.showDialog(activity, DialogFactory.createDialog(activity, ResourceIds.registrationErrorTitle, ResourceIds.errorUserExists, ResourceIds.dialogButtonText));
                  break;
                default: 
                  DialogFactory.showDialog(activity, DialogFactory.createDialog(activity, ResourceIds.registrationErrorTitle, ResourceIds.errorGeneric, ResourceIds.dialogButtonText));
                  break;
                }
              }
            });
          }
          
          @Override
          public void onSuccess(int status, Object result)
          {
            activity.hideProgressDialog();
            CheckUserExistResponse response = (CheckUserExistResponse)result;
            // A null exists flag counts as no existing user, so registration continues to the
            // second step.
            if ((response.getExists() != null) && (response.getExists().booleanValue()))
            {
              activity.runOnUiThread(new Runnable()
              {
                @Override
                public void run()
                {
                  DialogFactory.showDialog(activity, DialogFactory.createDialog(activity, ResourceIds.registrationErrorTitle, ResourceIds.errorUserExists, ResourceIds.dialogButtonText));
                }
              });
            }
            else
            {
              Intent intent = new Intent(activity, Register2Activity.class);
              activity.startActivity(intent);
            }
          }
        });
        // Returning here keeps a valid model from reaching the validation dialog.
        return;
      }
      Registration1ViewModel.this.toastValidationResult(activity, result);
    }
  };
  
  /**
   * Shows at most one dialog, taking the first present of the email, password length and password
   * match errors; any other keys show nothing. The context must be an Activity or the cast throws.
   */
  final void toastValidationResult(Context context, ValidationResult result)
  {
    String[] validationErrors = result.getValidationErrors();
    if ((validationErrors != null) && (validationErrors.length != 0))
    {
      final int errorMessage;
      if (ArrayUtils.contains(validationErrors, "invalidEmail"))
      {
        errorMessage = ResourceIds.errorInvalidEmail;
      }
      else if (ArrayUtils.contains(validationErrors, "passwordLength"))
      {
        errorMessage = ResourceIds.errorPasswordLength;
      }
      else
      {
        if (!ArrayUtils.contains(validationErrors, "passwordsDiffer")) {
          return;
        }
        errorMessage = ResourceIds.errorPasswordsDiffer;
      }
      final Activity activity = (Activity)context;
      activity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            // A NumberFormatException while building or showing the dialog is swallowed, and then
            // no dialog appears.
            DialogFactory.showDialog(activity, DialogFactory.createDialog(activity, ResourceIds.validationErrorTitle, errorMessage, ResourceIds.dialogButtonText));
          }
          catch (NumberFormatException exception) {}
        }
      });
    }
  }
}
