/*
 * Shows the upsell for a single premium feature: a blurred background chosen for that feature, a
 * child detail fragment and a go-pro button. The feature and an origin label travel through the
 * argument bundle and are read back in onCreateView. From there they feed the background choice,
 * the child fragment and the analytics labels. Clicking the button records a tracking event and
 * opens the pro link, and each start of the fragment records a screen view and a show event.
 */
package com.dradatro.android.fragments.bolt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.ui.helpers.BlurHelper;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroAppLinkUtil;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.upsell.PremiumFeature;

public class SingleGoProFragment extends BaseFragment {
    private static final String ARG_ITEM_TYPE = "itemType";
    private static final String ARG_ORIGIN = "origin";
    @Bind(R.id.fragment_go_pro_bolt_bg)
    ImageView background;

    private View root;
    private PremiumFeature type;
    private String origin;

    public static SingleGoProFragment newInstance(PremiumFeature type, String origin) {
        SingleGoProFragment fragment = new SingleGoProFragment();
        Bundle args = new Bundle();
        // The enum is stored by name and restored with valueOf, so the name must still match an
        // enum constant when the fragment is recreated.
        args.putString(ARG_ITEM_TYPE, type.name());
        args.putString(ARG_ORIGIN, origin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_go_pro_bolt_single, container, false);
        ButterKnife.bind(this, root);
        Bundle args = getArguments();

        // With no arguments, type and origin stay null.
        if (args != null) {
            origin = args.getString(ARG_ORIGIN);
            type = PremiumFeature.valueOf(args.getString(ARG_ITEM_TYPE));
        }

        Resources resources = getResources();
        final BitmapFactory.Options blurOptions = new BitmapFactory.Options();
        // A sample size of 1 decodes the background at full resolution before blurring.
        blurOptions.inSampleSize = 1;
        final Bitmap org = BitmapFactory.decodeResource(resources,
                GoProFragment.getBackgroundForFeature(type),
                blurOptions);

        Bitmap blurred = new BlurHelper(getActivity()).blur(org, 6);
        // The original bitmap is recycled right after blurring, so nothing past this line may use
        // org.
        org.recycle();
        background.setBackgroundDrawable(new BitmapDrawable(getResources(), blurred));

        // On a restore, the child fragment manager brings back the existing detail fragment, so
        // adding it again would create a duplicate.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_go_pro_bolt_content, GoProDetailFragment.newInstance(type, true))
                    .commit();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @OnClick(R.id.fragment_go_pro_bolt_button)
    public void onGoProClicked() {
        String identifer = GoProDetailFragment.getGoProDetailBean(type).analyticsIdentifier;
        String url = DradatroAppLinkUtil.buildProLink(getActivity(), "gopro_main_fragment");

        // The event label joins origin and the feature's analytics identifier with a dot, e.g.
        // origin abc and identifier xyz give abc.xyz.
        TrackingReporterProvider.getTrackingReporter2().trackEvent(getActivity(), "go_pro", "click", origin + "." + identifer, null);
        SessionUtils.openUrl(getActivity(), url);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning to the fragment records the screen view and the show
        // event again.
        TrackingReporterProvider.getTrackingReporter2().trackScreenView(getActivity(), "go_pro");
        TrackingReporterProvider.getTrackingReporter2().trackEvent(getActivity(), "go_pro", "show", origin, null);
    }
}
