/*
 * Shows one page of a what's-new view bound to a WhatsNewViewModel, with a pro badge for pro
 * features when the app is not the pro version. newInstance passes the page number and model
 * through the arguments bundle, and onCreate reads them back. onCreateView then binds the inflated
 * layout to that model.
 */
package com.dradatro.android.common.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.viewmodel.WhatsNewViewModel;

import minezo.binding.Binder;

public class WhatsNewFragment extends Fragment {
	private int pageNumber;
	private WhatsNewViewModel viewModel;
	private ImageView proBadge;

	/**
	 * Keeping the page and the parcelable model in the arguments lets them be restored when the
	 * system recreates the fragment.
	 */
	public static WhatsNewFragment newInstance(int page, WhatsNewViewModel viewModel) {
		Bundle args = new Bundle();
		args.putInt("nr", page);
		args.putParcelable("model", viewModel);
		
		WhatsNewFragment fragment = new WhatsNewFragment();
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageNumber = getArguments().getInt("nr");
		viewModel = (WhatsNewViewModel) getArguments().getParcelable("model");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = Binder.bindView(getActivity(), Binder.inflateView(getActivity(), R.layout.k, container, false), viewModel);
		proBadge = (ImageView) view.findViewById(R.id.u);
		// The badge is shown only when both conditions hold: the model marks a pro feature and the
		// configuration is not the pro version.
		if (viewModel.isProFeature.get() && !ApplicationStatus.getInstance().getProjectConfiguration().isProVersion()) {
			proBadge.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
