/*
 * Runs a sign-up or profile-edit form that collects first and last name, email, password,
 * birthday, gender and an avatar picture. onCreateView binds the widgets. It then pre-fills them
 * from the stored user settings when the arguments hold "updateOnly", or from a serialized
 * RegisterUserRequest under "facebookRequest". Last, it reapplies saved instance state, so values
 * saved before recreation win over both pre-fills. The nullable male flag, birthdayMillis and
 * avatarFilePath are shared by the click handlers, the save and restore code, validate() and the
 * overridden getters that hand the entered values to the base class.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dradatro.android.circle.CircleCrop;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.activities.ChangeAvatarActivity;
import com.dradatro.android.common.util.CommonUtils2;
import com.dradatro.android.common.util.ValidationPatterns;
import com.dradatro.android.user.UserSettings2;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import com.dradatro.android.common.termsofservice.TermsOfServiceActivity;
import android.graphics.drawable.BitmapDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * validate() puts an error on each field that fails and returns true only when every check passes.
 * The getters return the raw widget contents, whether or not they have been validated.
 */
public class RegistrationFragment extends BaseRegistrationFragment {

    private EditText firstName;
    private EditText lastName;
    private AutoCompleteTextView email;
    private EditText password;
    /**
     * Package-private so that AvatarLoadingListener can set its drawable directly.
     */
    ImageView avatarImage;
    private TextView birthdayText;
    private FrameLayout maleContainer, femaleContainer;
    private TextView maleText, femaleText;

    private ViewGroup emailLayout;
    private ViewGroup passwordLayout;
    private ViewGroup birthdayLayout;

    /**
     * Set only when the arguments carry "facebookRequest"; otherwise it stays null. The gender
     * click handlers in bindGenderViews test it to decide whether to call applyAvatar.
     */
    private RegisterUserRequest registerRequest;

    /**
     * Both icons are mutated in bindGenderViews, so the color filters set by updateGenderColors
     * change only these instances and not other users of the same resource.
     */
    private Drawable maleIcon, femaleIcon;
    private int genderOffColor;
    private int maleColor;
    private int femaleColor;

    private ImageView showPasswordToggle;

    private View passwordContainer;
    /**
     * Rebuilt by initBirthdayPicker whenever a birthday becomes known, so the dialog opens on that
     * date instead of today.
     */
    SimpleDatePickerDialog birthdayPicker;

    /**
     * Attaches an empty Bundle so that getArguments() is non-null in onCreateView, where its
     * containsKey calls would otherwise fail.
     */
    static final public RegistrationFragment newInstance() {
        RegistrationFragment regfrag = new RegistrationFragment();

        Bundle args = new Bundle();
        regfrag.setArguments(args);

        return regfrag;
    }

    final UserSettings2 userData = UserSettings2.getInstance();

    /**
     * Tri-state gender: null means none chosen, true is "M", false is "F". It drives the label
     * colors, the default avatar, getGender2, the saved state and the gender check in validate.
     */
    Boolean male = null;
    /**
     * Once true, applyAvatar ignores every URL, so a photo the user picked or that was restored is
     * never replaced by a stored or default image.
     */
    private boolean avatarSelected = false;
    private boolean genderMissing;
    /**
     * Null until a date is known from a pre-fill, restored state or the picker;
     * onSaveInstanceState writes it only when it is non-null.
     */
    private Long birthdayMillis = null;
    String avatarFilePath = "";
    /**
     * True after either pre-fill path. It hides the password row and skips the password-length
     * check in validate.
     */
    private boolean prefilled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(AppResources.LayoutIds.fragment_registration_1, container, false);

        avatarImage = (ImageView) rootView.findViewById(AppResources.ViewIds.fragment_registration_image);
        firstName = (EditText) rootView.findViewById(AppResources.ViewIds.fragment_registration_first_name);
        lastName = (EditText) rootView.findViewById(AppResources.ViewIds.fragment_registration_last_name);

        email = (AutoCompleteTextView) rootView.findViewById(AppResources.ViewIds.fragment_registration_email);
        password = (EditText) rootView.findViewById(AppResources.ViewIds.fragment_registration_password);
        passwordContainer = rootView.findViewById(AppResources.ViewIds.fragment_registration_password_container);

        birthdayText = (TextView) rootView.findViewById(AppResources.ViewIds.fragment_registration_birthday);
        showPasswordToggle = (ImageView) rootView.findViewById(AppResources.ViewIds.fragment_registration_show_password);

