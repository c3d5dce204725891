/*
 * Shows one Point2 value as a description text and an image. newInstance stores the value in the
 * argument bundle under "benefit", onCreate reads it back into a field, and onCreateView inflates
 * the layout and fills both views from that field. Keeping the value in arguments lets the
 * framework hand it back when it recreates the fragment.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.menu.Point2;

public class BenefitFragment extends Fragment {

	private ImageView imageView;
	private TextView descriptionView;
	private Point2 benefit;

	public static BenefitFragment newInstance(Point2 benefit) {
		BenefitFragment f = new BenefitFragment();

		Bundle args = new Bundle();
		args.putSerializable("benefit", benefit);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(AppResources.LayoutIds.fragment_registration_benefit, container, false);

		descriptionView = (TextView) root.findViewById(AppResources.ViewIds.fragment_registration_benefit_description);
		imageView = (ImageView) root.findViewById(AppResources.ViewIds.fragment_registration_benefit_image);
		// With no value, the views keep whatever the layout defines.
		if (benefit != null) {
			descriptionView.setText(benefit.y);
			// The image view may be missing from the layout, so only the description view is
			// required.
			if (imageView != null) {
				imageView.setImageResource(benefit.x);
			}
		}

		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires creation through newInstance, since getArguments() is null for a fragment built
		// without arguments.
		benefit = (Point2) getArguments().getSerializable("benefit");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
