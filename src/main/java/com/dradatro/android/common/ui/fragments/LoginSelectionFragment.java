/*
 * A login choice screen whose Google, Facebook, account, Docomo, sign-up and try-app buttons each
 * forward to a LoginSelectionListener that the host activity must implement. onCreateView hides
 * the Google button without Play Services and the Docomo button where the configuration does not
 * support it. It also shows or hides the try-app button according to the allowTryApp argument.
 * toggleContent drives the entrance: its first call hides the buttons, slides the badge in and
 * staggers the buttons back in through animateButtons, while later calls simply show everything at
 * rest. The listener is held from onAttach to onDetach, so clicks after detach do nothing.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;

public class LoginSelectionFragment extends BaseFragment implements PageChangeListener {

	protected View splashBadge;
	private Button googleButton, facebookButton, accountButton, signUpButton,
		tryAppButton, docomoButton;

	private LoginSelectionListener listener;

	private boolean allowTryApp;
	/**
	 * Stays false until the first toggleContent call, which alone runs the entrance animation.
	 */
	private boolean animated = false;

	public interface LoginSelectionListener {

		public void onTryAppSelected();

		public void onGoogleSelected();

		public void onFacebookSelected();

		public void onAccountSelected();

		public void onDocomoSelected();

		public void onSignUpSelected();
	}

	public static LoginSelectionFragment newInstance(boolean allowTryApp){
		LoginSelectionFragment f = new LoginSelectionFragment();

		Bundle args = new Bundle();
		args.putBoolean("allowTryApp", allowTryApp);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		// getLayoutId is public and overridable, so another layout can be used as long as it
		// carries the same view ids.
		View view = inflater.inflate(getLayoutId(), container, false);

		splashBadge = view.findViewById(AppResources.ViewIds.fragment_login_selection_splash_badge);
		docomoButton = (Button) view.findViewById(AppResources.ViewIds.fragment_login_selection_docomo);
		googleButton = (Button) view.findViewById(AppResources.ViewIds.fragment_login_selection_google);
		facebookButton = (Button) view.findViewById(AppResources.ViewIds.fragment_login_selection_facebook);
		accountButton = (Button) view.findViewById(AppResources.ViewIds.fragment_login_selection_dradatro);
		signUpButton = (Button) view.findViewById(AppResources.ViewIds.fragment_login_selection_sign_up);
		tryAppButton = (Button) view.findViewById(AppResources.ViewIds.fragment_login_selection_try_app);

		if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS){
			googleButton.setVisibility(View.GONE);
		}
		
		// The Docomo button may be missing from the layout, which is why every use of it checks
		// for null.
		if (docomoButton != null && !ApplicationStatus.getInstance().getProjectConfiguration().isDocomoSupported(getActivity())){
			// hide docomo login where it is not supported
			docomoButton.setVisibility(View.GONE);
		}
		
		// Defaults to true when the key is absent, though the arguments bundle itself must exist.
		allowTryApp = getArguments().getBoolean("allowTryApp", true);
		tryAppButton.setVisibility(allowTryApp ? View.VISIBLE : View.GONE);

		googleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The screen-view event is sent only when a listener received the click.
				if (listener != null) {
					listener.onGoogleSelected();
					TrackingReporterProvider.getTrackingReporter2().trackScreenView(getActivity(), "login_google");
				}
			}
		});

		facebookButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFacebookSelected();
					TrackingReporterProvider.getTrackingReporter2().trackScreenView(getActivity(), "login_facebook");
				}
			}
		});

		accountButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAccountSelected();
				}
			}
		});

		if (docomoButton != null){
			docomoButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onDocomoSelected();
					}
				}
			});
		}

		signUpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSignUpSelected();
				}
			}
		});

		tryAppButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTryAppSelected();
				}
			}
		});


		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		TrackingReporterProvider.getTrackingReporter2().trackScreenView(getActivity(), "login");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
	}

	/**
	 * Hidden means fully transparent at 90% scale, which is the start point for animateIn. The
	 * shown branch also forces the view visible.
	 */
	private void setViewState(View v, boolean hidden){
		if(v != null && hidden){
			v.setAlpha(0f);
			v.setScaleX(.9f);
			v.setScaleY(.9f);
		} else {
			v.setAlpha(1f);
			v.setScaleX(1f);
			v.setScaleY(1f);
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Moves the badge from the offset set in toggleContent back to its place, starting after 300
	 * ms and lasting 400 ms.
	 */
	public void animateBadge(){
		splashBadge.animate()
		.translationY(0f)
		.setStartDelay(300)
		.setDuration(400)
		.setInterpolator(new DecelerateInterpolator())
		.start();
	}

	/**
	 * Each optional button shown pushes the later ones back by 100 ms. From 700 with both Docomo
	 * and Google: Docomo at 700, Google at 800, Facebook at 1000, account and sign-up at 1100, and
	 * try-app at 1200.
	 */
	public void animateButtons(long startDelay){
		if(docomoButton != null && ApplicationStatus.getInstance().getProjectConfiguration().isDocomoSupported(getActivity())){
			animateIn(docomoButton, startDelay);
			startDelay += 100;
		}
		if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS){
			animateIn(googleButton, startDelay);
			startDelay += 100;
		}
		animateIn(facebookButton, startDelay + 100);
		animateIn(accountButton, startDelay + 200);
		animateIn(signUpButton, startDelay + 200);
		// The try-app button is animated even when not allowed, but a GONE view stays hidden
		// because the animation does not change visibility.
		animateIn(tryAppButton, startDelay + 300);
	}

	/**
	 * Tolerates views missing from the layout.
	 */
	private void animateIn(View v, long startDelay){
		if(v == null){
			return;
		}
		v.animate()
		.alpha(1f)
		.scaleX(1f)
		.scaleY(1f)
		.translationY(0f)
		.setStartDelay(startDelay)
		.setDuration(250)
		.setInterpolator(new OvershootInterpolator())
		.start();
	}

	/**
	 * Page changes need no reaction here.
	 */
	@Override
	public void onPageSelected(){
	}

	@Override
	public void onPageOffsetChanged(int pos, float positionOffset){
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails fast with ClassCastException when the host activity does not implement the
		// callbacks.
		if (!(activity instanceof LoginSelectionListener)) {
			throw new ClassCastException("Activity must implement fragment's callbacks.");
		}
		this.listener = (LoginSelectionListener) activity;
	}

	public int getLayoutId(){
		return AppResources.LayoutIds.fragment_login_selection;
	}

	public void toggleContent(){
		// Skips the toggle once the activity is gone or finishing, because the drawable lookup
		// below needs it.
		if(getActivity() == null || getActivity().isFinishing()){
			return;
		}
		// Only the very first call hides the content for the entrance animation.
		boolean hidden = !animated;
		animated = true;
		if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS){
			setViewState(googleButton, hidden);
		}
		if (docomoButton != null && ApplicationStatus.getInstance().getProjectConfiguration().isDocomoSupported(getActivity())){
			setViewState(docomoButton, hidden);
		}
		setViewState(facebookButton, hidden);
		setViewState(accountButton, hidden);
		setViewState(signUpButton, hidden);
		// Left untouched when not allowed, because the shown branch of setViewState would make the
		// GONE button visible.
		if (allowTryApp) setViewState(tryAppButton, hidden);

		if(hidden){
			// Starts the badge one drawable height above its place. animateButtons begins at 700
			// ms, right as the badge's 300 ms delay plus 400 ms slide ends.
			splashBadge.setTranslationY(-ContextCompat.getDrawable(getActivity(), AppResources.DrawableRes.splash_badge).getIntrinsicHeight());
			animateBadge();
			animateButtons(700);
		} else {
			splashBadge.setTranslationY(0);
			splashBadge.setAlpha(1f);
			splashBadge.setVisibility(View.VISIBLE);
		}
	}
}
