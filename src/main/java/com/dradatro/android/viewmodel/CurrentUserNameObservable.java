/*
 * Display name of the current user: the first and last names from two dependency values, joined
 * with a space, or else the not-logged-in text.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.mountainbike.pro.R;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class CurrentUserNameObservable extends DependentObservable<String>
{
  final CurrentSessionViewModel viewModel;

  CurrentUserNameObservable(CurrentSessionViewModel viewModel, Class type, IObservable... dependencies)
  {
    super(type, dependencies);
    this.viewModel = viewModel;
  }

  @Override
  public String calculateValue(Object... values)
    throws Exception
  {
    // Exactly two values must be given, and both must be non-empty Strings; e.g. a first name with
    // an empty last name yields the not-logged-in text.
    if ((values.length == 2) && ((values[0] instanceof String)) && ((values[1] instanceof String)) && (values[0] != null) && (!((String)values[0]).equals("")) && (values[1] != null) && (!((String)values[1]).equals("")))
      return values[0] + " " + values[1];
    return this.viewModel.activity.getString(R.string.user_not_logged_in);
  }
}
