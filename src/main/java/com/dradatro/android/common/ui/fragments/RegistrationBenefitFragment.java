/*
 * Shows the description of one registration benefit. newInstance places the benefit in the
 * arguments as a Serializable, onCreate reads it back, and onCreateView inflates the layout and
 * sets the text from the benefit's string resource id. Because onCreate runs before onCreateView,
 * the benefit is already loaded when the view is built.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dradatro.android.common.RegistrationBenefit;
import com.dradatro.android.common.ui.R;

public class RegistrationBenefitFragment extends SherlockFragment {

    private RegistrationBenefit benefit;
    private TextView descriptionView;

    public static RegistrationBenefitFragment newInstance(final RegistrationBenefit benefit) {

        final RegistrationBenefitFragment fragment = new RegistrationBenefitFragment();

        final Bundle args = new Bundle();
        args.putSerializable("benefit", benefit);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.o, container, false);

        descriptionView = (TextView) v.findViewById(R.id.K);

        // If the arguments held no benefit, the text view keeps whatever text the layout gives it.
        if (null != benefit)
            descriptionView.setText(benefit.descriptionResId);

        return v;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the arguments that newInstance sets. A fragment created without them makes
        // getArguments() return null, and this line throws.
        benefit = (RegistrationBenefit) getArguments().getSerializable("benefit");

    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

}
