/*
 * Shows the signed-in user's avatar picture, first name, a stats or friend-request line and an
 * optional star, and keeps them in step with UserSettings2 while attached to a window.
 * onAttachedToWindow subscribes two observers to settings fields and invokes each once:
 * userObserver copies the name and login state and calls refreshTexts, and pictureObserver posts
 * loadPicture. Text updates go through the Handler made in init. loadPicture fetches the image
 * with Glide, retrying and falling back to a gender-based drawable. onDetachedFromWindow removes
 * pending posts and unsubscribes, and onClick routes taps to an AvatarClickListener.
 */
package com.dradatro.android.common.ui.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.user.UserSettings2;

import minezo.binding.IObservable;
import minezo.binding.Observer;

import java.io.FileNotFoundException;
import java.util.Collection;

public class AvatarView extends FrameLayout implements View.OnClickListener
{
    protected TextView firstNameText;
    protected TextView statsText;
    protected TextView friendRequestsText;
    protected ImageView avatarImage;
    protected FrameLayout avatarFrame;
    protected ImageView goldStarImage;
    protected FrameLayout contentFrame;

    /**
     * setOpenFriendRequests keeps this equal to openFriendRequests > 0, and onClick reads it.
     */
    private boolean hasFriendRequests = false;

    AvatarClickListener avatarClickListener;
    /**
     * Read when the view is constructed, then replaced by pictureObserver.
     */
    private String userPicUrl = UserSettings2.getInstance().avatarUrl.get();
    private String statsData;
    private String userName;
    private boolean loggedIn;
    private boolean goldUser;
    private int openFriendRequests;
    /**
     * Created at the end of init, so anything that posts to it must not run before construction
     * finishes; Handler() binds to the constructing thread's Looper.
     */
    private Handler handler;
    private boolean picLoaded = false;

