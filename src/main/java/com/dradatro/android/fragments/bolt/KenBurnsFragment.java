/*
 * Plays a slideshow of image URLs by crossfading two stacked ImageViews and slowly zooming the
 * incoming one. URLs come from the arguments or from setImageUrls and are preloaded through Glide.
 * start resets both views, shows the current image in image1 and posts timerRunnable, which
 * crossfades and reposts itself every CROSSFADE_DELAY. currentIndex is shared by start, crossfade
 * and the saved state, so the slideshow resumes on the same image after recreation. onDestroyView
 * calls reset, which stops the timer and drops the URLs and images.
 */
package com.dradatro.android.fragments.bolt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dradatro.android.common.ui.InterpolatorProvider;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.mountainbike.pro.R;

import java.util.ArrayList;

public class KenBurnsFragment extends Fragment {

    public static final String ARG_IMAGE_URLS = "imageUrls";

    /**
     * Crossfade every 5 s, and each fade lasts 1 s. The 6 s zoom is longer than the crossfade
     * period, so an image is still zooming when the next fade begins.
     */
    private static final long CROSSFADE_DELAY = 5000;
    private static final long FADE_DURATION = 1000;
    private static final long ZOOM_DURATION = 6000;
    private View imageContainer;
    private ImageView image1;
    private ImageView image2;
    private static final String KEY_CURRENT_INDEX = "currentIndex";
    private ArrayList<String> imageUrls;
    private int currentIndex = 0;
    private Drawable background;

