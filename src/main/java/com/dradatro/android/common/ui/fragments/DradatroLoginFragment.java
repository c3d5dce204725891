/*
 * Shows an email-and-password form whose main button either logs in or asks for a password reset,
 * depending on a mode flag, and passes the typed values to the host activity through
 * LoginCallbacks. onAttach requires the activity to implement LoginCallbacks and onDetach drops
 * it, so each submit path checks the callbacks for null first. onCreateView finds the views and
 * wires every listener. enterForgotPasswordMode and exitForgotPasswordMode flip the shared
 * inForgotPasswordMode flag, which the login button, the forgot button and handleBackPressed read
 * to choose their action. The mode methods and hideKeyboard use views that onCreateView assigns,
 * so they must run after it.
 */
package com.dradatro.android.common.ui.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.AppResources.StringRes;
import com.dradatro.android.common.AppResources.ViewIds;
import com.dradatro.android.common.ui.helpers.AndroidVersionUtils;
import com.dradatro.android.common.util.ValidationPatterns;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;

public class DradatroLoginFragment extends Fragment
{
	/**
	 * Implemented by the host activity; onAttach throws ClassCastException when it is not.
	 */
	public interface LoginCallbacks
	{
		/**
		 * Called from the login button after both fields pass validation, and from the password
		 * field's Done action without those checks.
		 */
		public void onLoginSubmit( String username, String password );

		/**
		 * Called only from the login button in forgot-password mode, and only with text that
		 * passes isValidEmail.
		 */
		public void onForgotPasswordSubmit( String username );
	}

	public static DradatroLoginFragment newInstance()
	{
		return new DradatroLoginFragment();
	}

	/**
	 * Lists the device accounts of type com.google by name, for the email field's autocomplete
	 * dropdown; with no such accounts the adapter is empty.
	 */
	public static ArrayAdapter<String> createAccountAdapter( Context context )
	{
		Account[] accounts = AccountManager.get( context ).getAccountsByType( "com.google" );
		String[] accountStrings = new String[accounts.length];

		for ( int i = 0; i < accounts.length; i++ )
		{
			accountStrings[i] = accounts[i].name;
		}

		return new ArrayAdapter<String>( context, android.R.layout.simple_dropdown_item_1line, accountStrings );
	}

	private AutoCompleteTextView emailField;

	private EditText passwordField;

	private Button loginButton;

	private Button forgotPasswordButton;

	/**
	 * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
	 */
	private LoginCallbacks callbacks;

	/**
	 * False means login mode and true means password-reset mode; the mode methods write it, and
	 * the buttons, handleBackPressed and trackLoginScreen read it.
	 */
	private boolean inForgotPasswordMode = false;

	/**
	 * May be null when the layout has no such view; every use below checks for that.
	 */
	View showPasswordButton;

	/**
	 * The layout must contain the email, password, forgot and login button ids, because
	 * onCreateView casts and uses them without null checks.
	 */
	public int getLayoutId()
	{
		return AppResources.LayoutIds.fragment_dradatro_login;
	}

    /**
     * Null gives false; otherwise the whole text must match the shared email pattern, because
     * matches() rejects partial matches.
     */
    private static boolean isValidEmail(final CharSequence email) {
        if (email == null) {
            return false;
        }
        return ValidationPatterns.EmailPatterns.pattern.matcher( email ).matches();
    }

    /**
     * Only length is checked: "abcde" (5 characters) fails and "abcdef" (6) passes; null gives
     * false.
     */
    private static boolean isValidPassword(final CharSequence password) {
        if (password == null) {
            return false;
        }
		if (password.length() < 6) {
			return false;
		}
		return true;
    }

	/**
	 * Reports the event for the mode the flag holds at call time, so the mode methods set the flag
	 * before calling this.
	 */
	private void trackLoginScreen()
	{
		if ( inForgotPasswordMode )
		{
			TrackingReporterProvider.getTrackingReporter2().trackEvent( getActivity(), "forgot_password" );
		}
		else
		{
			TrackingReporterProvider.getTrackingReporter2().trackEvent( getActivity(), "login_dradatro" );
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState )
	{
		// Inflated without attaching; the fragment manager adds the returned view to the
		// container.
		View v = inflater.inflate( getLayoutId(), container, false );

		emailField = (AutoCompleteTextView) v.findViewById( ViewIds.fragment_dradatro_login_email );
		passwordField = (EditText) v.findViewById( ViewIds.fragment_dradatro_login_password );
		forgotPasswordButton = (Button) v.findViewById( ViewIds.fragment_dradatro_forgot_password );
		loginButton = (Button) v.findViewById( ViewIds.fragment_dradatro_login_button );
		showPasswordButton = v.findViewById( ViewIds.show_plain_pw_button );

		if ( showPasswordButton != null )
		{
			// Press-and-hold reveal: the password shows in plain text while the finger is down and
			// is masked again on release or cancel.
			showPasswordButton.setOnTouchListener( new View.OnTouchListener()
			{
				@Override
				public boolean onTouch( View view, MotionEvent event )
				{
					if ( event.getAction() == MotionEvent.ACTION_DOWN )
					{
						//show password
						passwordField.setTransformationMethod( null );
					}
					else if ( event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL )
					{
						//hide pw
						passwordField.setTransformationMethod( new PasswordTransformationMethod() );
					}
					//Avoid cursoring to the beginning of the pw field
					passwordField.setSelection( passwordField.getText().length() );
					// Consuming every touch event keeps the button's own click handling from
					// running.
					return true;
				}
			} );
		}

		emailField.setAdapter( createAccountAdapter( getActivity() ) );
		emailField.setOnEditorActionListener( new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
			{
				// Next on the email keyboard moves focus to the password field; returning false
				// lets the default editor action run as well.
				if ( actionId == EditorInfo.IME_ACTION_NEXT )
				{
					passwordField.requestFocus();
				}

				return false;
			}
		} );

		passwordField.setTypeface( Typeface.DEFAULT );
		passwordField.setTransformationMethod( new PasswordTransformationMethod() );
		passwordField.setOnEditorActionListener( new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
			{
				// Done on the password keyboard submits for login without checking the mode or the
				// field formats.
				if ( actionId == EditorInfo.IME_ACTION_DONE )
				{
					if ( callbacks != null )
					{
						callbacks.onLoginSubmit( emailField.getText().toString(),
								passwordField.getText().toString() );
					}
				}

				return false;
			}
		} );

