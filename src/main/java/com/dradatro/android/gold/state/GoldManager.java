/*
 * Holds the user's gold subscription state in preference-backed observables behind one lazily
 * created shared instance. setGoldActive and reset change the stored flags and post a
 * GoldStateChangedEvent so listeners can react. The screen-flow state and the purchase snapshot
 * are also created lazily on first access. incrementPageCount updates the page count kept in that
 * screen-flow state.
 */
package com.dradatro.android.gold.state;

import at.dradatro.server.comm.resources.data.user.SubscriptionData;

import com.dradatro.android.common.util.GsonDataMapper;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.gold.events.GoldStateChangedEvent;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserSettings2;

import org.greenrobot.eventbus.EventBus;

public class GoldManager
{
	private static GoldManager instance = null;

	public PreferenceObservable<SubscriptionData> subscriptionData;

	private PreferenceObservable<Boolean> newGoldUser;

	private PurchasedGoldSnapshot purchaseSnapshot;

	private GoldScreenState screenState;

	public static GoldManager getInstance()
	{
		if (instance == null)
		{
			instance = new GoldManager();
		}
		return instance;
	}

	public GoldManager()
	{
		// The subscription is stored under the key "subscription" through a Gson mapper, with null
		// as its default.
		subscriptionData = new PreferenceObservable<SubscriptionData>(SubscriptionData.class, "subscription", null, new GsonDataMapper<>(SubscriptionData.class));
		newGoldUser = new PreferenceObservable<>(Boolean.class, "IsNewGoldUser", false);
	}

	public void setGoldActive(boolean active)
	{
		// An event is posted only when the value really changes: calling setGoldActive(true) when
		// the user is already gold does nothing.
		if (UserSettings2.getInstance().isGoldUser.get() != active)
		{
			UserSettings2.getInstance().isGoldUser.set(active);
			EventBus.getDefault().post(new GoldStateChangedEvent());
		}
	}

	public void reset()
	{
		// Clears the gold flag, the new-user flag and the subscription, and always posts an event.
		// The screen state and the purchase snapshot are left untouched.
		UserSettings2.getInstance().isGoldUser.set(false);
		newGoldUser.set(false);
		subscriptionData.set(null);
		EventBus.getDefault().post(new GoldStateChangedEvent());
	}

	public boolean isNewGoldUser()
	{
		return newGoldUser.get();
	}

	public void setNewGoldUser(boolean newGoldUser)
	{
		this.newGoldUser.set(newGoldUser);
	}

	public PurchasedGoldSnapshot getPurchaseSnapshot()
	{
		if (purchaseSnapshot == null)
		{
			this.purchaseSnapshot = new PurchasedGoldSnapshot();
		}

		return purchaseSnapshot;
	}

	public GoldScreenState getScreenState()
	{
		if (this.screenState == null)
		{
			this.screenState = new GoldScreenState();
		}
		return screenState;
	}

	public void incrementPageCount()
	{
		// The pre-increment means the logged value is the new count: a stored 3 becomes 4, and 4
		// is logged.
		int count = getScreenState().pageCount.get();
		getScreenState().pageCount.set(++count);
		LoggerFacade.debug("Gold", "pageCount + 1  (=" + count + ")");
	}
}