    /**
     * Created at construction, so it posts to the Looper of the thread that built the fragment.
     */
    private Handler timerHandler = new Handler();

    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            // Returning without reposting ends the loop once the activity is gone or finishing.
            if (getActivity() == null || getActivity().isFinishing())
                return;
            crossfadeImages();
            // The first run is posted with CROSSFADE_DELAY from start. For example, with 3 URLs and
            // currentIndex 0, URL 0 is shown for 5 s and then faded to URL 1, then to URL 2
            // after 5 s, then back to URL 0.
            timerHandler.postDelayed(this, CROSSFADE_DELAY);
        }
    };

    /**
     * Center of the circular reveal; the one-argument setImageUrls sets both to -1. They are only
     * used when animate is true.
     */
    private int revealX;
    private int revealY;

    public KenBurnsFragment() {
    }

    public static KenBurnsFragment newInstance() {
        return new KenBurnsFragment();
    }

    public static KenBurnsFragment newInstance(ArrayList<String> imageUrls) {
        KenBurnsFragment fragment = new KenBurnsFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ARG_IMAGE_URLS, imageUrls);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_IMAGE_URLS)) {
                imageUrls = getArguments().getStringArrayList(ARG_IMAGE_URLS);
            }
        }

        loadImages();
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        setImageUrls(imageUrls, false, -1, -1);
    }

    /**
     * A list equal to the current one returns early without restarting. Otherwise start runs,
     * which touches image1 and image2, so this requires the view to have been created.
     */
    public void setImageUrls(ArrayList<String> imageUrls, boolean animate, int revealX, int revealY) {
        if (this.imageUrls != null) {
            if (this.imageUrls.equals(imageUrls)) {
                return;
            }
        }
        this.imageUrls = imageUrls;
        this.revealX = revealX;
        this.revealY = revealY;
        loadImages();
        start(animate);
    }

    private void loadImages() {
        if (imageUrls == null) {

            return;
        }
        for (String imageUrl : imageUrls) {
            // Integer.MIN_VALUE is Glide's original-size marker, so images are fetched at full
            // size ahead of display.
            Glide.with(this).load(imageUrl).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
    }

    public void stopPlayback(){
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ken_burns, container, false);
        imageContainer = view.findViewById(R.id.fragment_ken_burns_image_container);
        image1 = (ImageView) view.findViewById(R.id.fragment_ken_burns_image_1);
        image2 = (ImageView) view.findViewById(R.id.fragment_ken_burns_image_2);
        imageContainer.setBackground(background);


        // Restores the index saved in onSaveInstanceState; start clamps it if the list has since
        // shrunk.
        currentIndex = savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_CURRENT_INDEX, 0);

        if (imageUrls == null && getArguments() != null) {
            imageUrls = getArguments().getStringArrayList(ARG_IMAGE_URLS);
        }

        start(false);

        return view;
    }

    @Override
    public void onDestroyView() {
        reset();
        super.onDestroyView();
    }

    private void start(boolean animate) {
        image1.setImageBitmap(null);
        image1.setAlpha(1f);
        image1.setScaleX(1f);
        image1.setScaleY(1f);
        image2.setImageBitmap(null);
        image2.setAlpha(0f);
        image2.setScaleX(1f);
        image2.setScaleY(1f);

        // Removing pending callbacks first keeps a repeated start from running two timer loops
        // at once.
        timerHandler.removeCallbacks(timerRunnable);
        if (imageUrls !=null && imageUrls.size() > 0) {
            // Wraps an out-of-range index to the first image, for example a saved index 4 with
            // only 3 URLs.
            if (currentIndex > imageUrls.size() - 1) {
                currentIndex = 0;
            }
            displayImage(imageUrls.get(currentIndex), image1, animate);
            timerHandler.postDelayed(timerRunnable, CROSSFADE_DELAY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_INDEX, currentIndex);
    }

    private void crossfadeImages() {
        // With fewer than two images there is nothing to fade to, but the timer keeps reposting.
        if (imageUrls.size() < 2) {
            return;
        }

        // check which image is currently on top and fade to the other one.
        if (image2.getAlpha() >= 0.5) {
            crossfade(image1, image2);
        } else {
            crossfade(image2, image1);
        }
    }

    /**
     * Advances currentIndex with wrap-around and loads that image into fadeIn. Over 1 s it fades
     * fadeIn from 0 to 1 while fadeOut goes to 0. Over 6 s it scales fadeIn from 1 to 1.2. fadeOut
     * keeps whatever scale it had.
     */
    private void crossfade(final ImageView fadeIn, final ImageView fadeOut) {
        //animate in the next, animate out this one
        currentIndex++;
        if (currentIndex > imageUrls.size() - 1) {
            currentIndex = 0;
        }
        displayImage(imageUrls.get(currentIndex), fadeIn, false);
        fadeIn.setAlpha(0.0f);
        fadeIn.setScaleX(1f);
        fadeIn.setScaleY(1f);

        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(fadeIn, "alpha", 1.0f);
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.setDuration(FADE_DURATION);
        fadeInAnimator.setStartDelay(0);

        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(fadeOut, "alpha", 0.0f);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.setDuration(FADE_DURATION);
        fadeOutAnimator.setStartDelay(0);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(fadeIn, "scaleX", 1.2f);
        scaleXAnimator.setInterpolator(new LinearInterpolator());
        scaleXAnimator.setDuration(ZOOM_DURATION);
        scaleXAnimator.setStartDelay(0);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(fadeIn, "scaleY", 1.2f);
        scaleYAnimator.setInterpolator(new LinearInterpolator());
        scaleYAnimator.setDuration(ZOOM_DURATION);
        scaleYAnimator.setStartDelay(0);

        AnimatorSet fadeAnimatorSet = new AnimatorSet();
        fadeAnimatorSet.playTogether(fadeInAnimator, fadeOutAnimator);

        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimatorSet, fadeAnimatorSet);
        animatorSet.start();
    }

    private void displayImage(String url, ImageView targetView, boolean animateIn) {
        if (url.startsWith("drawable://")) {
            targetView.setImageResource(Integer.parseInt(url.substring("drawable://".length())));
        } else {
            Glide.with(this).load(url).into(targetView);
        }

        // The reveal runs only on Lollipop or newer and only when requested. The end radius is the
        // view's diagonal, for example 500 for a 300×400 view, which reaches every corner from any
        // center inside it. If the reveal throws, the error is logged and the image still shows
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && animateIn) {
            try {
                Animator animator = ViewAnimationUtils.createCircularReveal(
                        targetView, revealX, revealY, 0, (float) Math.hypot(targetView.getWidth(), targetView.getHeight()));
                animator.setDuration(700);
                animator.setInterpolator(InterpolatorProvider.getInterpolator());
                animator.start();
            } catch (Exception e) {
                LoggerFacade.error("Kenburns reveal animation", e.getMessage());
            }
        }
    }

    /**
     * Set the drawable to be used underneath the image views
     */
    public void setBackgroundDrawable(Drawable background) {
        // Stored so onCreateView can apply it when the view does not exist yet.
        this.background = background;
        if (imageContainer != null) {
            imageContainer.setBackground(this.background);
        }
    }

    /**
     * Requires the views to exist, since it clears both ImageViews. The timer is stopped first so
     * no crossfade runs with imageUrls set to null.
     */
    public void reset() {
        stopPlayback();
        imageUrls = null;
        image1.setImageDrawable(null);
        image2.setImageDrawable(null);
    }
}
