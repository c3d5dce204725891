/*
 * Shows the two conflicting accounts side by side, each with a name, login line, avatar and
 * premium badge. The first row comes from the device account handler, the second from the current
 * user settings. A tap on a row is reported to the hosting activity through OnUserChosenListener.
 * The rows are filled when the view is created and again on every ImageCallbacks event from the
 * default EventBus. The fragment listens for those events only between onViewCreated and
 * onDestroyView.
 */
package com.dradatro.android.common.sso.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.sso.SsoUiHelper;
import com.dradatro.android.common.ui.extras.ImageCallbacks;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SsoMultiUserChooserFragment extends Fragment
{
    /**
     * Implemented by the host activity; the first method stands for the device account row, the
     * second for the user-settings row.
     */
    public interface OnUserChosenListener
    {
        void onFirstUserChosen();

        void onSecondUserChosen();
    }

    private View firstUserContainer;
    private ImageView firstUserAvatarImage;
    private View firstUserPremiumBadge;
    private TextView firstUserName;
    private TextView firstUserLoginType;

    private View secondUserContainer;
    private ImageView secondUserAvatarImage;
    private View secondUserPremiumBadge;
    private TextView secondUserName;
    private TextView secondUserLoginType;

    /**
     * Stays null when the host does not implement the interface, and taps on either row then do
     * nothing.
     */
    private OnUserChosenListener listener;

    public static SsoMultiUserChooserFragment newInstance()
    {
        return new SsoMultiUserChooserFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(AppResources.LayoutIds.fragment_sso_mutli_user_choose, container, false);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Checked on every attach; only a host activity that implements the interface becomes the
        // listener.
        if (getActivity() instanceof OnUserChosenListener)
        {
            this.listener = (OnUserChosenListener) getActivity();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        firstUserContainer = view.findViewById(AppResources.ViewIds.fragment_sso_multi_user_choose_first_user_container);
        firstUserAvatarImage = (ImageView) view.findViewById(AppResources.ViewIds.fragment_sso_multi_user_choose_first_user_avatar_image);
        firstUserPremiumBadge = view.findViewById(AppResources.ViewIds.fragment_sso_multi_user_choose_first_user_avatar_premium_badge);
        firstUserName = (TextView) view.findViewById(AppResources.ViewIds.fragment_sso_multi_user_choose_first_user_name);
        firstUserLoginType = (TextView) view.findViewById(AppResources.ViewIds.fragment_sso_multi_user_choose_first_user_login_type);

        secondUserContainer = view.findViewById(AppResources.ViewIds.fragment_sso_multi_user_choose_second_user_container);
        secondUserAvatarImage = (ImageView) view.findViewById(AppResources.ViewIds.fragment_sso_multi_user_choose_second_user_avatar_image);
        secondUserPremiumBadge = view.findViewById(AppResources.ViewIds.fragment_sso_multi_user_choose_second_user_avatar_premium_badge);
        secondUserName = (TextView) view.findViewById(AppResources.ViewIds.fragment_sso_multi_user_choose_second_user_name);
        secondUserLoginType = (TextView) view.findViewById(AppResources.ViewIds.fragment_sso_multi_user_choose_second_user_login_type);

        firstUserContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null)
                {
                    listener.onFirstUserChosen();
                }
            }
        });
        secondUserContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null)
                {
                    listener.onSecondUserChosen();
                }
            }
        });

        // Registered only after all views are found, because a sticky event is delivered during
        // register and its handler writes into those views.
        EventBus.getDefault().register(this);
        updateUserViews();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with the register in onViewCreated, so no event handler runs while the views from
        // the old layout are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so the last ImageCallbacks posted before registration is delivered straight away.
     * The event's content is ignored and both rows are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ImageCallbacks event)
    {
        updateUserViews();
    }

    private void updateUserViews()
    {
        UserSettings2 userSettings2 = UserSettings2.getInstance();
        DeviceAccountHandler deviceAccountHandler = DeviceAccountHandler.getInstance(getActivity());
        firstUserName.setText(deviceAccountHandler.getFirstName() + " " + deviceAccountHandler.getLastName());

        String loginType;
        // An email login shows the device account's email address. Three other types map to string
        // resources, and any other type puts an empty string into the logged-in-with sentence.
        switch (deviceAccountHandler.getLoginType())
        {
            case email:
                loginType = deviceAccountHandler.getEmail();
                break;

            case facebook:
                loginType = getString(AppResources.StringRes2.facebook);
                break;

            case googleplus:
                loginType = getString(AppResources.StringRes2.google);
                break;

            case docomo:
                loginType = getString(AppResources.StringRes2.docomo);
                break;

            default:
                loginType = "";
                break;
        }
        loadAvatar(firstUserAvatarImage, deviceAccountHandler.getAvatarUrl());
        firstUserPremiumBadge.setVisibility(deviceAccountHandler.isPremiumUser() ? View.VISIBLE : View.GONE);
        String firstLoginListText = getString(AppResources.StringRes2.sso_logged_in_with, loginType);
        firstUserLoginType.setText(firstLoginListText);

        // The second row falls back to a male or female default avatar based on settings. The
        // first row passes true through loadAvatar, so it always falls back to the male one.
        loadAvatarOrDefault(secondUserAvatarImage, userSettings2.avatarUrl.get(), userSettings2.isMale());
        boolean isGoldUser = UserSettings2.getInstance().isGoldUser.get();
        secondUserPremiumBadge.setVisibility(isGoldUser ? View.VISIBLE : View.GONE);
        secondUserName.setText(userSettings2.firstName.get() + " " + userSettings2.lastName.get());
        // The description is not checked for emptiness here, so an empty one still produces the
        // logged-in-with sentence.
        secondUserLoginType.setText(getString(AppResources.StringRes2.sso_logged_in_with, SsoUiHelper.getLoginDescription(getActivity(), UserSettings2.getInstance())));
    }

    private void loadAvatar(ImageView imageView, String url)
    {
        loadAvatarOrDefault(imageView, url, true);
    }

    /**
     * Returns without effect when the view is missing or the fragment has no context. A non-empty
     * URL is loaded by Glide as a bitmap; a null or empty URL selects a default drawable by
     * isMale.
     */
    private void loadAvatarOrDefault(ImageView imageView, String url, boolean isMale)
    {
        if (imageView == null || getContext() == null)
        {
            return;
        }

        if (url != null && !url.isEmpty())
        {
            Glide.with(getContext())
                    .load(url)
                    .asBitmap()
                    .into(imageView);
        }
        else if (isMale)
        {
            imageView.setImageResource(AppResources.DrawableRes2.img_user_male);
        }
        else
        {
            imageView.setImageResource(AppResources.DrawableRes2.img_user_female);
        }
    }
}
