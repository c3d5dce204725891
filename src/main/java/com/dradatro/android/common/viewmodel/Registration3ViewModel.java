/*
 * Backs a registration step that collects gender, country and birthday through bound observables
 * and commands. Setting the application context fills the countries array and the selected index,
 * which countryCode and the next command both index into, so it has to be called before either is
 * used. The setBirthDay command opens a date picker with this object as its listener, and
 * onDateSet writes the chosen date into birthday. The next command validates the model, where
 * birthday carries @BirthdayValidation. It then sets the metric flag on the following step's model
 * and starts Register4Activity.
 */
package com.dradatro.android.common.viewmodel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import com.dradatro.android.common.CountryResourceIds;
import com.dradatro.android.common.GenderViewIds;
import com.dradatro.android.common.ResourceIds;
import com.dradatro.android.common.ui.activities.Register4Activity;
import com.dradatro.android.common.ui.layout.DialogFactory;
import com.dradatro.android.common.util.ArrayUtils;

import minezo.binding.Command;
import minezo.binding.DependentObservable;
import minezo.binding.Observable;
import minezo.binding.observables.BooleanObservable;
import minezo.binding.validation.ModelValidator;
import minezo.binding.validation.ValidationResult;
import minezo.binding.validation.ValidatorBase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Locale;

public class Registration3ViewModel implements DatePickerDialog.OnDateSetListener
{
	/**
	 * True means male and false means female, as set by changeGender.
	 */
	public BooleanObservable gender = new BooleanObservable(false);
	
	/**
	 * Stays -1 until setApplicationContext stores the index that matches the default locale's
	 * country.
	 */
	public Observable<Integer> selectedCountryIdx = new Observable<Integer>(Integer.class, -1);
		
	String[] countries = null;
	
	/**
	 * Recomputed from selectedCountryIdx, where args[0] is that index, so countries must already
	 * be loaded.
	 */
	public DependentObservable<String> countryCode = new DependentObservable<String>(
			String.class, this.selectedCountryIdx)
	{

		@Override
		public String calculateValue(Object... args)
		{
			return Registration3ViewModel.this.countries[(Integer) args[0]];
		}
	};		
	
	public Command next = new Command() 
	{
		@Override
		public void Invoke(View view, Object... args)
		{
			final Activity activity = (Activity) view.getContext();

			// Validates the instance held by the ViewModel singleton's registration tree.
			ValidationResult vr = ModelValidator
			.ValidateModel(ViewModel.getInstance().getRegistrationViewModel()
					.getRegistration3ViewModel());
	
			// On failure only a dialog is shown and the user stays on this screen.
			if (!vr.isValid())
			{
				toastValidationResult(activity, vr);
			}
			else
			{
				// Switches metric off for the country codes checked in isMetricCountry and back on
				// for every other country. Assumes selectedCountryIdx
				// is a valid index, as countryCode does.
				if(!isMetricCountry((countries[Registration3ViewModel.this.selectedCountryIdx.get()])))
				{
					// Each branch calls notifyChanged after set, so bindings on metric are told of
					// the new value.
					ViewModel.getInstance().getRegistrationViewModel().getRegistration4ViewModel().metric.set(false);
					ViewModel.getInstance().getRegistrationViewModel().getRegistration4ViewModel().metric.notifyChanged();
				}
				else
				{
					ViewModel.getInstance().getRegistrationViewModel().getRegistration4ViewModel().metric.set(true);
					ViewModel.getInstance().getRegistrationViewModel().getRegistration4ViewModel().metric.notifyChanged();
				}
				
				// This activity is not finished here, so going back returns to it.
				Intent myIntent = new Intent( view.getContext(), Register4Activity.class);
				view.getContext().startActivity(myIntent);
			}
		}
	};	
	
	/**
	 * Changes the Gender of the User.
	 */	
	public Command changeGender = new Command() 
	{
		@Override
		public void Invoke(View view, Object... args)
		{
			// male button has been clicked.
			if ( view.getId() == GenderViewIds.maleButton )
			{
				Registration3ViewModel.this.gender.set( true );
			}
			// female
			else
			{
				Registration3ViewModel.this.gender.set( false );
			}
		}
	};		
	
