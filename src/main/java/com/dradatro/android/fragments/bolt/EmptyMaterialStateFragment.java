/*
 * Shows an empty-state card with top text, bottom text, an image and an optional action button,
 * all chosen by resource ids and a ButtonAction stored in the fragment arguments. onCreateView
 * reads the arguments, fills the bound views and labels the button for the action. A click then
 * dispatches on the same action to post an app event, start route search, open a URL or pop the
 * parent's back stack. A type of 1 makes onStart report a routes screen view.
 */
package com.dradatro.android.fragments.bolt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.activities.RouteSearchActivity;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.events.bolt.OpenLoginScreenEvent;
import com.dradatro.android.events.bolt.OpenSessionScreenEvent;
import com.dradatro.android.events.bolt.OpenTrainingplanScreenEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.SessionUtils;

import org.greenrobot.eventbus.EventBus;

public class EmptyMaterialStateFragment extends BaseFragment implements BackPressListener {
    private static final String ARG_BOTTOM_TEXT = "bottomText";
    private static final String ARG_BUTTON_ACTION = "buttonAction";
    private static final String ARG_DRAWABLE = "drawableResId";
    private static final String ARG_TOP_TEXT = "topText";
    private static final String ARG_TYPE = "type";
    /**
     * Default type used when none is supplied; onStart reports nothing for it.
     */
    public static final int TYPE_INVALID = -1;
    /**
     * The only type with extra behaviour: onStart reports the "routes_not_logged_in" screen view.
     */
    public static final int TYPE_ROUTES_NOT_LOGGED_IN = 1;
    private ButtonAction action;
    @Bind(R.id.fragment_empty_material_state_bottom_text)
    TextView bottomText;
    @Bind(R.id.fragment_empty_material_state_button)
    ViewGroup button;
    @Bind(R.id.fragment_empty_material_state_button_icon)
    ColoredImageView buttonIcon;
    @Bind(R.id.fragment_empty_material_state_button_text1)
    TextView buttonText1;
    @Bind(R.id.fragment_empty_material_state_container)
    ViewGroup card;
    @Bind(R.id.fragment_empty_material_state_image)
    ImageView image;
    private View root;
    @Bind(R.id.fragment_empty_material_state_top_text)
    TextView topText;
    private int type;

    public enum ButtonAction {
        NONE,
        LOGIN,
        ROUTE_SEARCH,
        SESSION_MAIN,
        TRAININGPLAN,
        VISIT_DRADATRO,
        BACK
    }

    public static EmptyMaterialStateFragment newInstance(int topText, int bottomText, int drawable, ButtonAction action) {
        // Shortcut that passes type -1, so no screen view is tracked.
        return newInstance(topText, bottomText, drawable, action, -1);
    }

    public static EmptyMaterialStateFragment newInstance(int topText, int bottomText, int drawable, ButtonAction action, int type) {
        EmptyMaterialStateFragment fragment = new EmptyMaterialStateFragment();
        fragment.setArguments(buildArgs(topText, bottomText, drawable, action, type));
        return fragment;
    }

    /**
     * Public so callers can build the same argument bundle for a fragment they create themselves;
     * the action is stored as a Serializable and the other values as ints.
     */
    public static Bundle buildArgs(int topText, int bottomText, int drawable, ButtonAction action, int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TOP_TEXT, topText);
        args.putInt(ARG_BOTTOM_TEXT, bottomText);
        args.putInt(ARG_DRAWABLE, drawable);
        args.putInt(ARG_TYPE, type);
        args.putSerializable(ARG_BUTTON_ACTION, action);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.root = inflater.inflate(R.layout.fragment_material_state_empty, container, false);
        ButterKnife.bind(this, this.root);
        Bundle args = getArguments();
        if (args != null) {
            // The second argument of each getInt is the fallback used when the key is absent from
            // the bundle.
            setTopText(args.getInt(ARG_TOP_TEXT, R.string.not_logged_in));
            setBottomText(args.getInt(ARG_BOTTOM_TEXT, R.string.not_logged_in_drawer));
            setImage(args.getInt(ARG_DRAWABLE, R.mipmap.ic_launcher));
            this.type = args.getInt(ARG_TYPE, -1);
            this.action = (ButtonAction) args.getSerializable(ARG_BUTTON_ACTION);
        }
        // Every action hides the icon; NONE also hides the whole button, and the others only set
        // its label, with SESSION_MAIN and BACK sharing the same "continue" text.
        switch (this.action) {
            case NONE:
                this.button.setVisibility(View.GONE);
                this.buttonIcon.setVisibility(View.GONE);
                break;
            case LOGIN:
                this.buttonText1.setText(R.string.login_or_signup);
                this.buttonIcon.setVisibility(View.GONE);
                break;
            case ROUTE_SEARCH:
                this.buttonText1.setText(R.string.start_exploring);
                this.buttonIcon.setVisibility(View.GONE);
                break;
            case SESSION_MAIN:
                this.buttonText1.setText(R.string.continue_action);
                this.buttonIcon.setVisibility(View.GONE);
                break;
            case TRAININGPLAN:
                this.buttonText1.setText(R.string.training_plan_training_plan_shop);
                this.buttonIcon.setVisibility(View.GONE);
                break;
            case VISIT_DRADATRO:
                this.buttonText1.setText(R.string.visit_dradatro_com);
                this.buttonIcon.setVisibility(View.GONE);
                break;
            case BACK:
                this.buttonText1.setText(R.string.continue_action);
                this.buttonIcon.setVisibility(View.GONE);
                break;
        }
        return this.root;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * These setters write to bound views, so they only work between onCreateView and
     * onDestroyView.
     */
    public void setTopText(int text) {
        this.topText.setText(text);
    }

    public void setTopText(String text) {
        this.topText.setText(text);
    }

    public void setBottomText(int text) {
        this.bottomText.setText(text);
    }

    public void setBottomText(String text) {
        this.bottomText.setText(text);
    }

    public void setImage(int resId) {
        this.image.setImageResource(resId);
    }

    @OnClick({2131296822})
    protected void onButtonClick() {
        // Dispatches on the action read in onCreateView; NONE and any unmatched value do nothing.
        switch (this.action) {
            case NONE:
            default:
                break;
            case LOGIN:
                EventBus.getDefault().post(new OpenLoginScreenEvent());
                break;
            case ROUTE_SEARCH:
                startActivity(new Intent(getActivity(), RouteSearchActivity.class));
                break;
            case SESSION_MAIN:
                EventBus.getDefault().post(new OpenSessionScreenEvent());
                break;
            case TRAININGPLAN:
                EventBus.getDefault().post(new OpenTrainingplanScreenEvent());
                break;
            case VISIT_DRADATRO:
                SessionUtils.openUrl(getActivity(), CommonUtils.processMobileUrl(getActivity(), "https://www.sportsapp.example"));
                // falls through to BACK
            case BACK:
                // Pops the back stack of the fragment manager that holds the parent fragment,
                // which requires this fragment to be nested in a parent.
                getParentFragment().getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracks the screen on every start, so returning to the fragment reports it again.
        if (this.type == 1) {
            TrackingReporterProvider.getTrackingReporter().reportScreenView(getActivity(), "routes_not_logged_in");
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press to the caller instead of consuming it here.
        return false;
    }
}
