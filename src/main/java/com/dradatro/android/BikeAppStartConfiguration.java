/*
 * Start configuration for the bike app: it keeps every shared start setting and returns an empty
 * What's New list instead of the base class's null.
 */
package com.dradatro.android;

import android.content.Context;

import com.dradatro.android.common.viewmodel.WhatsNewViewModel;

import java.util.ArrayList;

public class BikeAppStartConfiguration extends DradatroAppStartConfiguration {

	public BikeAppStartConfiguration(Context applicationContext) {
		super(applicationContext);
	}

	@Override
	public final ArrayList<WhatsNewViewModel> getWhatsNewItems() {
		return new ArrayList<WhatsNewViewModel>();
	}

}
