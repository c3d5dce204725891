/*
 * Shows a full-screen placeholder with two texts, a faded image and an optional action button, all
 * driven by an argument bundle. newInstance or buildArgs packs string and drawable resource ids, a
 * ButtonAction and a type into the bundle. onCreateView inflates and binds the layout, applies
 * those arguments and sets up the button for the chosen action. A click on the button is routed
 * through onButtonClick, which starts an activity, posts an EventBus event or pops the back stack.
 * onStart reports a screen view only for one type.
 */
package com.dradatro.android.fragments.bolt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Shows a top text, a bottom text, an image and an optional action button.
 */
public class EmptyStateFragment extends BaseFragment implements BackPressListener {

    /**
     * Default type when the caller passes none; onStart reports nothing for it.
     */
    public static final int TYPE_INVALID = -1;
    /**
     * The only type that onStart currently reports as a tracked screen view.
     */
    public static final int TYPE_ROUTES_NOT_LOGGED_IN = 1;

    /**
     * Selects both the button label in onCreateView and the behaviour in onButtonClick. NONE hides
     * the button entirely.
     */
    public enum ButtonAction {NONE, LOGIN, ROUTE_SEARCH, SESSION_MAIN, TRAININGPLAN, VISIT_DRADATRO, BACK}

    private static final String ARG_TOP_TEXT = "topText";
    private static final String ARG_BOTTOM_TEXT = "bottomText";
    private static final String ARG_DRAWABLE = "drawableResId";
    private static final String ARG_TYPE = "type";
    private static final String ARG_BUTTON_ACTION = "buttonAction";

    /**
     * Shortcut for the five-argument form with TYPE_INVALID, so no screen view is reported.
     */
    public static EmptyStateFragment newInstance(int topTextResource, int bottomTextResource, int drawableResource, ButtonAction action) {
        return newInstance(topTextResource, bottomTextResource, drawableResource, action, TYPE_INVALID);
    }

    public static EmptyStateFragment newInstance(int topTextResource, int bottomTextResource, int drawableResource, ButtonAction action, int type) {
        EmptyStateFragment emptyStateFragment = new EmptyStateFragment();
        emptyStateFragment.setArguments(buildArgs(topTextResource, bottomTextResource, drawableResource, action, type));
        return emptyStateFragment;
    }

