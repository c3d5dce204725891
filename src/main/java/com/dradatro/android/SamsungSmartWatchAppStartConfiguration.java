/*
 * Start configuration for the smartwatch variant: it keeps the shared start settings and supplies
 * one What's New entry.
 */
package com.dradatro.android;

import android.content.Context;

import com.dradatro.android.common.viewmodel.WhatsNewViewModel;
import com.dradatro.android.mountainbike.pro.R;

import java.util.ArrayList;

public class SamsungSmartWatchAppStartConfiguration extends
		DradatroAppStartConfiguration {

	public SamsungSmartWatchAppStartConfiguration(Context applicationContext) {
		super(applicationContext);
	}

	@Override
	public final ArrayList<WhatsNewViewModel> getWhatsNewItems() {
		ArrayList<WhatsNewViewModel> whatsNewItems = new ArrayList<WhatsNewViewModel>();
		// Builds a new one-item list on each call and resolves the title and description strings
		// through the stored application context.
		whatsNewItems.add(new WhatsNewViewModel(
				R.drawable.whats_new_galaxy_gear, applicationContext.getString(
						R.string.whats_new_19_title),
				applicationContext.getString(R.string.whats_new_19_desc),
				true));
		return whatsNewItems;
	}
}
