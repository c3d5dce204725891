/*
 * Shows one benefit card with an image, an icon, a title, a description and an optional "show
 * more" button that opens the gold screen. All content comes from the argument bundle built by
 * newInstance: onCreateView picks the small or regular layout and binds the views, and
 * onViewCreated fills them and copies the trigger and screen name used by the button.
 */
package com.dradatro.android.gold.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.R;
import com.dradatro.android.gold.helpers.GoldHelper;
import com.dradatro.android.util.TypefaceCache;

public class GoldAbilityFragment extends Fragment {

    private ImageView image;
    private TextView description;
    private Button showMoreButton;
    private String triggerToOverview, inlineScreenName;
    private ImageView icon;
    private TextView title;
    private FrameLayout iconContainer;

    /**
     * The trigger and screen name use BaseGoldFragment's keys; the other values use local string
     * keys that onCreateView and onViewCreated read back.
     */
    public static GoldAbilityFragment newInstance(int imageResId, int iconResId, String title, String text, boolean showMoreButton, String triggerToOverview, String inlineScreenName, boolean showIcon, boolean useSmallInlines) {
        GoldAbilityFragment fragment = new GoldAbilityFragment();
        Bundle args = new Bundle();
        args.putInt("imageRes", imageResId);
        args.putString("stringTitle", title);
        args.putString("stringDescription", text);
        args.putBoolean("showMore", showMoreButton);
        args.putInt("iconRes", iconResId);
        args.putString(BaseGoldFragment.ARG_TRIGGER_TO_OVERVIEW, triggerToOverview);
        args.putString(BaseGoldFragment.ARG_INLINE_SCREEN_NAME, inlineScreenName);
        args.putBoolean("showIcon", showIcon);
        args.putBoolean("useSmallInline", useSmallInlines);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this constructor, so all content has to live in
     * the arguments.
     */
    public GoldAbilityFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root;

        // we want to use small inline views (2 by 2)
        if (getArguments().getBoolean("useSmallInline", false)) {
            root = inflater.inflate(R.layout.fragment_gold_ability_small, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_gold_ability, container, false);
        }

        image = (ImageView) root.findViewById(R.id.fragment_gold_ability_image);
        icon = (ImageView) root.findViewById(R.id.fragment_gold_ability_icon);
        title = (TextView) root.findViewById(R.id.fragment_gold_ability_title);
        description = (TextView) root.findViewById(R.id.fragment_gold_ability_description);
        showMoreButton = (Button) root.findViewById(R.id.fragment_gold_ability_show_more);
        iconContainer = (FrameLayout) root.findViewById(R.id.fragment_gold_ability_icon_container);

        // Hidden by default; onViewCreated shows it only when "showMore" was set.
        showMoreButton.setVisibility(View.GONE);

        // Reads fields that onViewCreated fills, which runs before the user can click.
        showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoldHelper.openGold(getActivity(), inlineScreenName, triggerToOverview);
            }
        });

        // The font is loaded from the app's assets through TypefaceCache.
        description.setTypeface(TypefaceCache.get(getActivity(), "fonts/Roboto-Medium.ttf"));

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        image.setImageResource(args.getInt("imageRes"));
        icon.setImageResource(args.getInt("iconRes"));
        title.setText(args.getString("stringTitle"));
        description.setText(args.getString("stringDescription"));

        if (args.getBoolean("showMore")) {
            showMoreButton.setVisibility(View.VISIBLE);
        }

        // A false or missing "showIcon" hides the icon container and with it the icon.
        if (!args.getBoolean("showIcon")) {
            iconContainer.setVisibility(View.GONE);
        } else {
            iconContainer.setVisibility(View.VISIBLE);
        }

        // Copied into fields so the click listener can use them.
        triggerToOverview = args.getString(BaseGoldFragment.ARG_TRIGGER_TO_OVERVIEW);
        inlineScreenName = args.getString(BaseGoldFragment.ARG_INLINE_SCREEN_NAME);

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