    /**
     * Public so that a caller can build the same bundle without creating the fragment. The enum
     * goes in as a Serializable and is cast back in onCreateView.
     */
    public static Bundle buildArgs(int topTextResource, int bottomTextResource, int drawableResource, ButtonAction action, int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TOP_TEXT, topTextResource);
        args.putInt(ARG_BOTTOM_TEXT, bottomTextResource);
        args.putInt(ARG_DRAWABLE, drawableResource);
        args.putInt(ARG_TYPE, type);
        args.putSerializable(ARG_BUTTON_ACTION, action);
        return args;
    }

    @Bind(R.id.fragment_empty_state_container)
    ViewGroup card;
    @Bind(R.id.fragment_empty_state_top_text)
    TextView topText;
    @Bind(R.id.fragment_empty_state_bottom_text)
    TextView bottomText;
    @Bind(R.id.fragment_empty_state_image)
    ColoredImageView image;
    @Bind(R.id.fragment_empty_state_button)
    ViewGroup button;

    @Bind(R.id.fragment_empty_state_button_text)
    TextView buttonText;
    @Bind(R.id.fragment_empty_state_button_icon)
    ColoredImageView buttonIcon;

    /**
     * Inflated layout root, kept after onCreateView returns it.
     */
    private View root;

    /**
     * Copied from the arguments and read in onStart.
     */
    private int type;

    /**
     * Read from the arguments and used by both onCreateView and onButtonClick.
     */
    private ButtonAction action;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_empty_state, container, false);
        // Binding must come before the setters below, because they write straight into the bound
        // views.
        ButterKnife.bind(this, root);
        Bundle args = getArguments();
        if (args != null) {
            // The fallbacks only apply when a key is missing from a non-null bundle. A bundle from
            // buildArgs always holds all five keys.
            setTopText(args.getInt(ARG_TOP_TEXT, R.string.not_logged_in));
            setBottomText(args.getInt(ARG_BOTTOM_TEXT, R.string.not_logged_in_drawer));
            setImage(args.getInt(ARG_DRAWABLE, R.mipmap.ic_launcher));
            type = args.getInt(ARG_TYPE, TYPE_INVALID);
            action = (ButtonAction) args.getSerializable(ARG_BUTTON_ACTION);
        }

        card.setBackgroundColor(getResources().getColor(R.color.primary));
        // Every empty state gets the same treatment: a black fill at 20% opacity, drawn on the
        // primary-coloured card.
        image.setFillColor(Color.BLACK);
        image.setAlpha(.2f);

        // Each case except NONE sets a label and hides the icon. Example: LOGIN shows the
        // login-or-signup text with no icon. NONE hides the whole button as well as the icon.
        switch (action) {
            case ROUTE_SEARCH:
                buttonText.setText(R.string.start_exploring);
                buttonIcon.setVisibility(View.GONE);
                break;
            case LOGIN:
                buttonText.setText(R.string.login_or_signup);
                buttonIcon.setVisibility(View.GONE);
                break;
            case SESSION_MAIN:
                buttonText.setText(R.string.continue_action);
                buttonIcon.setVisibility(View.GONE);
                break;
            case TRAININGPLAN:
                buttonText.setText(R.string.training_plan_training_plan_shop);
                buttonIcon.setVisibility(View.GONE);
                break;
            case VISIT_DRADATRO:
                buttonText.setText(R.string.visit_dradatro_com);
                buttonIcon.setVisibility(View.GONE);
                break;
            case BACK:
                buttonText.setText(R.string.continue_action);
                buttonIcon.setVisibility(View.GONE);
                break;
            case NONE:
                button.setVisibility(View.GONE);
                buttonIcon.setVisibility(View.GONE);
                break;
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound fields, so the text and image setters must not be called after this
        // point.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Like the other setters, this needs the views bound, so it only works between onCreateView
     * and onDestroyView.
     */
    public void setTopText(int resourceId) {
        topText.setText(resourceId);
    }

    public void setTopText(String text) {
        topText.setText(text);
    }

    public void setBottomText(int resourceId) {
        bottomText.setText(resourceId);
    }

    public void setBottomText(String text) {
        bottomText.setText(text);
    }

    public void setImage(int drawableResource) {
        image.setImageResource(drawableResource);
    }

    @OnClick(R.id.fragment_empty_state_button)
    protected void onButtonClick() {
        // LOGIN and SESSION_MAIN post plain events, which reach only the subscribers registered at
        // that moment. TRAININGPLAN posts a sticky event, so a subscriber that registers later
        // still receives it. NONE does nothing, but its button is hidden anyway.
        switch (action) {
            case ROUTE_SEARCH:
                startActivity(new Intent(getActivity(), RouteSearchActivity.class));
                break;
            case LOGIN:
                EventBus.getDefault().post(new OpenLoginScreenEvent());
                break;
            case SESSION_MAIN:
                EventBus.getDefault().post(new OpenSessionScreenEvent());
                break;
            case TRAININGPLAN:
                EventBus.getDefault().postSticky(new OpenTrainingplanScreenEvent());
                break;
            case VISIT_DRADATRO:
                // opens the website and then falls through to also leave this screen
                SessionUtils.openUrl(getActivity(), CommonUtils.processMobileUrl(getActivity(), "https://www.sportsportal.example"));
            case BACK:
                // Pops the back stack of the parent fragment's manager, which leaves the screen
                // that hosts this fragment.
                getParentFragment().getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reports the screen view again.
        if (type == TYPE_ROUTES_NOT_LOGGED_IN) {
            TrackingReporterProvider.getInstance().reportScreenView(getActivity(), "routes_not_logged_in");
        }
    }
}
