/*
 * Drives a registration form. onViewCreated binds the name, email, password, birthday and gender
 * inputs, wires the pickers and buttons, and registers one FieldValidator per field in
 * setupValidators. Text fields validate only after their first focus loss; birthday and gender
 * validate whenever their text is set; validateAll runs every validator at once. The form can be
 * prefilled from stored user settings (the "updateOnly" argument) or from a serialized
 * RegisterUserRequest (the "facebookRequest" argument), and both paths mark the account linked so
 * no password is required. Birthday, gender and a locally picked avatar path survive recreation
 * through onSaveInstanceState and restoreState.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;

import com.bumptech.glide.Glide;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.activities.ChangeAvatarActivity;
import com.dradatro.android.common.ui.activities.RegistrationActivity;
import com.dradatro.android.common.util.CommonUtils2;
import com.dradatro.android.common.util.ValidationPatterns;
import com.dradatro.android.circle.CircleCrop;
import com.dradatro.android.user.UserSettings2;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class RegistrationFragment2 extends BaseRegistrationFragment {

	/**
	 * Shared settings singleton. restoreFromUserData reads profile values from it, and setAvatar
	 * writes the resolved avatar URL back into it.
	 */
	final UserSettings2 userManager = UserSettings2.getInstance();

	private ImageView avatarImage;
	private EditText firstNameField;
	private EditText lastNameField;
	private AutoCompleteTextView emailField;
	private EditText passwordField;
	private EditText birthdayField;
	private EditText genderField;

	private Button facebookButton;
	private Button joinButton;
	private Button joinDisabledButton;

	private View passwordContainer;
	private View showPasswordToggle;
	private View birthdayHitbox;
	private View genderHitbox;

	private SimpleDatePickerDialog birthdayPicker;
	private PopupMenu genderMenu;

	/**
	 * Chosen birthday in epoch milliseconds. Null means none has been chosen yet; the birthday
	 * validator rejects that state and onSaveInstanceState skips it.
	 */
	private Long birthdayMillis;
	/**
	 * Gender code: 0 means none selected, 1 male and 2 female. getGenderCode maps these to "M",
	 * "F" or an empty string.
	 */
	private int gender = 0;

	/**
	 * Path of a photo returned by the avatar-change activity; it stays empty until one is picked.
	 */
	private String avatarFilePath = "";
	/**
	 * Set once a local photo is shown, so later setAvatar calls from user data or a request do not
	 * replace it.
	 */
	private boolean avatarFromFile = false;

	/**
	 * True once the form was prefilled from stored user data or a request. The password validator
	 * then always passes, and the password container is hidden.
	 */
	private boolean accountLinked = false;

	/**
	 * Request taken from the arguments and returned unchanged by getRegisterRequest; null when
	 * none was given.
	 */
	private RegisterUserRequest facebookRequest;

	public static RegistrationFragment2 newInstance()
	{
		RegistrationFragment2 registrationFragment = new RegistrationFragment2();
		// The empty bundle keeps getArguments non-null, since onViewCreated calls containsKey on
		// it without a check.
		registrationFragment.setArguments(new Bundle());

		return registrationFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(AppResources.LayoutIds.fragment_registration_2, container, false);
	}

	/**
	 * Filled in setupValidators in field order. validateAll iterates this list, so it must be
	 * built before any prefill path calls validateAll.
	 */
	private List<FieldValidator> validators;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		avatarImage = (ImageView) view.findViewById(AppResources.ViewIds.fragment_registration_image);

		firstNameField = (EditText) view.findViewById(AppResources.ViewIds.fragment_registration_first_name);
		lastNameField = (EditText) view.findViewById(AppResources.ViewIds.fragment_registration_last_name);
		emailField = (AutoCompleteTextView) view.findViewById(AppResources.ViewIds.fragment_registration_email);
		passwordField = (EditText) view.findViewById(AppResources.ViewIds.fragment_registration_password);
		passwordContainer = view.findViewById(AppResources.ViewIds.fragment_registration_password_container);
		showPasswordToggle = view.findViewById(AppResources.ViewIds.fragment_registration_show_password);

		birthdayField = (EditText) view.findViewById(AppResources.ViewIds.fragment_registration_birthday);
		birthdayHitbox = view.findViewById(AppResources.ViewIds.fragment_registration_birthday_hitbox);
		genderField = (EditText) view.findViewById(AppResources.ViewIds.fragment_registration_gender);
		genderHitbox = view.findViewById(AppResources.ViewIds.fragment_registration_gender_hitbox);

		facebookButton = (Button) view.findViewById(AppResources.ViewIds.fragment_registration_use_facebook);

		joinButton = (Button) view.findViewById(AppResources.ViewIds.fragment_registration_join);
		joinDisabledButton = (Button) view.findViewById(AppResources.ViewIds.fragment_registration_join_disabled);

		// The picker starts at today; the prefill and restore paths rebuild it with the stored
		// birthday.
		setupBirthdayPicker(GregorianCalendar.getInstance());
		// Must run after genderHitbox is looked up, because the popup menu anchors to it. It must
		// also run before the drag-to-open listener is taken from the menu below.
		setupGenderMenu();

		this.emailField.setAdapter(DradatroLoginFragment.createAccountAdapter(getActivity()));

		// Masking is done by the transformation method while the typeface stays at the default, so
		// this field's font matches the other inputs.
		passwordField.setTypeface(Typeface.DEFAULT);
		passwordField.setTransformationMethod(new PasswordTransformationMethod());

		// Press-and-hold reveals the password, and release or cancel masks it again. After every
		// event the caret is moved to the end so that swapping the transformation does not leave
		// it elsewhere. Returning true consumes the whole gesture.
		showPasswordToggle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					passwordField.setTransformationMethod(null);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					passwordField.setTransformationMethod(new PasswordTransformationMethod());
				}
				passwordField.setSelection(passwordField.getText().length());
				return true;
			}
		});


		// On a fresh view accountLinked is still false here; the prefill methods below hide the
		// container themselves.
		if(accountLinked) passwordContainer.setVisibility(View.GONE);

		birthdayHitbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears focus from the text fields before the dialog opens, which also triggers
				// the focused field's first-blur validation.
				hideKeyboard();
				birthdayPicker.show();
			}
		});

		genderHitbox.setOnTouchListener(genderMenu.getDragToOpenListener());
		genderHitbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				genderMenu.show();
			}
		});

		// Runs after all fields are bound and before the prefill branches below, because those
		// branches call validateAll.
		setupValidators(view);

		// The show-password toggle is visible only while the password field has text.
		passwordField.addTextChangedListener(new ClearButtonWatcher(passwordField, showPasswordToggle));

		Glide.with(this)
			.load(AppResources.DrawableRes2.img_user_add_photo)
			.transform(new CircleCrop(getActivity()))
			.into(avatarImage);

		avatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ChangeAvatarActivity.class);
				// Request code 128 is matched in onActivityResult to receive the picked photo
				// path.
				startActivityForResult(intent, 128);
			}
		});

		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registration actions are delegated to the host. Nothing happens if the fragment
				// is attached to any other activity.
				if (getActivity() != null && getActivity() instanceof RegistrationActivity)
					((RegistrationActivity) getActivity()).useFacebook();
			}
		});
		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null && getActivity() instanceof RegistrationActivity)
					((RegistrationActivity) getActivity()).join();
			}
		});

		// The "updateOnly" key acts only as a flag: its value is not read, and the profile comes
		// from the settings singleton.
		if (getArguments().containsKey("updateOnly")) {
			restoreFromUserData(getArguments());
		}

		// Runs after the user-data prefill, so when both keys are present the request's values
		// overwrite the stored ones.
		if(getArguments().containsKey("facebookRequest"))
		{
			facebookRequest = (RegisterUserRequest) getArguments().getSerializable("facebookRequest");
			String imageUrl = getArguments().getString("avatarUrl");

			fillFromRequest(facebookRequest, imageUrl);
		}
	}

	/**
	 * Binds one EditText to a validity rule and an error string. validate shows the error on the
	 * field when the rule fails and clears it when the rule passes. It returns the result so
	 * callers can combine several validators.
	 */
	private abstract static class FieldValidator
	{
		public FieldValidator(EditText view)
		{
			editText = view;
		}

		public boolean validate()
		{
			if(isValid())
			{
				editText.setError(null);
				return true;
			}
			else
			{
				editText.setError(editText.getContext().getString(getErrorMessageId()));
				return false;
			}
		}

		protected abstract boolean isValid();

		@StringRes
		protected abstract int getErrorMessageId();

		public EditText editText;

	}

	/**
	 * Re-validates its field on every text change, giving live error feedback once attached.
	 */
	private static class ValidatorWatcher implements TextWatcher
	{
		private final FieldValidator validator;

		public ValidatorWatcher(FieldValidator validator)
		{
			this.validator = validator;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(validator != null)
			{
				validator.validate();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * Shows the given view while the watched text is non-empty and hides it otherwise. The
	 * constructor applies the current text immediately, so the view starts in the right state.
	 */
	private class ClearButtonWatcher implements TextWatcher
	{
		private final View clearButton;

		public ClearButtonWatcher(EditText editText, View clearButton)
		{
			this.clearButton = clearButton;

			afterTextChanged(editText.getText());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if(clearButton != null) {
				boolean isEmpty = s.toString().length() == 0;
				clearButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
			}
		}

	}

	/**
	 * Defers validation until the field first loses focus, so untouched fields show no error. On
	 * that first blur it validates once and attaches a ValidatorWatcher, after which every edit
	 * re-validates; later focus changes only tint the icon.
	 */
	private static class ValidatingFocusListener extends FocusIconTinter
	{
		boolean pendingFirstFocus = true;
		FieldValidator validator;

		public ValidatingFocusListener(FieldValidator validator, ImageView imageView)
		{
			super(imageView);
			this.validator = validator;
		}

		public ValidatingFocusListener(FieldValidator validator)
		{
			this(validator, null);
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			super.onFocusChange(v, hasFocus);

			if(!hasFocus && pendingFirstFocus)
			{
				pendingFirstFocus = false; // now validate it and add the watcher
				validator.validate();
				validator.editText.addTextChangedListener(new ValidatorWatcher(validator));
			}
		}
	}

	/**
	 * Tints an optional icon with the theme's activated control colour while the field has focus,
	 * and with a fixed colour otherwise. With a null icon it does nothing.
	 */
	private static class FocusIconTinter implements View.OnFocusChangeListener
	{
		private final ImageView iconView;
		private int unfocusedColor;
		private int focusedColor;

		public FocusIconTinter(ImageView iconView)
		{
			this.iconView = iconView;
			if(iconView != null)
			{
				unfocusedColor = 0xff737373;

				TypedValue typedValue = new TypedValue();
				Resources.Theme theme = iconView.getContext().getTheme();
				// The attribute is resolved once at construction, so the focused colour is fixed
				// for the listener's lifetime.
				theme.resolveAttribute(AppResources.ThemeAttrs.colorControlActivated, typedValue, true);
				focusedColor = typedValue.data;
			}
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(iconView != null)
			{
				iconView.setColorFilter(hasFocus ? focusedColor : unfocusedColor);
			}
		}
	}

	private void setupValidators(View view)
	{
		validators = new ArrayList<>(5);

		FieldValidator firstNameValidator = new FieldValidator(firstNameField) {
			@Override
			protected boolean isValid() {
				// Requires at least two characters, so "A" fails and "Al" passes.
				return !TextUtils.isEmpty(editText.getText()) && editText.getText().length() >= 2;
			}

			@Override
			protected int getErrorMessageId() {
				return AppResources.StringRes2.invalid_first_name;
			}
		};
		validators.add(firstNameValidator);
		// Name fields have no icon, so this focus listener only handles validation.
		firstNameField.setOnFocusChangeListener(new ValidatingFocusListener(firstNameValidator));

		FieldValidator lastNameValidator = new FieldValidator(lastNameField) {
			@Override
			protected boolean isValid() {
				return !TextUtils.isEmpty(editText.getText()) && editText.getText().length() >= 2;
			}

			@Override
			protected int getErrorMessageId() {
				return AppResources.StringRes2.invalid_last_name;
			}
		};
		validators.add(lastNameValidator);
		lastNameField.setOnFocusChangeListener(new ValidatingFocusListener(lastNameValidator));

		FieldValidator emailValidator = new FieldValidator(emailField) {
			@Override
			protected boolean isValid() {

				// matches requires the whole text to fit the email pattern, not just a part of it.
				return ValidationPatterns.EmailPatterns.EMAIL_ADDRESS.matcher(editText.getText()).matches();
			}

			@Override
			protected int getErrorMessageId() {
				return AppResources.StringRes2.invalid_email;
			}
		};
		validators.add(emailValidator);

		// If the icon lookup returns null, FocusIconTinter skips tinting.
		emailField.setOnFocusChangeListener(new ValidatingFocusListener(emailValidator, (ImageView) view.findViewById(AppResources.ViewIds.fragment_registration_email_icon)));

		FieldValidator passwordValidator = new FieldValidator(passwordField) {
			@Override
			protected boolean isValid() {
				// Linked accounts have no visible password field, so any value passes. Otherwise
				// six characters are needed: "abcde" fails and "abcdef" passes.
				return accountLinked || editText.getText().length() >= 6;
			}

			@Override
			protected int getErrorMessageId() {
				return AppResources.StringRes2.passwords_length;
			}
		};
		validators.add(passwordValidator);

		passwordField.setOnFocusChangeListener(new ValidatingFocusListener(passwordValidator, (ImageView) view.findViewById(AppResources.ViewIds.fragment_registration_password_icon)));

		FieldValidator birthdayValidator = new FieldValidator(birthdayField) {
			@Override
			protected boolean isValid()
			{
				// A null birthday means nothing has been chosen yet, and it fails before any
				// Calendar work.
				if(birthdayMillis == null)
					return false;
				Calendar selectedDate = Calendar.getInstance();
				selectedDate.setTimeInMillis(birthdayMillis);
				Calendar beforeThisDate = Calendar.getInstance();
				// the user has to be at least 16 years old
				beforeThisDate.add( Calendar.YEAR, -16 );
				// before is strict, so the date must fall earlier than exactly sixteen years
				// before now. A zero timestamp is also rejected.
				return birthdayMillis != 0L && selectedDate.before(beforeThisDate);
			}

			@Override
			protected int getErrorMessageId() {
				return AppResources.StringRes2.wrong_birthday;
			}
		};
		validators.add(birthdayValidator);
		// Birthday and gender are filled in by code rather than typed, so their watchers are
		// attached right away instead of on first blur, and each setText re-validates them.
		birthdayField.addTextChangedListener(new ValidatorWatcher(birthdayValidator));

		FieldValidator genderValidator = new FieldValidator(genderField) {
			@Override
			protected boolean isValid() {
				return gender != 0;
			}

			@Override
			protected int getErrorMessageId() {
				return AppResources.StringRes2.please_select_gender;
			}
		};
		validators.add(genderValidator);
		genderField.addTextChangedListener(new ValidatorWatcher(genderValidator));
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// Runs only on recreation; a fresh view keeps the defaults or the prefilled values.
		if(savedInstanceState != null)
		{
			restoreState(savedInstanceState);
		}
	}

	private void setupBirthdayPicker(Calendar dateToSet)
	{
		// Skips building when the activity is gone, leaving the previous picker, if any, in place.
		if(getActivity() == null || getActivity().isFinishing())
		{
			return;
		}

		// latest selectable birthday: 16 years ago
		Calendar beforeThisDate = GregorianCalendar.getInstance();
		beforeThisDate.add( Calendar.YEAR, -16 );

		birthdayPicker = new SimpleDatePickerDialog(getActivity(), this, dateToSet, AppResources.StringRes2.settings_birthday);
		// Caps the selectable date at sixteen years ago, the same limit the birthday validator
		// checks.
		birthdayPicker.getDatePicker().setMaxDate(beforeThisDate.getTimeInMillis());
	}

	private void setupGenderMenu()
	{
		genderMenu = new PopupMenu(getActivity(), genderHitbox);
		genderMenu.inflate(AppResources.MenuIds.menu_gender);
		genderMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Any item other than the male entry counts as female (2).
				if(item.getItemId() == AppResources.ViewIds.menu_gender_male)
				{
					gender = 1;
				}
				else
				{
					gender = 2;
				}

				// gender is set before the text so that the ValidatorWatcher triggered by setText
				// sees the new value.
				genderField.setText(item.getTitle());

				return true;
			}
		});
	}

	/**
	 * Receives the date chosen in the picker, which was given this fragment when built.
	 * Calendar.set changes only year, month and day, so the stored millis carry the current time
	 * of day.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar selectedDate = Calendar.getInstance();
		selectedDate.set(year, monthOfYear, dayOfMonth);
		this.birthdayMillis = selectedDate.getTimeInMillis();
		// birthdayMillis is assigned first because the text change re-runs the birthday validator.
		updateBirthdayText();
	}

	private void updateBirthdayText()
	{
		// Formats the date with year and abbreviated month in the device locale. birthdayMillis
		// must be non-null here, because the Long is unboxed.
		birthdayField.setText(DateUtils.formatDateTime(getActivity(), birthdayMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
	}

	@Override
	public String getFirstName3() {
		return firstNameField.getText().toString();
	}

	@Override
	public String getLastName3() {
		return lastNameField.getText().toString();
	}

	@Override
	public String getEmail() {
		return emailField.getText().toString();
	}

	@Override
	public String getPassword() {
		return passwordField.getText().toString();
	}

	@Override
	public long getBirthdayMillis() {
		// Unboxes the Long, so callers should read it only after validateAll has passed, which
		// guarantees a birthday was chosen.
		return birthdayMillis;
	}

	@Override
	public String getGenderCode() {
		if(gender == 1)
		{
			return "M";
		}
		else if(gender == 2)
		{
			return "F";
		}

		return "";
	}

	@Override
	public String getAvatarFilePath() {
		return avatarFilePath;
	}

	@Override
	public boolean validateAll() {
		boolean isValid = true;
		for(FieldValidator validator : validators)
		{
			// &= does not short-circuit, so every validator runs and shows its own error. With an
			// invalid first name and an invalid email, both fields get errors and the result is
			// false.
			isValid &= validator.validate();
		}

		return isValid;
	}

	private void restoreFromUserData(Bundle args)
	{
		// Guards against a missing or empty bundle; onViewCreated calls this only when the
		// "updateOnly" key exists.
		if(args == null || args.isEmpty())
		{
			return;
		}
		facebookButton.setVisibility(View.GONE);

		accountLinked = true;
		passwordContainer.setVisibility(View.GONE);

		emailField.setText(userManager.email.get());
		// Email editing is disabled when the stored address contains the proxy-mail host string.
		emailField.setEnabled(!userManager.email.get().toString().contains("proxymail.facebook.com"));
		firstNameField.setText(userManager.firstName.get());
		lastNameField.setText(userManager.lastName.get());

		// A stored gender other than M or F leaves gender at 0, so its validator fails.
		String gender = userManager.gender.get();
		if (gender.equalsIgnoreCase("M")) {
			this.gender = 1;
			genderField.setText(AppResources.StringRes2.settings_male);
		} else if (gender.equalsIgnoreCase("F")) {
			this.gender = 2;
			genderField.setText(AppResources.StringRes2.settings_female);
		}

		// The Long stays null when no birthdate is stored, and then the else branch below
		// requests focus on the birthday field.
		birthdayMillis = userManager.hasBirthday.get() ? userManager.birthdate.get().getTimeInMillis() : null;

		Calendar dateToSet = GregorianCalendar.getInstance();
		if (birthdayMillis != null) {
			dateToSet.setTimeInMillis(birthdayMillis);
			updateBirthdayText();
		} else if (userManager.email.get() != null) {
			birthdayField.setFocusableInTouchMode(true);
			birthdayField.requestFocus();
		}

		// Rebuilt so the picker opens on the stored birthday, or on today when there is none.
		setupBirthdayPicker(dateToSet);

		setAvatar(userManager.avatarUrl.get());

		// Shows errors at once for any prefilled value that fails and for any required field still
		// empty.
		validateAll();
	}

	@Override
	public void fillFromRequest(RegisterUserRequest request, String avatarUrl){
		facebookButton.setVisibility(View.GONE);

		accountLinked = true;
		passwordContainer.setVisibility(View.GONE);

		firstNameField.setText(request.getUserData().getFirstName());
		lastNameField.setText(request.getUserData().getLastName());

		String gender = request.getUserData().getGender().toLowerCase();
		if (gender.equalsIgnoreCase("M")) {
			this.gender = 1;
			genderField.setText(AppResources.StringRes2.settings_male);
		} else if (gender.equalsIgnoreCase("F")) {
			this.gender = 2;
			genderField.setText(AppResources.StringRes2.settings_female);
		}

		// The request's birthday may be null; then no text is set and the picker starts at today.
		birthdayMillis = request.getUserData().getBirthday();

		// A missing email gets focus so the user fills it in first.
		if(!TextUtils.isEmpty(request.getEmail())) {
			emailField.setText(request.getEmail());
		} else {
			emailField.setFocusableInTouchMode(true);
			emailField.requestFocus();
		}

		Calendar dateToSet = GregorianCalendar.getInstance();
		if (birthdayMillis != null) {
			dateToSet.setTimeInMillis(birthdayMillis);
			updateBirthdayText();
		}

		setupBirthdayPicker(dateToSet);

		// Ignored if a local photo was already picked.
		setAvatar(avatarUrl);

		validateAll();
	}

	@Override
	public RegisterUserRequest getRegisterRequest() {
		return facebookRequest;
	}

	public void hideKeyboard()
	{
		Activity activity = getActivity();
		if(activity == null || activity.isFinishing())
		{
			return;
		}

		// Clearing focus fires the first-blur validation of whichever text field was focused.
		firstNameField.clearFocus();
		lastNameField.clearFocus();
		emailField.clearFocus();
		passwordField.clearFocus();

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Any view's window token identifies the window; the first-name field's token is used
		// here.
		imm.hideSoftInputFromWindow(firstNameField.getWindowToken(), 0);
	}

	private void setAvatar(String avatar)
	{
		if(avatarFromFile)
		{
			return;
		}
		if(TextUtils.isEmpty(avatar))
		{
			showDefaultAvatar();
		}
		else
		{
			if(avatar.startsWith("/"))
				avatar = "file://"+avatar;
			userManager.avatarUrl.set(avatar);
			loadAvatarFromUrl(avatar);
		}
	}

	private void showDefaultAvatar()
	{
		// Any gender other than 1, including none, shows the female default image.
		@DrawableRes int drawable = gender == 1 ? AppResources.DrawableRes2.img_user_male : AppResources.DrawableRes2.img_user_female;

		Glide.with(this)
			.load(drawable)
			.transform(new CircleCrop(getActivity()))
			.into(avatarImage);
	}

	private void loadAvatarFromUrl(String url)
	{
		Glide.with(this)
			.load(url)
			.transform(new CircleCrop(getActivity()))
			.into(avatarImage);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("avatarFilePath", avatarFilePath);
		outState.putInt("gender", gender);
		// Written only when a birthday was chosen, so restoreState can tell "none" from a real
		// value through containsKey.
		if(birthdayMillis != null)
		{
			outState.putLong("birthdayMillis", birthdayMillis);
		}
	}

	private void restoreState(Bundle savedInstanceState)
	{
		avatarFilePath = savedInstanceState.getString("avatarFilePath");
		gender = savedInstanceState.getInt("gender");
		if(savedInstanceState.containsKey("birthdayMillis"))
		{
			birthdayMillis = savedInstanceState.getLong("birthdayMillis");
		}

		// A restored photo path sets avatarFromFile, so later URL avatars do not replace it.
		if(!CommonUtils2.isNullOrEmpty(avatarFilePath))
		{
			avatarFromFile = true;
			loadAvatarFromUrl(avatarFilePath);
		}

		if(gender == 1)
		{
			genderField.setText(AppResources.StringRes2.settings_male);
		}
		else if(gender == 2)
		{
			genderField.setText(AppResources.StringRes2.settings_female);
		}

		// Rebuilding the picker makes it open at the restored date, and updateBirthdayText re-runs
		// the birthday validator through its watcher.
		if(birthdayMillis != null)
		{
			Calendar dateToSet = GregorianCalendar.getInstance();
			dateToSet.setTimeInMillis(birthdayMillis);
			setupBirthdayPicker(dateToSet);
			updateBirthdayText();
		}

		// Re-checks the restored state at once, so errors appear on every invalid field after
		// recreation.
		validateAll();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the current avatar unchanged.
		if(resultCode != Activity.RESULT_OK)
		{
			return;
		}
		switch (requestCode) {
			case 128: {
				String filePath = data.getStringExtra("photoPath");
				File imageFile = new File(filePath);
				// A path to a missing file is ignored. Otherwise the photo is shown and blocks URL
				// avatars from replacing it.
				if (imageFile.exists()) {
					avatarFromFile = true;
					avatarFilePath = filePath;
					loadAvatarFromUrl(filePath);
				}
				break;
			}
		}
	}

}