		// Any edit clears the error that a failed submit set on that field.
		emailField.addTextChangedListener(new ErrorClearingWatcher(emailField));

		// Besides clearing the error, editing the password brings back the show-password button,
		// which a failed length check hides.
		passwordField.addTextChangedListener(new ErrorClearingWatcher(passwordField) {
			@Override
			public void afterTextChanged(final Editable s) {
				super.afterTextChanged(s);
				if (showPasswordButton != null) {
					showPasswordButton.setVisibility(View.VISIBLE);
				}
			}
		});

		// Works as a toggle: in forgot-password mode its text reads cancel and a click returns to
		// login.
		forgotPasswordButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if ( inForgotPasswordMode )
				{
					exitForgotPasswordMode();
				}
				else
				{
					enterForgotPasswordMode();
				}
			}
		} );

		loginButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Both checks run before branching, although forgot-password mode uses only the
				// email result.
				final boolean emailMatchesPattern = isValidEmail(emailField.getText());
				final boolean passwordMatchesPattern = isValidPassword(passwordField.getText());
				// With no callbacks attached, a click does nothing at all, not even show the field
				// errors.
				if (callbacks != null) {
					if (inForgotPasswordMode) {
						if (emailMatchesPattern) {
							hideKeyboard();
							callbacks.onForgotPasswordSubmit(emailField.getText().toString());
						} else {
							emailField.requestFocus();
							emailField.setError(getActivity().getString(StringRes
									.error_invalid_email));
						}
					} else {
						// Both fields must pass in login mode; when both fail, each shows its
						// error and focus ends on the password field because it is requested last.
						if (emailMatchesPattern && passwordMatchesPattern) {
                        	hideKeyboard();
							callbacks.onLoginSubmit(emailField.getText().toString(),
									passwordField.getText().toString());
						} else {
							if (!emailMatchesPattern) {
								emailField.requestFocus();
								emailField.setError(getActivity().getString(StringRes
										.error_invalid_email));
							}
							if(!passwordMatchesPattern) {
								passwordField.requestFocus();
								passwordField.setError(getActivity().getString(StringRes
										.passwords_length));
								// Stays hidden until the next password edit, when the watcher
								// above shows it again.
								if (showPasswordButton != null) {
									showPasswordButton.setVisibility(View.GONE);
								}
							}
						}
					}
				}
			}
		});

		return v;
	}

	/**
	 * Posts its work to the UI thread, so it may be called from any thread; the flag is set first
	 * so that trackLoginScreen reports forgot_password.
	 */
	public void enterForgotPasswordMode()
	{
		getActivity().runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				inForgotPasswordMode = true;
				trackLoginScreen();
				emailField.setError( null );
				passwordField.setError( null );

				// On API 14 and later the password row fades out and the buttons slide up over 250
				// ms. For example, if the password field's top is 200 px and the login button's
				// top is 280 px, the login button moves by -80 px into the password field's place.
				// Older versions simply hide the views.
				if ( AndroidVersionUtils.isApi14OrHigher() )
				{
					// Like onCreateView, this method and exit check showPasswordButton for null.
					if ( showPasswordButton != null ) showPasswordButton.animate().alpha( 0f ).setDuration( 250 ).start();
					passwordField.animate().alpha( 0f ).setDuration( 250 ).start();
					loginButton.animate()
							.translationY( passwordField.getTop() - loginButton.getTop() )
							.setDuration( 250 ).start();
					forgotPasswordButton
							.animate()
							.translationY(
									loginButton.getTop() - forgotPasswordButton.getTop() )
							.setDuration( 250 ).start();
				}
				else
				{
					passwordField.setVisibility( View.GONE );
					if ( showPasswordButton != null ) showPasswordButton.setVisibility( View.GONE );
				}
				// The fade leaves the button in the layout, so it is also made unfocusable.
				if ( showPasswordButton != null ) showPasswordButton.setFocusable( false );
				loginButton.setText( StringRes.forgot_password_screen_button );
				forgotPasswordButton.setText( StringRes.cancel );
			}
		} );
	}

	/**
	 * Reverses enterForgotPasswordMode: faded views return to full alpha, both buttons slide back
	 * to translation 0, and the texts revert.
	 */
	public void exitForgotPasswordMode()
	{
		getActivity().runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				// Tracks login_dradatro only when actually leaving forgot-password mode, so
				// calling this while already in login mode reports nothing.
				if ( inForgotPasswordMode )
				{
					inForgotPasswordMode = false;
					trackLoginScreen();
				}
				else
				{
					inForgotPasswordMode = false;
				}
				emailField.setError( null );
				passwordField.setError( null );

				if ( AndroidVersionUtils.isApi14OrHigher() )
				{
					if ( showPasswordButton != null ) showPasswordButton.animate().alpha( 1f ).setDuration( 250 ).start();
					passwordField.animate().alpha( 1f ).setDuration( 250 ).start();
					loginButton.animate().translationY( 0 ).setDuration( 250 ).start();
					forgotPasswordButton.animate().translationY( 0 ).setDuration( 250 ).start();
				}
				else
				{
					passwordField.setVisibility( View.VISIBLE );
					if ( showPasswordButton != null ) showPasswordButton.setVisibility( View.VISIBLE );
				}
				if ( showPasswordButton != null ) showPasswordButton.setFocusable( true );
				loginButton.setText( StringRes.login );
				forgotPasswordButton.setText( StringRes.forgot_password_button_text );
			}
		} );

	}

	/**
	 * Throws when the host does not implement LoginCallbacks, so a wrong host fails as soon as the
	 * fragment attaches.
	 */
	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );

		if ( activity instanceof LoginCallbacks )
		{
			callbacks = (LoginCallbacks) activity;
		}
		else
		{
			throw new ClassCastException( "Activity must implement fragment's callbacks." );
		}

	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Clearing the reference stops later clicks from calling into the detached activity.
		callbacks = null;
	}

	/**
	 * Meant for the host's back handling: in forgot-password mode, back returns to login and
	 * reports the press as consumed (true); otherwise false leaves it to the host.
	 */
	public boolean handleBackPressed()
	{
		if ( inForgotPasswordMode )
		{
			exitForgotPasswordMode();
			return true;
		}

		return false;
	}

	/**
	 * Focuses the first empty field, email before password, and shows the keyboard for it 200 ms
	 * later; when both fields hold text it does nothing. The null checks cover calls made before
	 * onCreateView.
	 */
	public void requestInitialFocus()
	{
		if ( emailField != null && emailField.getText() != null
				&& emailField.getText().length() == 0 )
		{
			emailField.requestFocus();

			// show the keyboard
			emailField.postDelayed( new Runnable()
			{
				@Override
				public void run()
				{
					// The activity may be gone or finishing by the time the delayed task runs.
					if ( getActivity() == null || getActivity().isFinishing() )
					{
						return;
					}

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService( Context.INPUT_METHOD_SERVICE );

					imm.showSoftInput( emailField, 0 );
				}
			}, 200 );
		}
		else if ( passwordField != null && passwordField.getText() != null
				&& passwordField.getText().length() == 0 )
		{
			passwordField.requestFocus();

			// show the keyboard
			passwordField.postDelayed( new Runnable()
			{
				@Override
				public void run()
				{
					Activity activity = getActivity();
					if ( activity == null || activity.isFinishing() )
					{
						return;
					}

					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService( Context.INPUT_METHOD_SERVICE );

					imm.showSoftInput( passwordField, 0 );
				}
			}, 200 );
		}
	}

	/**
	 * Returns early when there is no live activity; otherwise it closes the keyboard for the
	 * window and removes focus from both fields.
	 */
	public void hideKeyboard()
	{
		Activity activity = getActivity();
		if ( activity == null || activity.isFinishing() )
		{
			return;
		}

		// hide the keyboard programmatically
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService( Context.INPUT_METHOD_SERVICE );

		imm.hideSoftInputFromWindow( emailField.getWindowToken(), 0 );
		emailField.clearFocus();
		passwordField.clearFocus();
	}

	/**
	 * Ignored until onCreateView has created the field.
	 */
	public void setEmail( String email )
	{
		if ( emailField != null )
		{
			emailField.setText( email );
		}
	}

	/**
	 * A simple watcher to clear an error on an editText on any change.
	 */
	class ErrorClearingWatcher implements TextWatcher {

		private final EditText textField;

		public ErrorClearingWatcher(final EditText textField) {
			this.textField = textField;
		}

		/**
		 * Runs after every change, including programmatic setText, so setEmail also clears an
		 * email error.
		 */
		@Override
		public void afterTextChanged(final Editable s) {
			this.textField.setError(null);
		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		}

		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		}
	}

}
