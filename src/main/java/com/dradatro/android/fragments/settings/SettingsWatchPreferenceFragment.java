/*
 * Shows a grid of smartwatch entries and, on tap, either says the entry is unavailable, opens the
 * upsell screen for a locked paid entry, launches the companion app, or opens its store page. Each
 * WatchSettings entry derives its icon, availability, companion package, label and free status
 * from its TYPE. The adapter asks for these on every bind, so labels follow the current install
 * and connection state. onCreateView rebuilds the list in a fixed order that the adapter and the
 * click listener both index by position, and onResume refreshes the grid.
 */
package com.dradatro.android.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.smartwatch.pebble.PebbleControl;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.util.upsell.UpsellManager;
import com.dradatro.android.util.upsell.PremiumFeature;

import java.util.ArrayList;
import java.util.List;

public class SettingsWatchPreferenceFragment extends DradatroBasePreferenceFragment
{
	/**
	 * One grid entry; every query is a switch over type, so a new TYPE constant needs a case in
	 * each method or it gets the defaults: icon -1, not installed, unavailable, null package,
	 * download label, not free.
	 */
	private static class WatchSettings
	{
		private enum TYPE {
			SAMSUNG,
			SONY,
			PEBBLE
		}
		
		private final TYPE type;
		private final Context context;
		
		/**
		 * Shared by all entries and filled by the first successful loadStrings call; later entries
		 * reuse these strings.
		 */
		private static String connectedText;
		private static String setupText;
		private static String downloadText;
		private static boolean resourcesLoaded = false;
		
		public WatchSettings(TYPE type, Context context)
		{
			super();
			
			this.type = type;
			// Holds the application context rather than the activity, because entries outlive a
			// single view in the fragment's list.
			this.context = context.getApplicationContext();
			
			loadStrings(context);
		}
		
		/**
		 * Returns early once the strings are loaded or when no context is given, so the lookups
		 * run once per process.
		 */
		private static void loadStrings(Context context)
		{
			if (resourcesLoaded || context == null)
			{
				return;
			}
			
			Context applicationContext = context.getApplicationContext();
			connectedText = applicationContext.getString(R.string.settings_smartwatch_connected);
			setupText = applicationContext.getString(R.string.settings_smartwatch_setup);
			downloadText = applicationContext.getString(R.string.settings_smartwatch_download);
			resourcesLoaded = true;
		}
		
		private int getIconResource()
		{
			switch (type)
			{
				case SAMSUNG:
					return R.drawable.img_smartwatch_samsung;
				case SONY:
					return R.drawable.img_smartwatch_sony;
				case PEBBLE:
					return R.drawable.img_smartwatch_pebble;
			}
			
			return -1;
		}
		
		/**
		 * Every current TYPE asks the same question, whether its companion package is enabled;
		 * only a type with no case gets false.
		 */
		private boolean isInstalled()
		{
			String packageName = getPackageName();
			
			switch (type)
			{
				case SAMSUNG:
				case SONY:
				case PEBBLE:
					return PackageUtils.isPackageEnabled(context, packageName);
			}
			
			return false;
		}
		
		private boolean isAvailable()
		{
			switch (type)
			{
				case SAMSUNG:
					// SAMSUNG also needs the device check and API level 18 (JELLY_BEAN_MR2) or
					// higher; when both pass it falls through to the shared case and returns true.
					if (!DeviceUtil.isSamsung() || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
					{
						return false;
					}
				case SONY:
				case PEBBLE:
					return true;
			}
			
			return false;
		}
		
		private String getPackageName()
		{
			switch (type)
			{
				case SAMSUNG:
					return "com.samsung.android.app.watchmanager";
				case SONY:
					return "com.sonyericsson.extras.liveware";
				case PEBBLE:
					return "com.getpebble.android";
			}
			
			return null;
		}
		
		/**
		 * Precedence: not installed gives the download text; an installed PEBBLE that is connected
		 * gives the connected text; any other installed entry gives the setup text.
		 */
		private String getDisplayName()
		{
			if (!isInstalled())
			{
				return downloadText;
			}
			
			switch (type)
			{
				case SAMSUNG:
					return setupText;
				case SONY:
					return setupText;
				case PEBBLE:
					if (PebbleControl.isPebbleConnected(context))
					{
						return connectedText;
					}
					else
					{
						return setupText;
					}
					
			}
			
			return "";
		}
			
		/**
		 * PEBBLE and SAMSUNG skip the premium gate; SONY needs the smartwatch feature unlocked.
		 */
		private boolean isFree()
		{
			switch (type)
			{
				case PEBBLE:
				case SAMSUNG:
					return true;
			}
			
			return false;
		}
	}

	private View rootView;
	/**
	 * Positions in this list are the grid positions used by getView, getItemId and the click
	 * listener.
	 */
	private final List<WatchSettings> settings = new ArrayList<WatchSettings>();
	private GridView gridView;