        emailLayout = (ViewGroup) rootView.findViewById(AppResources.ViewIds.fragment_registration_email_layout);
        passwordLayout = (ViewGroup) rootView.findViewById(AppResources.ViewIds.fragment_registration_password_layout);
        birthdayLayout = (ViewGroup) rootView.findViewById(AppResources.ViewIds.fragment_registration_birthday_layout);

        // Each watcher removes the field's error as soon as its text changes, so errors from
        // validate disappear while the user types.
        firstName.addTextChangedListener(new ErrorClearingWatcher(firstName));
        lastName.addTextChangedListener(new ErrorClearingWatcher(lastName));
        email.addTextChangedListener(new ErrorClearingWatcher(email));
        password.addTextChangedListener(new ErrorClearingWatcher(password));

        email.setAdapter(DradatroLoginFragment.createAccountAdapter(getActivity()));

        // Keeps the password in the default font and masks it with dots, independent of what the
        // layout's input type would choose.
        password.setTypeface(Typeface.DEFAULT);
        password.setTransformationMethod(new PasswordTransformationMethod());

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i = new Intent(getActivity(), ChangeAvatarActivity.class);
                // Request code 128 is the one onActivityResult handles; ChangePhotoClickListener
                // uses the same code.
                startActivityForResult(i, 128);
            }
        });

        // Creates the picker on today's date so the birthday row works before any pre-fill; the
        // pre-fill and restore paths create it again.
        initBirthdayPicker(new GregorianCalendar());
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdayPicker.show();
            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email.requestFocus();
            }
        });

        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.requestFocus();
            }
        });

        // A press shows the plain password and a release masks it again. The cursor position is
        // read first and set back afterwards because swapping the transformation method moves the
        // selection. Returning false leaves the event to the view's own handling.
        showPasswordToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int cursor = password.getSelectionStart();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        password.setTransformationMethod(null);
                        break;
                    case MotionEvent.ACTION_UP:
                        password.setTransformationMethod(new PasswordTransformationMethod());
                        break;
                }
                password.setSelection(cursor);
                return false;
            }
        });

        bindGenderViews(rootView);


        // Edit mode: copies the profile from the UserSettings2 singleton into the form.
        if (getArguments().containsKey("updateOnly")) {
            fillFromBundle(getArguments());
        }

        // The request's own values are applied on top of anything filled in just before.
        if (getArguments().containsKey("facebookRequest")) {
            registerRequest = (RegisterUserRequest) getArguments().getSerializable("facebookRequest");
            final String avatarUrl = getArguments().getString("avatarUrl");
            fillFromRequest(registerRequest, avatarUrl);
        }

        // Runs last, so state saved before recreation, such as a gender chosen before a rotation,
        // overrides both pre-fills.
        restoreState(savedInstanceState);

        return rootView;
    }

    /**
     * Caps the selectable date at the current moment minus 16 years. For example, on day D of year
     * Y the latest pickable birthday is day D of year Y−16. The fragment itself is the date
     * listener, so the choice arrives in onDateSet.
     */
    private void initBirthdayPicker(Calendar cal) {
        final Calendar maxBirthDate = GregorianCalendar.getInstance();
        maxBirthDate.add(Calendar.YEAR, -16);

        birthdayPicker = new SimpleDatePickerDialog(getActivity(), this, cal, AppResources.StringRes2.settings_birthday);
        birthdayPicker.getDatePicker().setMaxDate(maxBirthDate.getTimeInMillis());
    }

    @Override
    public void fillFromRequest(RegisterUserRequest request, String avatarUrl) {
        // Marks the form as pre-filled; the password row is hidden and, in validate, not required.
        prefilled = true;
        passwordContainer.setVisibility(View.GONE);

        firstName.setText(request.getUserData().getFirstName());
        lastName.setText(request.getUserData().getLastName());

        // The gender is lower-cased and then compared without case. Any value other than m or f
        // leaves male as it was, which is null on a first fill.
        final String gen = request.getUserData().getGender().toLowerCase();
        if (gen.equalsIgnoreCase("M")) {
            male = true;
        } else if (gen.equalsIgnoreCase("F")) {
            male = false;
        }

        birthdayMillis = request.getUserData().getBirthday();

        // With no email in the request, focus goes to the email field so the user can type one.
        if (!TextUtils.isEmpty(request.getEmail())) {
            email.setText(request.getEmail());
        } else {
            email.setFocusableInTouchMode(true);
            email.requestFocus();
        }
        final Calendar cal = GregorianCalendar.getInstance();
        // A known birthday is shown and becomes the picker's start date. Otherwise, when the
        // request's email is non-null, focus moves to the birthday row.
        if (birthdayMillis != null) {
            cal.setTimeInMillis(birthdayMillis);
            updateBirthdayText();
        } else if (request.getEmail() != null) {
            birthdayText.setFocusableInTouchMode(true);
            birthdayText.requestFocus();
        }

        initBirthdayPicker(cal);
        // Loads the request's avatar, or the gender default when the URL is empty, unless the user
        // already picked a photo.
        applyAvatar(avatarUrl);

        updateGenderColors();
    }

    private void fillFromBundle(Bundle args) {
        if (args == null || args.isEmpty()) {
            return;
        }

        prefilled = true;
        passwordContainer.setVisibility(View.GONE);

        email.setText(userData.email.get());
        // The field is disabled when the stored address contains the proxy-mail domain string, so
        // such an address cannot be edited here.
        email.setEnabled(!userData.email.get().toString().contains("proxymail.facebook.com"));
        firstName.setText(userData.firstName.get());
        lastName.setText(userData.lastName.get());

        male = userData.isMale();
        // Takes the time straight from the stored birthdate Calendar.
        birthdayMillis = userData.birthdate.get().getTimeInMillis();
        final Calendar cal = GregorianCalendar.getInstance();
        if (birthdayMillis != null) {
            cal.setTimeInMillis(birthdayMillis);
            updateBirthdayText();
        } else if (userData.email.get() != null) {
            birthdayText.setFocusableInTouchMode(true);
            birthdayText.requestFocus();
        }

        initBirthdayPicker(cal);

        // The stored URL goes through applyAvatar, which turns absolute paths into file URIs and
        // writes the result back to the settings.
        applyAvatar(userData.avatarUrl.get());

        updateGenderColors();
    }

    /**
     * Does nothing on first creation, when no saved state exists.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // onSaveInstanceState falls back to the stored avatar URL when no file was picked, so this
        // value may be a URL rather than a file path.
        avatarFilePath = savedInstanceState.getString("avatarFilePath");

        // set the gender
        final String sg = savedInstanceState.getString("gender");
        // A gender saved as "" matches neither branch, which keeps whatever the pre-fill set.
        if (sg != null && sg.equalsIgnoreCase("M")) {
            male = true;
        } else if (sg != null && sg.equalsIgnoreCase("F")) {
            male = false;
        }

        // A non-empty restored path counts as a user choice, so later applyAvatar calls keep it.
        if (!CommonUtils2.isNullOrEmpty(avatarFilePath)) {
            avatarSelected = true;
            loadAvatar(avatarFilePath);
        } else {
            loadDefaultAvatar();
        }

        updateGenderColors();

        // The key exists only if birthdayMillis was non-null when the state was saved.
        if (savedInstanceState.containsKey("birthdayMillis")) {
            birthdayMillis = savedInstanceState.getLong("birthdayMillis");
            final Calendar cal = GregorianCalendar.getInstance();
            if (birthdayMillis != null) {
                cal.setTimeInMillis(birthdayMillis);
            }
            initBirthdayPicker(cal);
            updateBirthdayText();
        }
    }

    private void applyAvatar(String avatarUrl) {
        if (avatarSelected) return;

        if (TextUtils.isEmpty(avatarUrl)) {
            loadDefaultAvatar();
        } else {
            if (avatarUrl.startsWith("/")) {
                avatarUrl = "file://" + avatarUrl;
            }
            userData.avatarUrl.set(avatarUrl);
            loadAvatar(avatarUrl);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Turns the tri-state flag into "M", "F" or "" for none; restoreState reads it back the
        // same way.
        String gen = "";
        if (male != null && male)
            gen = "M";
        else if (male != null && !male)
            gen = "F";

        // Saves the picked file path, or else the stored avatar URL, under the single key
        // "avatarFilePath".
        outState.putString("avatarFilePath", TextUtils.isEmpty(avatarFilePath) ? userData.avatarUrl.get() : avatarFilePath);
        outState.putString("gender", gen);

        if (birthdayMillis != null) {
            outState.putLong("birthdayMillis", birthdayMillis);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results leave the current avatar unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 128:
                final String photoPath = data.getStringExtra("photoPath");
                final File photoPathFile = new File(photoPath);
                // The path is accepted only if the file exists. It then becomes the avatar that is
                // loaded, saved and returned by getAvatarFilePath.
                if (photoPathFile.exists()) {
                    avatarSelected = true;
                    avatarFilePath = photoPath;
                    loadAvatar(photoPath);
                }
                break;
        }
    }

    /**
     * Looks up the gender views, prepares mutable icons and the three colors, and wires the two
     * selectors. It must run before any call to updateGenderColors, because that method uses these
     * fields.
     */
    private void bindGenderViews(View v) {
        maleContainer = (FrameLayout) v.findViewById(AppResources.ViewIds.fragment_registration_male);
        femaleContainer = (FrameLayout) v.findViewById(AppResources.ViewIds.fragment_registration_female);
        maleText = (TextView) v.findViewById(AppResources.ViewIds.fragment_registration_male_text);
        femaleText = (TextView) v.findViewById(AppResources.ViewIds.fragment_registration_female_text);

        maleIcon = getResources().getDrawable(AppResources.DrawableRes2.ic_register_male);
        femaleIcon = getResources().getDrawable(AppResources.DrawableRes2.ic_register_female);
        maleIcon.mutate();
        femaleIcon.mutate();

        genderOffColor = getResources().getColor(AppResources.ColorRes2.gender_off);
        maleColor = getResources().getColor(AppResources.ColorRes2.gender_male);
        femaleColor = getResources().getColor(AppResources.ColorRes2.gender_female);

        // Selecting male recolors the labels. On the request path with no stored avatar URL, it
        // asks applyAvatar for the default. Any time nothing was picked and no URL is stored, it
        // shows the male placeholder.
        maleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                male = true;
                updateGenderColors();
                if (TextUtils.isEmpty(userData.avatarUrl.get()) && registerRequest != null) {
                    applyAvatar(null);
                }

                if (!avatarSelected && TextUtils.isEmpty(userData.avatarUrl.get())) {
                    loadDefaultAvatar();
                }
            }
        });
        // Mirrors the male handler with male set to false, so the female placeholder is shown
        // instead.
        femaleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                male = false;
                updateGenderColors();
                if (TextUtils.isEmpty(userData.avatarUrl.get()) && registerRequest != null) {
                    applyAvatar(null);
                }

                if (!avatarSelected && TextUtils.isEmpty(userData.avatarUrl.get())) {
                    loadDefaultAvatar();
                }
            }
        });

        // At bind time male is still null, so both selectors start in the off color.
        updateGenderColors();
    }

    /**
     * The female placeholder is used only when male is exactly false; null and true both give the
     * male image. Both are loaded through Glide and cut to a circle.
     */
    private void loadDefaultAvatar() {
        if ((male != null && !male)) {
            final int placeholder = AppResources.DrawableRes2.img_user_female;
            Glide.with(this)
                    .load(placeholder)
                    .transform(
                            new BitmapTransformation[]{new CircleCrop(getActivity())}
                    )
                    .into(avatarImage);
        } else {
            final int placeholder = AppResources.DrawableRes2.img_user_male;
            Glide.with(this)
                    .load(placeholder)
                    .transform(
                            new BitmapTransformation[]{new CircleCrop(getActivity())}
                    )
                    .into(avatarImage);
        }
    }

    /**
     * Loads a file path or URL with the same circle crop; an empty value falls back to the gender
     * placeholder.
     */
    private void loadAvatar(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            Glide.with(this)
                    .load(filePath)
                    .transform(
                            new BitmapTransformation[]{new CircleCrop(getActivity())}
                    )
                    .into(avatarImage);
        } else {
            loadDefaultAvatar();
        }
    }

    /**
     * SRC_ATOP tints only the icon's opaque pixels. The icons are set on the labels again at the
     * end so the text views show the newly tinted drawables.
     */
    void updateGenderColors() {
        if (male == null) {
            maleText.setTextColor(genderOffColor);
            femaleText.setTextColor(genderOffColor);
            maleIcon.setColorFilter(genderOffColor, PorterDuff.Mode.SRC_ATOP);
            femaleIcon.setColorFilter(genderOffColor, PorterDuff.Mode.SRC_ATOP);
        } else if (male) {
            maleText.setTextColor(maleColor);
            femaleText.setTextColor(genderOffColor);
            maleIcon.setColorFilter(maleColor, PorterDuff.Mode.SRC_ATOP);
            femaleIcon.setColorFilter(genderOffColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            maleText.setTextColor(genderOffColor);
            femaleText.setTextColor(femaleColor);
            maleIcon.setColorFilter(genderOffColor, PorterDuff.Mode.SRC_ATOP);
            femaleIcon.setColorFilter(femaleColor, PorterDuff.Mode.SRC_ATOP);
        }

        maleText.setCompoundDrawablesWithIntrinsicBounds(maleIcon, null, null, null);
        femaleText.setCompoundDrawablesWithIntrinsicBounds(femaleIcon, null, null, null);
    }

    /**
     * Shows the date with day, abbreviated month and year in the device's locale. The checks skip
     * the update when no activity is attached or it is finishing, and when the view or the date is
     * missing.
     */
    private void updateBirthdayText() {
        // check if the fragment is still attached to a live activity
        if (getActivity() != null && !getActivity().isFinishing() && birthdayText != null && birthdayMillis != null) {
            birthdayText.setText(DateUtils.formatDateTime(getActivity(), birthdayMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
        }
    }

    /**
     * The picker's month is zero-based, as in Calendar, so it can be passed on unchanged.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int yyyy, int mm, int dd) {
        Calendar cal = GregorianCalendar.getInstance();
        // cal.set changes only year, month and day and keeps the current time of day, so the
        // stored millis include the current hour and minute.
        cal.set(yyyy, mm, dd);
        birthdayMillis = cal.getTimeInMillis();
        updateBirthdayText();
        // Clears the error set by validate when no birthday was chosen.
        birthdayText.setError(null);
    }

    @Override
    public String getFirstName2() {
        return firstName.getText().toString();
    }

    @Override
    public String getLastName2() {
        return lastName.getText().toString();
    }

    /**
     * Returns "" when no gender has been chosen.
     */
    @Override
    public String getGender2() {
        if (male != null) {
            return male ? "M" : "F";
        } else {
            return "";
        }
    }

    @Override
    public String getEmail() {
        return email.getText().toString();
    }

    @Override
    public String getPassword() {
        return password.getText().toString();
    }

    @Override
    public long getBirthdayMillis() {
        return birthdayMillis;
    }

    @Override
    public String getAvatarFilePath() {
        return avatarFilePath;
    }

    /**
     * Every field check runs, so all invalid fields are marked in one pass. The gender toast
     * appears only when the text fields passed. A null birthday adds an error and a toast and
     * keeps the result false. Otherwise the date must be at least 16 years in the past. The result
     * is true only if every earlier check passed as well.
     */
    @Override
    public boolean validate() {
        boolean valid = false;
        boolean ok = true;

        // Names need at least two characters; "A" fails and "Al" passes.
        if (TextUtils.isEmpty(firstName.getText()) || firstName.getText().length() < 2) {
            firstName.setError(getString(AppResources.StringRes2.invalid_first_name));
            ok = false;
        }

        if (TextUtils.isEmpty(lastName.getText()) || lastName.getText().length() < 2) {
            lastName.setError(getString(AppResources.StringRes2.invalid_last_name));
            ok = false;
        }

        if (!ValidationPatterns.EmailPatterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {
            email.setError(getString(AppResources.StringRes2.invalid_email));
            ok = false;
        }

        // The six-character minimum applies only to new accounts, since pre-filled forms hide the
        // password.
        if (!prefilled && password.getText().length() < 6) {
            password.setError(getString(AppResources.StringRes2.passwords_length));
            ok = false;
        }

        // Sets genderMissing when this toast is shown and clears it in every other case, including
        // when earlier checks failed.
        if (ok && male == null) { // do this only if everything is ok, we dont want to show a toast each time
            Toast.makeText(getActivity(), AppResources.StringRes2.please_select_gender, Toast.LENGTH_LONG).show();
            genderMissing = true;
            ok = false;
        } else {
            genderMissing = false;
        }

        if (birthdayMillis == null) {
            birthdayText.setError(getString(AppResources.StringRes2.wrong_birthday));
            Toast.makeText(getActivity(), AppResources.StringRes2.wrong_birthday, Toast.LENGTH_LONG).show();
        } else {
            Calendar setBirthday = Calendar.getInstance();
            setBirthday.setTimeInMillis(birthdayMillis);
            Calendar needBirthday = Calendar.getInstance();
            needBirthday.add(Calendar.YEAR, -16);
            // A birthday 15 years ago lies after the cutoff and fails. A value of 0 fails too. The
            // toast is shown only when everything else passed; otherwise valid just takes the
            // already false ok.
            if (ok && (birthdayMillis == 0 || setBirthday.after(needBirthday))) {
                Toast.makeText(getActivity(), AppResources.StringRes2.wrong_birthday, Toast.LENGTH_LONG).show();
            } else {
                valid = ok;
            }
        }

        return valid;
    }

    @Override
    public RegisterUserRequest getRegisterRequest() {
        return registerRequest;
    }

    /**
     * Clears the error of the one field it was created for after every edit of that field.
     */
    private class ErrorClearingWatcher implements TextWatcher {
        private final EditText editText;

        public ErrorClearingWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            editText.setError(null);
        }
    }

    /**
     * Opens TermsOfServiceActivity from the fragment's activity.
     */
    static class TermsOfServiceClickListener
      implements View.OnClickListener
    {
      final RegistrationFragment fragment;

      TermsOfServiceClickListener(RegistrationFragment fragment)
      {
        this.fragment = fragment;
      }

      public void onClick(View view)
      {
        Intent intent = new Intent(this.fragment.getActivity(), TermsOfServiceActivity.class);
        this.fragment.startActivity(intent);
      }
    }

    /**
     * Starts ChangeAvatarActivity with request code 128, so its result is handled by
     * onActivityResult like the inline avatar click.
     */
    static class ChangePhotoClickListener
      implements View.OnClickListener
    {
      final RegistrationFragment fragment;

      ChangePhotoClickListener(RegistrationFragment fragment)
      {
        this.fragment = fragment;
      }

      public void onClick(View view)
      {
        Intent changePhotoIntent = new Intent(this.fragment.getActivity(), ChangeAvatarActivity.class);
        this.fragment.startActivityForResult(changePhotoIntent, 128);
      }
    }

    /**
     * Shows the birthday dialog. The fragment's birthdayPicker must have been built by
     * initBirthdayPicker first.
     */
    static class BirthdayClickListener
      implements View.OnClickListener
    {
      final RegistrationFragment fragment;

      BirthdayClickListener(RegistrationFragment fragment)
      {
        this.fragment = fragment;
      }

      public void onClick(View view)
      {
        this.fragment.birthdayPicker.show();
      }
    }

    // Shows the avatar from the disc cache once it has been loaded
    static class AvatarLoadingListener extends SimpleImageLoadingListener
    {
      final RegistrationFragment fragment;

      AvatarLoadingListener(RegistrationFragment fragment)
      {
        this.fragment = fragment;
      }

      /**
       * Looks up the cached file for the URI in the ImageLoader disc cache. Only when the file
       * exists does it store its absolute path in avatarFilePath, which getAvatarFilePath and the
       * saved state then use.
       */
      public final void a(String imageUri)
      {
        File cachedFile = DiscCacheUtil.findInCache(imageUri, ImageLoader.getInstance().getDiscCache());
        if ((cachedFile != null) && (cachedFile.exists()))
        {
          this.fragment.avatarFilePath = cachedFile.getAbsolutePath();
          this.fragment.avatarImage.setImageDrawable(new BitmapDrawable(this.fragment.getResources(), this.fragment.avatarFilePath));
        }
      }
    }

    /**
     * Sets male to true and recolors. Unlike the inline handler in bindGenderViews, it never
     * touches the avatar.
     */
    static class MaleClickListener
      implements View.OnClickListener
    {
      final RegistrationFragment fragment;

      MaleClickListener(RegistrationFragment fragment)
      {
        this.fragment = fragment;
      }

      public void onClick(View view)
      {
        this.fragment.male = Boolean.valueOf(true);
        this.fragment.updateGenderColors();
      }
    }

    /**
     * Sets male to false and recolors, with no avatar changes.
     */
    static class FemaleClickListener
      implements View.OnClickListener
    {
      final RegistrationFragment fragment;

      FemaleClickListener(RegistrationFragment fragment)
      {
        this.fragment = fragment;
      }

      public void onClick(View view)
      {
        this.fragment.male = Boolean.valueOf(false);
        this.fragment.updateGenderColors();
      }
    }
}
