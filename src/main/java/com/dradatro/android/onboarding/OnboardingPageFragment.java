/*
 * Shows one onboarding page. newInstance packs the title, icon and message resource ids into the
 * fragment arguments, and onCreateView inflates the bottom-sheet layout, reads them back and fills
 * or hides the header views. Passing the ids as arguments instead of fields lets them survive the
 * framework recreating the fragment.
 */
package com.dradatro.android.onboarding;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class OnboardingPageFragment extends Fragment {
    ImageView icon;
    TextView title;
    TextView message;
    View     titleContainer;

    private int titleResId;
    private int iconResId;
    private int messageResId;

    /**
     * The keys "title", "iconResId" and "message" must match the ones read in onCreateView.
     */
    public static OnboardingPageFragment newInstance(@StringRes int title, @DrawableRes int icon, @StringRes int message) {
        OnboardingPageFragment fragment = new OnboardingPageFragment();

        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("iconResId", icon);
        args.putInt("message", message);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(OnboardingResources.layout.fragment_onboarding_bottom_sheet, container, false);

        icon = (ImageView) root.findViewById(OnboardingResources.id.fragment_onboarding_bottom_sheet_icon);
        title = (TextView) root.findViewById(OnboardingResources.id.fragment_onboarding_bottom_sheet_title);
        titleContainer = root.findViewById(OnboardingResources.id.fragment_onboarding_bottom_sheet_title_container);
        message = (TextView) root.findViewById(OnboardingResources.id.fragment_onboarding_bottom_sheet_message);

        // Without arguments the ids keep their field default of 0 and are treated as absent.
        if (getArguments() != null) {
            titleResId = getArguments().getInt("title");
            iconResId = getArguments().getInt("iconResId");
            messageResId = getArguments().getInt("message");
        }

        // An id of 0 means absent. With neither icon nor title, the whole header container is
        // hidden. With only a title (icon 0), just the icon view is hidden.
        if (iconResId == 0 && titleResId == 0) {
            titleContainer.setVisibility(View.GONE);
        } else {
            if (iconResId > 0) {
                icon.setImageResource(iconResId);
            } else {
                icon.setVisibility(View.GONE);
            }

            if (titleResId > 0) {
                title.setText(titleResId);
            } else {
                title.setVisibility(View.GONE);
            }
        }

        // The message is set unconditionally, so every page needs a real message id.
        message.setText(messageResId);
        return root;
    }
}