	/**
	 * Read once when the fragment is constructed; the cast expects the application configuration
	 * to be a DradatroConfiguration.
	 */
	private final DradatroConfiguration configuration = ((DradatroConfiguration) ApplicationStatus.getInstance().getConfiguration());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.settings_watch, container, false);

		final Activity activity = getActivity();
		
		// Clearing first keeps the list at three entries when the view is created again for the
		// same fragment.
		settings.clear();
		settings.add(new WatchSettings(WatchSettings.TYPE.PEBBLE, activity));
		settings.add(new WatchSettings(WatchSettings.TYPE.SAMSUNG, activity));
		settings.add(new WatchSettings(WatchSettings.TYPE.SONY, activity));

		gridView = (GridView) rootView.findViewById(R.id.settings_watch_grid);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				final WatchSettings watchSettings = settings.get(position);

				// Checks run in the same order as the label choice in getView, so a tap does what
				// the label shows: unavailable, then premium gate, then launch or store.
				if (!watchSettings.isAvailable())
				{
					Toast.makeText(getActivity(), R.string.not_available_on_your_devices, Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (!configuration.isSmartwatchFeatureUnlocked() && !watchSettings.isFree())
				{
					startActivity(UpsellManager.getInstance().getProvider().createUpsellIntent(getActivity(), "settings", "smartwatch_connect", PremiumFeature.smartwatchConnect));
				}
				else
				{
					String packageName = watchSettings.getPackageName();
					// Leaves the tap with no effect for a type that has no package.
					if (packageName == null) return;
					
					if (watchSettings.isInstalled())
					{
						launchPackage(packageName);
					}
					else
					{
						String uriString = "market://details?id=%s";
						if (watchSettings.type == WatchSettings.TYPE.SAMSUNG)
						{
							uriString = "samsungapps://ProductDetail/%s";
						}
						
						String link = String.format(uriString, packageName);
						CommonUtils.openUrl(activity, link);
					}
				}
			}
			
			private void launchPackage(String packageName)
			{
				// getLaunchIntentForPackage gives null when the package has no launchable
				// activity, and then the tap does nothing.
				final Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
				if (intent != null)
				{
					startActivity(intent);
				}
			}
		});

		return rootView;
	}
	
	@Override
	protected void injectPreferences() { /* nothing */ }
	
	@Override
	protected void initializePreferences() { /* nothing */ }
	
	@Override
	public void onDestroyView()
	{
		ButterKnife.unbind(this);
		super.onDestroyView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Rebinds every row so install and connection changes made while away show when the user
		// returns.
		adapter.notifyDataSetChanged();
	}

	private final BaseAdapter adapter = new BaseAdapter()
	{
		final class ViewHolder
		{
			private ImageView icon;
			private TextView label;
		}

		private LayoutInflater inflater;

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			final ViewHolder holder;

			if (view == null)
			{
				// Created on first need from the application context and kept for all later rows.
				if (inflater == null)
				{
					inflater = LayoutInflater.from(getActivity().getApplicationContext());
				}

				view = inflater.inflate(R.layout.settings_watch_item, null);
				holder = new ViewHolder();
				view.setTag(holder);
				
				holder.icon = (ImageView) view.findViewById(R.id.settings_watch_item_image);
				holder.label = (TextView) view.findViewById(R.id.settings_watch_item_text);
			}
			else
			{
				// Recycled rows carry their holder as the tag set when they were inflated, so the
				// view lookups run only once per row.
				holder = (ViewHolder) view.getTag();
			}

			final WatchSettings watchSettings = settings.get(position);

			// Unavailable entries are greyed and labelled not available; availability is checked
			// again on every bind.
			if (watchSettings.isAvailable())
			{
				holder.label.setTextColor(getResources().getColor(R.color.black));
			}
			else
			{
				holder.label.setTextColor(getResources().getColor(R.color.grey_light));
			}
			
			holder.icon.setImageResource(watchSettings.getIconResource());

			if (!watchSettings.isAvailable())
			{
				holder.label.setText(R.string.not_available);
			}
			else if (!configuration.isSmartwatchFeatureUnlocked() && !watchSettings.isFree())
			{
				holder.label.setText(R.string.pro);
			}
			else
			{
				holder.label.setText(watchSettings.getDisplayName());
			}

			return view;
		}

		@Override
		public long getItemId(int position)
		{
			// Uses the TYPE ordinal (0 to 2), which stays unique while each type is added to the
			// list once.
			return settings.get(position).type.ordinal();
		}

		@Override
		public Object getItem(int position)
		{
			return settings.get(position);
		}

		@Override
		public int getCount()
		{
			return settings.size();
		}
	};

	@Override
	public void onStart()
	{
		super.onStart();
		
		// Reported on every start, including a return from a launched companion app or store page.
		TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "settings_smartwatch");
	}
}
