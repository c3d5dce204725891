/*
 * Application-wide view model singleton that owns the settings view model and the per-screen view
 * models. getInstance builds it on the first call and stores it in the base ViewModel.instance,
 * and the cast back holds only while that shared slot was filled here. Child view models appear in
 * three ways: lazily in a getter, through an explicit create method, or through a setter. Their
 * getters return null until that has happened.
 */
package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.util.DradatroUtils;

public class DradatroViewModel extends ViewModel
{
	private CurrentSessionViewModel currentSessionViewModel;
	private ManualSessionViewModel manualSessionViewModel;
	private SocialSharingViewModel socialSharingViewModel;

	private final RemoteControlViewModel remoteControlViewModel;

	private GoProViewModel goProViewModel;
	private WorkoutDialogViewModel workoutDialogViewModel;

	private StatisticsViewModel statisticsViewModel;

	private AdditionalInfoViewModel additionalInfoViewModel;

	private HistoryViewModel historyViewModel;

	/**
	 * Private, so instances come only through getInstance. The inherited settingsViewModel is set
	 * to the Dradatro subclass, which getSettingsViewModel then casts back.
	 */
	private DradatroViewModel()
	{
		settingsViewModel = new DradatroSettingsViewModel();

		remoteControlViewModel = new RemoteControlViewModel();
	}

	public static DradatroViewModel getInstance()
	{
		if (ViewModel.instance == null)
		{
			ViewModel.instance = new DradatroViewModel();
		}

		return (DradatroViewModel) ViewModel.instance;
	}


	/**
	 * The history view model the history screen made last (it registers itself); null before
	 * that screen was first opened.
	 */
	public HistoryViewModel getHistoryViewModel()
	{
		return historyViewModel;
	}

	void setHistoryViewModel(HistoryViewModel historyViewModel)
	{
		this.historyViewModel = historyViewModel;
	}

	public CurrentSessionViewModel getCurrentSessionViewModel()
	{
		if (currentSessionViewModel == null)
		{
			currentSessionViewModel = new CurrentSessionViewModel(getSettingsViewModel());
		}

		return currentSessionViewModel;
	}

	/**
	 * Returns the current field without creating one, so it is null before the first
	 * getCurrentSessionViewModel call and after a non-tablet destroy.
	 */
	public CurrentSessionViewModel getExistingCurrentSessionViewModel()
	{
		return currentSessionViewModel;
	}

	@Override
	public DradatroSettingsViewModel getSettingsViewModel()
	{
		return (DradatroSettingsViewModel) super.getSettingsViewModel();
	}

	public void destroyCurrentSessionViewModel(Context context)
	{
		if (currentSessionViewModel != null)
		{
			currentSessionViewModel.unregisterTimeTickReceiver();

			// On tablets the receiver is unregistered but the instance is kept, so the next
			// getCurrentSessionViewModel returns the same object. On other devices it is dropped
			// and the next get builds a new one.
			if (!DradatroUtils.isTablet(context))
			{
				currentSessionViewModel = null;
			}
		}
	}

	public void createManualSessionViewModel()
	{
		// Unlike the GoPro and workout dialog creators, this always replaces any existing
		// instance; createSocialSharingViewModel does the same.
		manualSessionViewModel = new ManualSessionViewModel();
	}

	public ManualSessionViewModel getManualSessionViewModel()
	{
		return manualSessionViewModel;
	}

	public void createSocialSharingViewModel(Activity mainActivity)
	{
		socialSharingViewModel = new SocialSharingViewModel(mainActivity);
	}


	public SocialSharingViewModel getSocialSharingViewModel()
	{
		return socialSharingViewModel;
	}

	public void createGoProViewModel(Activity mainActivity)
	{
		if (goProViewModel == null)
		{
			goProViewModel = new GoProViewModel(mainActivity);
		}
	}

	public GoProViewModel getGoProViewModel()
	{
		return goProViewModel;
	}

	public void createWorkoutDialogViewModel()
	{
		if (workoutDialogViewModel == null)
		{
			workoutDialogViewModel = new WorkoutDialogViewModel();
		}
	}

	public WorkoutDialogViewModel getWorkoutDialogViewModel()
	{
		return workoutDialogViewModel;
	}

	@Override
	public void setApplicationContext(Context context)
	{
		// The super call runs before the voice feedback settings are initialised with the same
		// context.
		super.setApplicationContext(context);
		settingsViewModel.getVoiceFeedbackSettings().init(context);
	}


	/**
	 * The activity is used only when the view model is first created; later calls return the
	 * cached instance and ignore the argument.
	 */
	public StatisticsViewModel getStatisticsViewModel(Activity activity)
	{
		if (statisticsViewModel == null)
		{
			statisticsViewModel = new StatisticsViewModel(activity);
		}

		return statisticsViewModel;
	}

	public RemoteControlViewModel getRemoteControlViewModel()
	{
		return remoteControlViewModel;
	}


	@Override
	public boolean useProductionEnvironment()
	{
		return true;
	}


	public AdditionalInfoViewModel getAdditionalInfoViewModel()
	{
		return additionalInfoViewModel;
	}


	public void setAdditionalInfoViewModel(AdditionalInfoViewModel additionalInfoViewModel)
	{
		this.additionalInfoViewModel = additionalInfoViewModel;
	}
}
