/*
 * Shows a merge-confirmation screen for two accounts: the DeviceAccountUser on the left, the
 * current User on the right, and below them the account that will result. newInstance stores which
 * side wins in the arguments, and onCreateView reads it back. onAttach takes the host activity as
 * MergeListener. onViewCreated finds the views, wires the checkbox and buttons, then calls
 * bindUserData to fill them. Both buttons only notify the listener and leave the next step to the
 * host.
 */
package com.dradatro.android.common.sso.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dradatro.android.common.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;

public class SsoMultiUserMergeFragment extends Fragment {
    /**
     * Implemented by the host activity to receive the user's choice; the fragment never acts on
     * the choice itself.
     */
    public interface MergeListener {
        void onMergeConfirmed();

        void onKeepSeparate();
    }

    private ImageView leftAvatar;
    private View leftPremiumBadge;
    private TextView leftName;
    private ImageView rightAvatar;
    private View rightPremiumBadge;
    private TextView rightName;
    private ImageView resultAvatar;
    private View resultPremiumBadge;
    private TextView resultName;
    private CheckBox checkBox;
    private Button noButton;
    private Button mergeButton;

    /**
     * Chooses whether the result row copies the left (device account) side or the right (User)
     * side in bindUserData.
     */
    private boolean useDeviceAccount;
    /**
     * Set only in onAttach when the activity implements MergeListener; otherwise it stays null and
     * both button clicks do nothing.
     */
    private MergeListener listener;

    public static SsoMultiUserMergeFragment newInstance(boolean useDeviceAccount) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("useDeviceAccount", useDeviceAccount);
        SsoMultiUserMergeFragment fragment = new SsoMultiUserMergeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        Bundle fragmentArguments = getArguments();
        if (fragmentArguments != null) {
            // A missing key falls back to true; with no arguments at all, the field keeps its Java
            // default of false.
            useDeviceAccount = fragmentArguments.getBoolean("useDeviceAccount", true);
        }
        return inflater.inflate(R.layout.fragment_sso_mutli_user_merge, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof MergeListener) {
            listener = (MergeListener) getActivity();
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        leftAvatar = (ImageView) view.findViewById(R.id.fragment_sso_multi_user_merge_top_left_user_avatar);
        leftPremiumBadge = view.findViewById(R.id.fragment_sso_multi_user_merge_top_left_user_avatar_premium_badge);
        leftName = (TextView) view.findViewById(R.id.fragment_sso_multi_user_merge_top_left_user_name);

        rightAvatar = (ImageView) view.findViewById(R.id.fragment_sso_multi_user_merge_top_right_user_avatar);
        rightPremiumBadge = view.findViewById(R.id.fragment_sso_multi_user_merge_top_right_user_avatar_premium_badge);
        rightName = (TextView) view.findViewById(R.id.fragment_sso_multi_user_merge_top_right_user_name);

        resultAvatar = (ImageView) view.findViewById(R.id.fragment_sso_multi_user_merge_user_result_avatar);
        resultPremiumBadge = view.findViewById(R.id.fragment_sso_multi_user_merge_user_result_avatar_premium_badge);
        resultName = (TextView) view.findViewById(R.id.fragment_sso_multi_user_merge_result_name);

        checkBox = (CheckBox) view.findViewById(R.id.fragment_sso_multi_user_merge_checkbox);
        noButton = (Button) view.findViewById(R.id.fragment_sso_multi_user_merge_button_no);
        mergeButton = (Button) view.findViewById(R.id.fragment_sso_multi_user_merge_button_merge);

        // The merge button's enabled state and opacity (1.0 or 0.5) follow the checkbox; nothing
        // sets them before the first change, so the starting state comes from the layout.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    mergeButton.setEnabled(true);
                    mergeButton.setAlpha(1.0f);
                } else {
                    mergeButton.setEnabled(false);
                    mergeButton.setAlpha(0.5f);
                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onKeepSeparate();
                }
            }
        });

        mergeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Re-checks the box on click, so a merge is confirmed only while the box is
                // ticked.
                if (!checkBox.isChecked()) {
                    return;
                }

                if (listener != null) {
                    listener.onMergeConfirmed();
                }
            }
        });

        // Must run after all the lookups above, because it writes into all nine avatar, badge and
        // name views.
        bindUserData();
    }

    /**
     * Fills the left side first, then the right, then mirrors one of them into the result row. The
     * result copies badge visibility and name text from the already-filled side views, so that
     * order matters. For example, with useDeviceAccount true and a premium device user, the result
     * badge becomes VISIBLE and the result name equals the left name.
     */
    private void bindUserData() {
        final DeviceAccountHandler user1 = DeviceAccountHandler.getInstance(getActivity());
        loadAvatar(leftAvatar, user1.getAvatarUrl());
        leftPremiumBadge.setVisibility(user1.isPremiumUser() ? View.VISIBLE : View.GONE);
        leftName.setText(user1.getFirstName() + " " + user1.getLastName());

        final UserSettings2 user = UserSettings2.getInstance();
        loadAvatarOrPlaceholder(rightAvatar, user.avatarUrl.get(), user.isMale());
        final boolean isGold = UserSettings2.getInstance().isGoldUser.get();
        rightPremiumBadge.setVisibility(isGold ? View.VISIBLE : View.GONE);
        rightName.setText(user.firstName.get() + " " + user.lastName.get());

        if (useDeviceAccount) {
            loadAvatar(resultAvatar, user1.getAvatarUrl());
            resultPremiumBadge.setVisibility(leftPremiumBadge.getVisibility());
            resultName.setText(leftName.getText());
        } else {
            loadAvatarOrPlaceholder(resultAvatar, user.avatarUrl.get(), user.isMale());
            resultPremiumBadge.setVisibility(rightPremiumBadge.getVisibility());
            resultName.setText(rightName.getText());
        }
    }

    /**
     * No gender is passed for the device account user, so an empty URL always falls back to the
     * male placeholder.
     */
    private void loadAvatar(ImageView imageView, String avatarUrl) {
        loadAvatarOrPlaceholder(imageView, avatarUrl, true);
    }

    /**
     * Returns early if the view is missing or the fragment has no context. A non-empty URL loads
     * through Glide; a null or "" URL shows the gendered placeholder, so male false with "" sets
     * img_user_female.
     */
    private void loadAvatarOrPlaceholder(ImageView imageView, String avatarUrl, boolean male) {
        if (imageView == null || getContext() == null) {
            return;
        }

        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            Glide.with(getContext()).load(avatarUrl).asBitmap().into(imageView);
        } else {
            if (male) {
                imageView.setImageResource(R.drawable.img_user_male);
            } else {
                imageView.setImageResource(R.drawable.img_user_female);
            }
        }
    }
}