	/**
	 * Sets the BirthDay.
	 */
	public Command setBirthDay = new Command()
	{
		@Override
		public void Invoke(View view, Object... args)
		{
			// The view is re-enabled as soon as showDialog returns, not when the dialog closes.
			view.setEnabled(false);
			
			// A null birthday is filled with the default so the picker has a start date.
			if (Registration3ViewModel.this.birthday.get() == null)
			{
				Registration3ViewModel.this.birthday.set(getInitialCalendar());
			}				
			
			Activity activity = (Activity) view.getContext();
			
			// Calendar.MONTH and the picker's month both count from zero, so the value is passed
			// on unchanged.
			DatePickerDialog datepickerDialog = new DatePickerDialog(
					activity, 
					Registration3ViewModel.this,
					Registration3ViewModel.this.birthday.get().get(Calendar.YEAR), 
					Registration3ViewModel.this.birthday.get().get(Calendar.MONTH), 
					Registration3ViewModel.this.birthday.get().get(Calendar.DAY_OF_MONTH));					
			
			DialogFactory.showDialog( activity, datepickerDialog );
			view.setEnabled(true); 			
		}
	};
	
	/**
	 * The user's birthday.
	 */	
	@BirthdayValidation(ErrorMessage="")
	public Observable<Calendar> birthday = new Observable<Calendar>(Calendar.class, this.getInitialCalendar());	
	
	public void setApplicationContext(Context applicationContext)
	{
		final String[] countries = applicationContext.getResources()
				.getStringArray(CountryResourceIds.countries);
		final int countryIndex = ArrayUtils.getCountryIndex(Locale.getDefault()
				.getCountry(), applicationContext);

		this.setCountries(countries, countryIndex);
	}
	
	private void setCountries(String[] countries, int selectedIndex)
	{
		this.countries = countries;
		// Countries is assigned before the index, so countryCode indexes the new array.
		this.selectedCountryIdx.set(selectedIndex);
	}	
	
	/**
	 * "US", "us", "UK" and "uk" give false, and a code such as "de" gives true.
	 */
	final boolean isMetricCountry(String countryCode)
	{
		return !countryCode.equalsIgnoreCase("us")
				&& !countryCode.equalsIgnoreCase("uk");
	}	
	
	final void toastValidationResult(Context context, ValidationResult result)
	{
		String[] validationErrors = result.getValidationErrors();
		// With no error strings, no dialog appears. Otherwise a fixed resource message is shown
		// rather than the errors themselves.
		if (validationErrors == null || validationErrors.length == 0)
		{
			return;
		}

		final Activity activity = (Activity) context;

		// Posted to the UI thread so the dialog can be shown whatever thread the validation ran
		// on.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					DialogFactory.showDialog( activity, DialogFactory.createDialog(activity, ResourceIds.validationErrorTitle,
							ResourceIds.validationErrorMessage, ResourceIds.validationErrorButton) );
				}
				catch (NumberFormatException ignored)
				{
				}
			}
		});
	}	

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
	{
		// The current time of day is kept and only year, month and day are replaced. A birthday
		// picked as today's date thirteen years back therefore falls slightly before the
		// validator's later cutoff and passes.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		Registration3ViewModel.this.birthday.set(calendar);
	}
	
	final Calendar getInitialCalendar()
	{
		Calendar instance = Calendar.getInstance();
		instance.add(Calendar.YEAR, -13);
		instance.add(Calendar.DAY_OF_YEAR, 1);

		return instance;
	}
	
	/**
	 * Runtime retention lets the validation code read the annotation and its Validator class.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface BirthdayValidation {
		public String ErrorMessage();
		public Class<?> Validator() default BirthdayValidator.class;

		/**
		 * This class Validates the User's birthday, check if user is older than 13.
		 */
		public class BirthdayValidator extends ValidatorBase<BirthdayValidation> {

			@Override
			public Class<BirthdayValidation> getAcceptedAnnotation() {
				return BirthdayValidation.class;
			}

			@Override
			protected boolean doValidate(Object value, BirthdayValidation v, Object relatedObject) {
				// Assumes the annotated field's value is a Calendar.
				Calendar calBirthday = (Calendar) value;
				Calendar calAllowedBirthday = Calendar.getInstance();
				calAllowedBirthday.add(Calendar.YEAR, -13);

				// The comparison is strict, so the birthday must lie before the moment exactly
				// thirteen years ago.
				return calBirthday.before(calAllowedBirthday);
			}

			@Override
			protected String doFormatErrorMessage(BirthdayValidation v, String name) {
				// The field name is ignored, and only the annotation's message is returned.
				return v.ErrorMessage() + "";
			}

		}
	}
	
}
