/*
 * A preference activity that adds no behavior of its own and loads no preferences in onCreate.
 */
package com.dradatro.android.remoteControl.smartwatch;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SmartwatchPreferenceActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
