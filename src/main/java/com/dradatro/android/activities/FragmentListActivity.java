/*
 * Shows a queue of fragments one at a time in the base content container. The queue arrives
 * through intent extras under "fragmentsToShow" and is saved in instance state across recreation.
 * On first creation it reads the queue from the extras and shows the head. After recreation it
 * only restores the remaining queue, since the fragment manager brings back the fragment already
 * shown. Subclasses call showNextFragment to advance, and FragmentExtra carries a fragment class
 * name and its argument Bundle through parcels.
 */
package com.dradatro.android.activities;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.mountainbike.pro.R;

import java.util.ArrayList;

public abstract class FragmentListActivity extends BaseFragmentActivity {

	private final ArrayList<FragmentExtra> pendingFragments = new ArrayList<FragmentExtra>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContentView(null);

		if (savedInstanceState == null) {
			restoreFragments(getIntent().getExtras());
			showNextFragment();
		}
		else {
			restoreFragments(savedInstanceState);
		}
	}
	
	private void restoreFragments(Bundle savedInstanceState) {
		// Accepts either a single FragmentExtra or a list under the same key. Bundle.getParcelable
		// returns null when the stored value is a list, which selects the list branch. One of the
		// two forms must be present.
		pendingFragments.clear();

		FragmentExtra frag = savedInstanceState.getParcelable("fragmentsToShow");
		if (frag != null) {
			pendingFragments.add(frag);
		} else {
			ArrayList<FragmentExtra> fragmentsToShow = savedInstanceState.getParcelableArrayList("fragmentsToShow");
			pendingFragments.addAll(fragmentsToShow);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Always saved as a list, so restoring after recreation takes the list branch.
		outState.putParcelableArrayList("fragmentsToShow", pendingFragments);
	}
	
	protected void showNextFragment() {
		if (pendingFragments.isEmpty()) {
			return;
		}

		// The head is removed before it is shown, so the saved queue holds only fragments not yet
		// displayed.
		FragmentExtra fi = pendingFragments.remove(0);
		Fragment f = Fragment.instantiate(this, fi.className, fi.args);

		// replace removes the previous fragment, so the container holds one fragment at a time,
		// tagged "currentFragment".
		getSupportFragmentManager().beginTransaction().replace(R.id.activity_base_fragment_content, f, "currentFragment").commit();
	}

	public static class FragmentExtra implements Parcelable {
		
		private final String className;
		private final Bundle args;

		public FragmentExtra(String className) {
			this(className, null);
		}
		
		public FragmentExtra(String className, Bundle args) {
			this.className = className;
			// A null args becomes an empty Bundle, so the args handed to Fragment.instantiate are
			// never null for objects built here.
			if (args == null) {
				this.args = new Bundle();
			} else {
				this.args = args;
			}
		}

		public int describeContents() {
			return 0;
		}

		/**
		 * The write order, class name then bundle, must match the read order in the Parcel
		 * constructor.
		 */
		public void writeToParcel(Parcel parcel, int flags) {
			parcel.writeString(className);
			parcel.writeBundle(args);
		}

		public static final Parcelable.Creator<FragmentExtra> CREATOR = new Parcelable.Creator() {
			public Object createFromParcel(Parcel parcel) {
				return readFromParcel(parcel);
			}

			public Object[] newArray(int size) {
				return newFragmentArray(size);
			}

			public FragmentListActivity.FragmentExtra readFromParcel(Parcel parcel) {
				return new FragmentExtra(parcel);
			}

			public FragmentExtra[] newFragmentArray(int size) {
				return new FragmentExtra[size];
			}
		};
		
		private FragmentExtra(Parcel in) {
			className = in.readString();
			args = in.readBundle();
		}

	}
	

}