    /**
     * Ignores its arguments and reads avatarUrl itself, so it can be invoked directly with nulls.
     * It is also subscribed to gender, where it reloads the same URL so any fallback drawable
     * follows isMale.
     */
    Observer pictureObserver = new Observer()
    {
        @Override
        public void onPropertyChanged(IObservable<?> arg0, Collection<Object> arg1)
        {
            final String pictureUrl = UserSettings2.getInstance().avatarUrl.get();
            userPicUrl = pictureUrl;

            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    loadPicture(pictureUrl, 0);
                }
            });
        }
    };

    /**
     * Also ignores its arguments; the name and login state it copies are read by loadPicture and
     * refreshTexts.
     */
    Observer userObserver = new Observer()
    {
        @Override
        public void onPropertyChanged(IObservable<?> arg0, Collection<Object> arg1)
        {
            UserSettings2 settings = UserSettings2.getInstance();
            userName = settings.firstName.get();
            loggedIn = settings.isLoggedIn();

            refreshTexts();
        }
    };

    public AvatarView(Context context)
    {
        super(context);
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyles)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with this view as the parent and attaches, so the layout's views become
        // children of this frame.
        View view = inflater.inflate(AppResources.LayoutIds.view_avatar, this, true);
        bindViews(view);

        avatarFrame.setOnClickListener(this);

        view.findViewById(AppResources.ViewIds.view_avatar_stats_root).setOnClickListener(this);

        // goldUser is still false here, so the star starts out invisible.
        updateGoldStar();

        handler = new Handler();
    }

    private void bindViews(View view)
    {
        this.firstNameText = (TextView) view.findViewById(AppResources.ViewIds.view_avatar_first_name);
        this.statsText = (TextView) view.findViewById(AppResources.ViewIds.view_avatar_stats);
        this.friendRequestsText = (TextView) view.findViewById(AppResources.ViewIds.view_avatar_friend_requests);
        this.avatarImage = (ImageView) view.findViewById(AppResources.ViewIds.view_avatar_image);
        this.avatarFrame = (FrameLayout) view.findViewById(AppResources.ViewIds.view_avatar_avatar);
        this.goldStarImage = (ImageView) view.findViewById(AppResources.ViewIds.view_avatar_gold_star);
        this.contentFrame = (FrameLayout) view.findViewById(AppResources.ViewIds.view_avatar_content);
    }

    public void setContentMarginTop(int marginTop)
    {
        // The cast works only when contentFrame's parent is a FrameLayout. setLayoutParams is
        // needed so that the new margin triggers a layout pass.
        LayoutParams layoutParams = (LayoutParams) this.contentFrame.getLayoutParams();
        layoutParams.topMargin = marginTop;
        this.contentFrame.setLayoutParams(layoutParams);
    }

    public void setStatsData(String statsData)
    {
        this.statsData = statsData;
        refreshTexts();
    }

    public void setGoldUser(boolean goldUser)
    {
        this.goldUser = goldUser;
        updateGoldStar();
    }

    public void setOpenFriendRequests(int openFriendRequests)
    {
        this.openFriendRequests = openFriendRequests;
        // Zero and negative counts both mean no open requests.
        hasFriendRequests = openFriendRequests > 0;
        refreshTexts();
    }

    private void updateGoldStar()
    {
        // goldStarImage is null when the layout has no view with that id, and then the star is
        // skipped.
        if (goldStarImage == null)
        {
            return;
        }

        if (goldUser)
        {
            goldStarImage.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the star's space, so the layout does not shift.
            goldStarImage.setVisibility(View.INVISIBLE);
        }
    }

    public void loadPicture(final String url, final int errorTries)
    {
        // Falls back when logged out, when the URL is null or empty, or when the retry count
        // reaches 3. Calls with errorTries 0, 1 and 2 each start a request and the call with 3
        // shows the fallback, so one chain makes at most three requests.
        if (!loggedIn || TextUtils.isEmpty(url) || errorTries >= 3)
        {
            setUserPic(UserSettings2.getInstance().isMale() ? AppResources.DrawableRes.img_user_male : AppResources.DrawableRes.img_user_female);
            return;
        }

        // The update timestamp is the Glide cache signature, so a new timestamp skips the cached
        // bitmap for the same URL.
        final String updatedAt = String.valueOf(UserSettings2.getInstance().avatarUpdatedAt.get());
        final Context context = getContext();
        // Only an AppCompatActivity can be found to be finishing; any other non-null context
        // counts as alive. With no context or a finishing activity, the method returns without a
        // request or a fallback and leaves the current image.
        boolean isAlive = true;
        if (context != null)
        {
            if (context instanceof AppCompatActivity)
            {
                isAlive = !((AppCompatActivity) context).isFinishing();
            }
        }
        else
        {
            isAlive = false;
        }

        if (!isAlive)
        {
            return;
        }

        // Uses the application context, so the request is not tied to an activity's lifecycle; the
        // Glide.clear calls on attach and detach cancel it instead.
        Glide.with(context.getApplicationContext()).load(url).asBitmap().signature(new StringSignature(updatedAt)).listener(new RequestListener<String, Bitmap>()
        {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource)
            {
                // A null exception, or one caused by FileNotFoundException, goes straight to the
                // fallback; any other failure retries with the count raised by one. Returning true
                // marks the failure as handled.
                if (e != null && !(e.getCause() instanceof FileNotFoundException))
                {
                    loadPicture(url, errorTries + 1);
                }
                else
                {
                    setUserPic(UserSettings2.getInstance().isMale() ? AppResources.DrawableRes.img_user_male : AppResources.DrawableRes.img_user_female);
                }
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource)
            {
                // Returning true stops Glide from setting the bitmap on the target itself, which
                // is why setUserPic is called here. A null bitmap counts as a failure and is
                // retried.
                if (resource != null)
                {
                    picLoaded = true;
                    setUserPic(resource);
                }
                else
                {
                    loadPicture(url, errorTries + 1);
                }
                return true;
            }
        }).into(avatarImage);
    }

    private void setUserPic(Bitmap bitmap) {
        avatarImage.setImageBitmap(bitmap);
    }

    /**
     * Posted to avatarImage, so the drawable is set on the UI thread whatever thread calls this.
     */
    private void setUserPic(final int resource)
    {
        avatarImage.post(new Runnable()
        {
            @Override
            public void run()
            {
                Drawable drawable = getResources().getDrawable(resource);
                avatarImage.setImageDrawable(drawable);
            }
        });
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Cancels any request still bound to avatarImage before new loads start.
        Glide.clear(avatarImage);

        // In a layout editor the settings are not touched, so only the inflated layout shows.
        if (isInEditMode())
        {
            return;
        }

        UserSettings2 settings = UserSettings2.getInstance();
        settings.firstName.subscribe(userObserver);
        // userObserver runs first, so loggedIn and userName are set before any picture load checks
        // loggedIn.
        userObserver.onPropertyChanged(null, null);
        settings.avatarUrl.subscribe(pictureObserver);
        pictureObserver.onPropertyChanged(null, null);
        settings.gender.subscribe(pictureObserver);

        // Loads right away with the URL read at construction, while the load posted by
        // pictureObserver uses the current URL; both can run.
        loadPicture(userPicUrl, 0);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        Glide.clear(avatarImage);

        if (isInEditMode())
        {
            return;
        }

        // Drops queued text refreshes and picture loads, so none of them runs after detaching.
        handler.removeCallbacksAndMessages(null);
        UserSettings2 settings = UserSettings2.getInstance();
        settings.firstName.unsubscribe(userObserver);
        settings.avatarUrl.unsubscribe(pictureObserver);
        settings.gender.unsubscribe(pictureObserver);
    }

    public void setOnAvatarClickListener(AvatarClickListener avatarClickListener)
    {
        this.avatarClickListener = avatarClickListener;
    }

    private void refreshTexts()
    {
        // Posted, so it reads the fields when it runs and several calls in a row show the latest
        // values; when logged out, string resource ids go to setText directly.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (loggedIn)
                {
                    // With open requests, the badge shows the count and the stats line shows a
                    // fixed message; otherwise the badge hides and statsData returns.
                    if (openFriendRequests > 0)
                    {
                        friendRequestsText.setVisibility(View.VISIBLE);
                        friendRequestsText.setText(String.valueOf(openFriendRequests));
                        statsText.setText(getResources().getString(AppResources.StringRes.friends_new_requests));
                    }
                    else
                    {
                        friendRequestsText.setVisibility(View.GONE);
                        statsText.setText(statsData);
                    }
                    firstNameText.setText(userName);
                }
                else
                {
                    firstNameText.setText(AppResources.StringRes.tap_to_log_in_drawer);
                    statsText.setText(AppResources.StringRes.not_logged_in_drawer);
                    friendRequestsText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Without a listener, taps do nothing. Taps on the avatar frame never open friend
        // requests; they go to profile or login according to loggedIn.
        if (avatarClickListener != null)
        {
            // hasFriendRequests follows the current count, so the stats row opens friend requests
            // only while some are open.
            if (v.getId() == AppResources.ViewIds.view_avatar_stats_root && hasFriendRequests)
            {
                avatarClickListener.onFriendRequestsClick();
            }
            else if (loggedIn)
            {
                avatarClickListener.onProfileClick();
            }
            else
            {
                avatarClickListener.onLoginClick();
            }

        }
    }

    /**
     * Receives the one action that onClick picks for each tap.
     */
    public interface AvatarClickListener
    {
        void onLoginClick();

        void onProfileClick();

        void onFriendRequestsClick();
    }

}
