/*
 * Scroll-driven header view that inflates a header layout into itself. After XML inflation it
 * caches its child views, sets one font on the title texts, swaps in a short title if the title is
 * ellipsized, and fills the subtitles from the user's gold status. The host then calls update with
 * the current scroll offset. Update slides the header, gives the background container a parallax
 * shift, and shrinks and moves the title. It also uses the animatedIn/animatedOut flags to fade
 * the subtitles and icon out and back in as the scroll crosses thresholds.
 */
package com.dradatro.android.gold.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.TypefaceCache;

public class GoldHeaderView extends FrameLayout {

    private ViewHolder viewHolder;

    /**
     * animatedOut and animatedIn are always set together to opposite values, so exactly one is
     * true. They start in the "shown" state and make each fade in update fire once per threshold
     * crossing instead of on every scroll event.
     */
    private boolean animatedOut = false;
    private boolean animatedIn = true;
    /**
     * Collapsed height in pixels, read in onFinishInflate; the header stops sliding once only this
     * much of it is left in view.
     */
    private float actionBarHeight;

    /**
     * Last animator started for each view, kept so setTitleAlphas can cancel a fade that is still
     * running.
     */
    private ViewPropertyAnimator subTitle1Animator;
    private ViewPropertyAnimator subTitle2Animator;
    private ViewPropertyAnimator iconAnimator;

    public GoldHeaderView(Context context) {
        this(context, null);
    }

