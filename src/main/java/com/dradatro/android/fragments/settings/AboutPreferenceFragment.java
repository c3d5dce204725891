/*
 * Shows the about screen. onCreateView inflates a custom layout, binds its views with ButterKnife
 * and fills in the app version, plus the bundle version when one is stored. It also wires three
 * links: the help page in an in-app web view, the app's website opened with a token, and an
 * external weather site. onDestroyView releases the binding before the superclass teardown, and
 * every onStart reports a screen view. The preference hooks that the base class requires do
 * nothing here.
 */
package com.dradatro.android.fragments.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.activities.WebviewActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.AppLinkUtil;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.content.rna.BundlePrefs;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.SessionUtils;

public class AboutPreferenceFragment extends DradatroBasePreferenceFragment
{
	@Bind(R.id.fragment_preference_about_version)
	TextView version;

	@Bind(R.id.fragment_preference_about_rna_version)
	TextView rnaVersion;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		final View view = inflater.inflate(R.layout.fragment_preference_about, container, false);
		// This must run before the version fields are used, because they are null until bound.
		ButterKnife.bind(this, view);

		// For example, a versionName of "3.2" is shown as "v3.2".
		version.setText("v" + ApplicationStatus.getInstance().getVersionInfo().versionName);

		BundlePrefs bundlePrefs = new BundlePrefs(this.getActivity());
		String currentRNAVersion = bundlePrefs.getCurrentVersion();
		// When no bundle version is stored, the RNA text view keeps the visibility its layout
		// gives it.
		if (currentRNAVersion != null)
		{
			rnaVersion.setText("RNA v" + currentRNAVersion);
			rnaVersion.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public void onDestroyView()
	{
		// Unbinding nulls the bound fields before the superclass destroys the view.
		ButterKnife.unbind(this);
		super.onDestroyView();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "settings_about");
	}

	@Override
	protected void initializePreferences()
	{
	}

	@Override
	protected void injectPreferences()
	{
	}

	@Override
	protected void onSessionRunning()
	{

	}

	@OnClick(R.id.fragment_preference_about_help_url)
	protected void onHelpClicked()
	{
		Intent intent = new Intent(getActivity(), WebviewActivity.class);
		intent.putExtra("url", getHelpUrl());
		intent.putExtra("title", getString(R.string.support_and_feedback));
		startActivity(intent);
	}

	@OnClick(R.id.fragment_preference_about_visit_dradatro)
	protected void onVisitDradatroClicked()
	{
		AppLinkUtil.openWebsiteWithToken(getActivity());
	}

	@OnClick(R.id.fragment_preference_about_visit_wunderground)
	protected void onVisitWundergroundClicked()
	{
		// ACTION_VIEW with an http URI lets the system resolve an app that can show the page,
		// outside this app.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.wunderground.com"));
		startActivity(intent);
	}

	/**
	 * Wraps the fixed help-center address in a login URL built from the current activity.
	 */
	private String getHelpUrl()
	{
		return SessionUtils.buildZendeskLoginUrl(getActivity(), "https://help.sportsapp.example/hc");
	}
}
