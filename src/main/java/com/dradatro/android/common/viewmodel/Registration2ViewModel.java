/*
 * Holds the first and last name of the second registration step and checks them through their
 * annotations when next is invoked. A valid model starts Register3Activity from the view's
 * context. Otherwise toastValidationResult shows a dialog for the first-name error or, failing
 * that, the last-name error.
 */
package com.dradatro.android.common.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dradatro.android.common.ResourceIds;
import com.dradatro.android.common.ui.activities.Register3Activity;
import com.dradatro.android.common.ui.layout.DialogFactory;
import com.dradatro.android.common.util.ArrayUtils;

import minezo.binding.Command;
import minezo.binding.Observable;
import minezo.binding.validation.ModelValidator;
import minezo.binding.validation.ValidationResult;
import minezo.binding.validation.validators.RegexMatch;
import minezo.binding.validation.validators.Required;

public class Registration2ViewModel
{
  private static final String INVALID_FIRST_NAME = "invalidFirstName";
  private static final String INVALID_LAST_NAME = "invalidLastName";
  /**
   * The pattern needs two runs of non-space characters with at most one whitespace character
   * between them, so a one-character name can never match; the last name uses the same pattern.
   */
  @RegexMatch(ErrorMessage="invalidFirstName", Pattern="([^\\s]+([\\s]{0,1})[^\\s]+)")
  @Required(ErrorMessage="invalidFirstName")
  public Observable<CharSequence> firstName = new Observable<CharSequence>(CharSequence.class, "");
  @RegexMatch(ErrorMessage="invalidLastName", Pattern="([^\\s]+([\\s]{0,1})[^\\s]+)")
  @Required(ErrorMessage="invalidLastName")
  public Observable<CharSequence> lastName = new Observable<CharSequence>(CharSequence.class, "");
  public Command next = new Command()
  {
    @Override
    public void Invoke(View view, Object... args)
    {
      // Validates the instance reached through ViewModel.getInstance().
      ValidationResult result = ModelValidator.ValidateModel(ViewModel.getInstance().getRegistrationViewModel().getRegistration2ViewModel());
      if (result.isValid())
      {
        Intent intent = new Intent(view.getContext(), Register3Activity.class);
        view.getContext().startActivity(intent);
        return;
      }
      // The view's context is passed on as is; toastValidationResult casts it to Activity and
      // throws if it is not one.
      Registration2ViewModel.this.toastValidationResult(view.getContext(), result);
    }
  };
  
  /**
   * A first-name error takes precedence, so only one dialog shows even when both names fail; any
   * other keys show nothing.
   */
  final void toastValidationResult(Context context, ValidationResult result)
  {
    String[] validationErrors = result.getValidationErrors();
    if ((validationErrors != null) && (validationErrors.length != 0))
    {
      final int errorMessage;
      if (ArrayUtils.contains(validationErrors, "invalidFirstName"))
      {
        errorMessage = ResourceIds.errorInvalidFirstName;
      }
      else
      {
        if (!ArrayUtils.contains(validationErrors, "invalidLastName")) {
          return;
        }
        errorMessage = ResourceIds.errorInvalidLastName;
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