    public GoldHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false and then added explicitly, so the layout root becomes
        // this FrameLayout's child; ViewHolder later searches for its views through this.
        View view = inflater.inflate(AppResources.LayoutIds.view_gold_overview_header, this, false);
        addView(view);
    }

    /**
     * Runs only when the view is inflated from XML, so viewHolder is set only then, and
     * updateGoldStatus and update depend on it. In the layout editor the whole setup is skipped.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            actionBarHeight = getResources().getDimension(AppResources.DimenRes2.gold_actionbar_height);

            viewHolder = new ViewHolder(this);
            // Needs viewHolder, so it must come after the holder is built.
            updateGoldStatus();

            Typeface typeface = TypefaceCache.getTypeface(getContext(), "fonts/Roboto-Medium.ttf");
            viewHolder.title.setTypeface(typeface);
            viewHolder.subTitle1.setTypeface(typeface);
            viewHolder.subTitle2.setTypeface(typeface);

            // isTooLong reads the title's current Layout; if the title has not been laid out yet
            // it reports false and the full text stays.
            if (isTooLong(viewHolder.title)) {
                viewHolder.title.setText(AppResources.StringRes2.gold_membership_short);
            }

            // Resets to the "shown" state so the first update that passes a third of the range
            // fades the views out.
            animatedOut = false;
            animatedIn = true;
        }
    }

    /**
     * Gold users get both subtitles with gold texts. For others, subTitle1 becomes GONE, giving up
     * its space, and subTitle2 gets a different text.
     */
    public void updateGoldStatus() {
        if (UserSettings2.getInstance().isGoldUser.get()) {
            viewHolder.subTitle1.setText(AppResources.StringRes2.gold_sub_title_features_golduser);
            viewHolder.subTitle1.setVisibility(View.VISIBLE);
            viewHolder.subTitle2.setText(AppResources.StringRes2.gold_sub_title_features_2_golduser);
        } else {
            viewHolder.subTitle1.setVisibility(View.GONE);
            viewHolder.subTitle2.setText(AppResources.StringRes2.gold_sub_title_features_2);
        }
    }

    /**
     * Cancels any fade still running on the three views, then either starts a fade to targetAlpha
     * or sets the alpha at once; without the cancel, a running fade would keep overwriting a value
     * set directly.
     */
    private void setTitleAlphas(float targetAlpha, boolean animate) {

        if (subTitle1Animator != null) {
            subTitle1Animator.cancel();
        }
        if (subTitle2Animator != null) {
            subTitle2Animator.cancel();
        }
        if (iconAnimator != null) {
            iconAnimator.cancel();
        }

        if (animate) {
            subTitle1Animator = viewHolder.subTitle1.animate().alpha(targetAlpha);
            subTitle2Animator = viewHolder.subTitle2.animate().alpha(targetAlpha);
            iconAnimator = viewHolder.icon.animate().alpha(targetAlpha);
        } else {
            viewHolder.subTitle1.setAlpha(targetAlpha);
            viewHolder.subTitle2.setAlpha(targetAlpha);
            viewHolder.icon.setAlpha(targetAlpha);
        }
    }

    public void update(float offset, boolean isInitiallyHidden) {
        // maxOffset is how far the header can slide before only actionBarHeight of it remains, and
        // offset is capped there, so factor runs from 0 to 1. Example: a 300 px header with a 100
        // px bar gives maxOffset 200; offset 250 becomes 200 (factor 1.0), and offset 50 gives
        // factor 0.25.
        float maxOffset = viewHolder.header.getHeight() - actionBarHeight;
        offset = (offset > maxOffset) ? maxOffset : offset;

        float factor = clamp(offset / maxOffset);
        /*
         * parallax for the background container
         */
        float parallax = offset / 2;

        // The background moves at half the scroll speed but never more than container.getTop()
        // pixels; parallaxFactor is that movement as a 0..1 fraction.
        float maxParallax = viewHolder.container.getTop();
        parallax = (parallax > maxParallax) ? maxParallax : parallax;

        float parallaxFactor = clamp(parallax / maxParallax);
        // Half the free height around the title block inside the container; parallax3 scales it by
        // the parallax fraction.
        float offset1 = (viewHolder.container.getHeight() - viewHolder.titleContainer.getHeight()) / 2.0f;
        float parallax3 = offset1 * parallaxFactor;

        /*
         * scale factor for title
         */
        float titleFactor = viewHolder.header.getHeight() - offset - actionBarHeight;
        // titleFactor rises from 0 to 1 only over the last actionBarHeight pixels of the scroll,
        // and the scale goes from 1 down to (32 - 14) / 32 = 0.5625. Example with header 300 and
        // bar 100: offset 100 gives 300-100-100 = 100, so factor 0 and scale 1. Offset 150 gives
        // factor 0.5 and scale 25/32 ≈ 0.78. Offset 200 gives factor 1 and scale 0.5625.
        titleFactor = 1.0f - clamp(titleFactor / actionBarHeight);
        float titleScale = 14.0f * titleFactor;
        titleScale = (32.0f - titleScale) / 32.0f;

        /*
         * apply the transformations
         */
        viewHolder.container.setTranslationY(parallax);
        viewHolder.header.setTranslationY(-offset);
        // A pivot at the left edge and vertical centre makes the title shrink toward its start
        // while staying centred on its line.
        viewHolder.title.setPivotX(0);
        viewHolder.title.setPivotY(viewHolder.title.getHeight() / 2);
        viewHolder.title.setScaleX(titleScale);
        viewHolder.title.setScaleY(titleScale);

        /*
         * calculate the translation of the title container
         */
        float offset2 = (viewHolder.container.getHeight() - viewHolder.titleContainer.getHeight()) / 2.0f;
        // As the title shrinks, the title block moves down by up to that same half free height,
        // adding to parallax3.
        offset2 *= titleFactor;

        viewHolder.titleContainer.setTranslationY(parallax3 + offset2);

        // first step: hide the sub titles and icon once scrolled past a third
        if (factor > 0.33f && animatedIn && !animatedOut) {
            animatedOut = true;
            animatedIn = false;
            // The fade-out fires once when factor passes 0.33, and it is animated only when
            // isInitiallyHidden is true.
            setTitleAlphas(0.0f, isInitiallyHidden);
        }

        // set them invisible immediately if scrolled more than 60%
        if (factor > 0.6f && animatedOut && !animatedIn) {
            // While factor stays above 0.6, this runs on every update, cancelling any fade in
            // progress and forcing alpha 0 at once.
            setTitleAlphas(0.0f, false);
        }

        // last step: show them again once scrolled back below a third
        if (factor < 0.33f && animatedOut && !animatedIn) {
            animatedIn = true;
            animatedOut = false;
            // Fades back in once factor drops below 0.33; a factor of exactly 0.33 triggers
            // neither direction.
            setTitleAlphas(1.0f, isInitiallyHidden);
        }
    }

    /**
     * True when the last laid-out line has ellipsized characters; with no Layout yet or no lines
     * it returns false.
     */
    private boolean isTooLong(TextView textView) {
        Layout l = textView.getLayout();
        if (l != null) {
            int lines = l.getLineCount();
            if (lines > 0)
                if (l.getEllipsisCount(lines - 1) > 0) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Limits value to 0..1; values already inside the range pass through unchanged.
     */
    private float clamp(float value) {
        if (value < 0) {
            value = 0;
        } else if (value > 1) {
            value = 1;
        }
        return value;
    }

    /**
     * Contains all views we need access to.
     */
    class ViewHolder {
        public View header;
        public View titleContainer;
        public TextView title;
        public TextView subTitle1;
        public TextView subTitle2;
        public ImageView icon;
        public View container;

        /**
         * Each child is looked up by id once here, so update does not search the view tree on
         * every scroll; the casts expect TextView and ImageView for those ids.
         */
        public ViewHolder(View parent) {
            header = parent.findViewById(AppResources.ViewIds.view_gold_overview_header);
            titleContainer = parent.findViewById(AppResources.ViewIds.view_gold_overview_header_title_container);
            title = (TextView) parent.findViewById(AppResources.ViewIds.view_gold_overview_header_title);
            subTitle1 = (TextView) parent.findViewById(AppResources.ViewIds.view_gold_overview_header_sub_title_1);
            subTitle2 = (TextView) parent.findViewById(AppResources.ViewIds.view_gold_overview_header_sub_title_2);
            icon = (ImageView) parent.findViewById(AppResources.ViewIds.view_gold_overview_header_icon);
            container = parent.findViewById(AppResources.ViewIds.view_gold_overview_header_container);
        }
    }
}
