/*
 * Horizontal chooser showing a row of option icons. Tapping one slides it to the start, shrinks
 * the other icons and reveals its title and a clear button; tapping clear brings every option
 * back. The container, title and clear button are child views found in onFinishInflate, so
 * setOptions must come after inflation. setOptions builds one ViewHolder-tagged item per Option,
 * then updateLayout applies the initial state without animation once the view has a size, with
 * onSizeChanged and onLayout retrying. Clicks go through onClick, which updates the selection and
 * reports it to the optional Callback.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.InterpolatorProvider;

import java.util.List;

public class OptionChooserLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Receives only user-driven changes; the initial selection applied by setOptions is not
     * reported.
     */
    public interface Callback {

        void onOptionSelected(int id);

        /**
         * Also fired when clear is tapped with nothing selected.
         */
        void onOptionDeselected();
    }

    private Callback callback;

    // optionSelectedViewHolder contains the viewholder for selected option.
    private ViewHolder optionSelectedViewHolder;
    private TextView optionDescriptionText;
    private View optionClearButton;
    private ViewGroup optionsViewGroup;

    /**
     * Null until setOptions, which keeps updateLayout idle.
     */
    private List<Option> options;
    private Option optionSelected;

    public OptionChooserLayout(Context context) {
        super(context);
    }

    public OptionChooserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionChooserLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public ViewHolder getSelectedOptionViewHolder() {
        return optionSelectedViewHolder;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        optionsViewGroup = (ViewGroup) findViewById(R.id.view_option_chooser_options_container);
        optionDescriptionText = (TextView) findViewById(R.id.view_option_chooser_selected_text);
        optionClearButton = findViewById(R.id.view_option_chooser_clear);
        // onClick tells the clear button apart from the items by identity.
        optionClearButton.setOnClickListener(this);


        // The title and clear button start invisible until an option is selected.
        optionClearButton.setAlpha(0);
        optionDescriptionText.setAlpha(0);
    }

    private void updateSelection(boolean animated) {
        if (optionSelectedViewHolder == null) {
            return;
        }

        int childCount = optionsViewGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View v = optionsViewGroup.getChildAt(i);
            Object o = v.getTag();

            // Spacer views carry no ViewHolder tag and are skipped.
            if (o instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) o;

                // Every item, the selected one included, is disabled, so another option can only
                // be chosen after clear.
                viewHolder.itemView.setEnabled(false);

                if (viewHolder != optionSelectedViewHolder) {
                    if (animated) {
                        animateOptionState(viewHolder, false);
                    } else {
                        applyOptionState(viewHolder, false);
                    }
                }
            }
        }

        if (animated) {
            animateOptionState(optionSelectedViewHolder, true);
        } else {
            applyOptionState(optionSelectedViewHolder, true);
        }
    }

    private void applyOptionState(ViewHolder viewHolder, boolean selected) {
        if (selected) {
            // Distance from the item's left edge to the container's first content position. For
            // example, left 200 with padding 16 gives translationX -184, which moves the item to
            // the start.
            int translation = viewHolder.itemView.getLeft() - optionsViewGroup.getPaddingLeft();

            viewHolder.iconView.setScaleX(1);
            viewHolder.iconView.setScaleY(1);

            viewHolder.itemView.setTranslationX(-translation);

            optionDescriptionText.setTranslationX(0);
            optionDescriptionText.setAlpha(1);

            optionClearButton.setVisibility(VISIBLE);
            optionClearButton.setRotation(0);
            optionClearButton.setAlpha(1);
        } else {
            // Non-selected items keep their layout space; only their icons shrink to nothing.
            viewHolder.iconView.setScaleX(0);
            viewHolder.iconView.setScaleY(0);
        }
    }

    private void animateOptionState(final ViewHolder viewHolder, boolean selected) {
        if (selected) {
            int translation = viewHolder.itemView.getLeft() - optionsViewGroup.getPaddingLeft();

            viewHolder.itemView.animate().cancel();
            viewHolder.itemView.animate()
                    .translationX(-translation)
                    .setDuration(700)
                    .setStartDelay(0)
                    .setInterpolator(InterpolatorProvider.getInterpolator())
                    .start();

            // The title starts at the item's original offset and slides to rest, trailing the item
            // by 100 ms.
            optionDescriptionText.setTranslationX(translation);
            optionDescriptionText.setAlpha(0);
            optionDescriptionText.animate()
                    .translationX(0)
                    .alpha(1)
                    .setDuration(700)
                    .setStartDelay(100)
                    .setInterpolator(InterpolatorProvider.getInterpolator())
                    .start();

            optionClearButton.setVisibility(VISIBLE);
            // Starts rotated and transparent so that the animation below turns it and fades it in
            // over 300 ms.
            optionClearButton.setRotation(-60);
            optionClearButton.setAlpha(0);
            // Stops any running clear-button animation, including the fade-out from
            // animateOptionsIn, before starting the reveal.
            optionClearButton.animate()
                    .withEndAction(null)
                    .cancel();
            optionClearButton.animate()
                    .withEndAction(null)
                    .rotation(0)
                    .alpha(1)
                    .setDuration(300)
                    .setListener(null)
                    .start();
        } else {
            viewHolder.iconView.animate()
                    .scaleX(0)
                    .scaleY(0)
                    .setDuration(300)
                    .setStartDelay(0)
                    .setInterpolator(InterpolatorProvider.getInterpolator())
                    .start();
        }
    }

    private void resetOptions(boolean animated) {
        int childCount = optionsViewGroup.getChildCount();

        if (optionSelectedViewHolder != null) {
            // Only the selected item's icon was swapped, so only it needs its normal image back.
            optionSelectedViewHolder.iconView.setImageResource(optionSelected.normalIconRes);
        }

        // The non-animated path snaps every item and the clear button to their resting state;
        // updateLayout uses it when no option is selected.
        if (!animated) {
            for (int i = 0; i < childCount; i++) {
                View v = optionsViewGroup.getChildAt(i);
                Object o = v.getTag();

                if (o instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) o;
                    viewHolder.itemView.setEnabled(true);

                    viewHolder.iconView.setScaleX(1);
                    viewHolder.iconView.setScaleY(1);

                    viewHolder.itemView.setTranslationX(0);
                }
            }

            optionDescriptionText.setAlpha(0);

            optionClearButton.setAlpha(0);
            // Rotation 60 matches where animateOptionsIn leaves the button.
            optionClearButton.setRotation(60);
            optionClearButton.setVisibility(INVISIBLE);
        } else {
            animateOptionsIn(childCount);
        }
    }

    private void animateOptionsIn(int childCount) {
        // Counts only ViewHolder children, the selected one included, to stagger the icons. With
        // options A, B and C and B selected, A starts at 0 ms, B slides back, and C starts at 200
        // ms.
        int scaledDelayIndex = 0;
        for (int i = 0; i < childCount; i++) {
            View v = optionsViewGroup.getChildAt(i);
            Object o = v.getTag();

            if (o instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) o;
                viewHolder.itemView.setEnabled(true);

                // The selected item's icon was never shrunk, so the item only slides back from the
                // start.
                if (viewHolder.equals(optionSelectedViewHolder)) {
                    viewHolder.itemView.animate()
                            .translationX(0)
                            .setDuration(300)
                            .alpha(1)
                            .setStartDelay(0)
                            .setInterpolator(InterpolatorProvider.getInterpolator())
                            .start();
                } else {

                    viewHolder.iconView.animate()
                            .scaleX(1)
                            .scaleY(1)
                            .alpha(1)
                            .setDuration(300)
                            .setStartDelay(scaledDelayIndex * 100)
                            .setInterpolator(InterpolatorProvider.getInterpolator())
                            .start();

                }
                scaledDelayIndex++;
            }

        }

        optionDescriptionText.animate()
                .alpha(0)
                .setDuration(100)
                .setStartDelay(0)
                .setInterpolator(InterpolatorProvider.getInterpolator())
                .start();

        optionClearButton.animate()
                .rotation(60)
                .alpha(0)
                .setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden only at the end, so the rotate-and-fade stays visible.
                        optionClearButton.setVisibility(INVISIBLE);
                    }
                })
                .start();
    }

    @Override
    public void onClick(View v) {
        if (v == optionClearButton) {
            // With no selection there is nothing to animate back, but the state is still cleared
            // and the callback still fires.
            if (optionSelectedViewHolder != null) {
                resetOptions(true);
            }

            optionSelected = null;
            optionSelectedViewHolder = null;

            optionClearButton.setEnabled(false);
            if (callback != null) {
                callback.onOptionDeselected();
            }
        } else {
            Object o = v.getTag();

            if (o instanceof ViewHolder) {
                // selectOption sets optionSelected, so the id reported below belongs to the tapped
                // option.
                selectOption((ViewHolder) o, true);
                if (callback != null) {
                    callback.onOptionSelected(optionSelected.id);
                }
            }
        }
    }

    private void selectOption(ViewHolder viewHolder, boolean animated) {
        // Callers pass a holder built by populateOptions; its option drives the title and the
        // icon.
        optionSelectedViewHolder = viewHolder;
        optionSelected = optionSelectedViewHolder.option;

        optionDescriptionText.setText(optionSelected.titleRes);
        optionSelectedViewHolder.iconView.setImageResource(optionSelected.selectedIconRes);

        // Re-enables clear, which onClick disables after clearing.
        optionClearButton.setEnabled(true);

        updateSelection(animated);
    }

    public static class Option {
        public int id;

        @DrawableRes
        public int selectedIconRes;

        @DrawableRes
        public int normalIconRes;

        @StringRes
        public int titleRes;

        public Option(int id, @DrawableRes int selectedIconRes, @DrawableRes int normalIconRes, @StringRes int titleRes) {
            this.id = id;

            this.selectedIconRes = selectedIconRes;
            this.normalIconRes = normalIconRes;
            this.titleRes = titleRes;
        }
    }

    public void setOptions(List<Option> options, int selectedOptionId) {
        this.options = options;

        optionSelected = findOption(options, selectedOptionId);
        // Lets the next updateLayout apply this list's initial state, even if one was applied
        // before.
        layoutDone = false;

        populateOptions();
        // Does nothing until the view has a width; the size and layout callbacks retry.
        updateLayout();
    }

    private Option findOption(List<Option> options, int optionId) {
        // Returns the first option with a matching id, or null when none matches.
        for (Option option : options) {
            if (option.id == optionId) {
                return option;
            }
        }

        return null;
    }

    private boolean layoutDone;

    private void updateLayout() {
        // Each guard defers the initial state until it can be computed: no width, no options, or a
        // selected item not yet measured, whose left edge would give a wrong translation.
        if (getWidth() == 0) {
            return;
        }

        if (options == null) {
            return;
        }

        if (optionSelectedViewHolder != null && optionSelectedViewHolder.itemView.getWidth() == 0) {
            return;
        }

        if (layoutDone) {
            return;
        }

        // Runs once per setOptions; later layouts leave user-driven state alone.
        layoutDone = true;

        if (optionSelectedViewHolder == null) {
            resetOptions(false);
        } else {
            // Re-selecting without animation positions the item and does not call the callback.
            selectOption(optionSelectedViewHolder, false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Child positions become known during layout, and the selected item's translation needs
        // them.
        updateLayout();
    }

    private void populateOptions() {
        // Clears the holder; the loop sets it again for the option whose id matches, which is the
        // last one if ids repeat.
        optionsViewGroup.removeAllViews();
        optionSelectedViewHolder = null;

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        LinearLayout.LayoutParams paramsOption = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams paramsSpace = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        paramsSpace.weight = 1;


        for (int i = 0; i < options.size(); i++) {
            Option option = options.get(i);
            // Inflated without attaching; the shared LinearLayout params passed to addView replace
            // the item's own.
            View view = layoutInflater.inflate(R.layout.list_item_option_chooser, this, false);
            ViewHolder vh = new ViewHolder(view, option);

            // Matches by id. If no option matches, optionSelectedViewHolder stays null.
            if (optionSelected != null && optionSelected.id == option.id) {
                optionSelectedViewHolder = vh;
            }

            view.setTag(vh);

            // Items start clickable only when nothing is preselected; updateSelection would
            // disable them anyway.
            vh.itemView.setEnabled(optionSelected == null);
            vh.itemView.setOnClickListener(this);

            // Compares by reference, unlike the id match above.
            vh.iconView.setImageResource(option == optionSelected ? option.selectedIconRes : option.normalIconRes);

            optionsViewGroup.addView(view, paramsOption);

            // Weighted spaces go only between items, so free width is shared evenly. Three options
            // give item, space, item, space, item.
            if (i < options.size() - 1) {
                Space space = new Space(getContext());
                optionsViewGroup.addView(space, paramsSpace);
            }
        }
    }

    public Option getSelectedOption() {
        return optionSelected;
    }

    public static class ViewHolder {
        public View itemView;
        public ImageView iconView;

        /**
         * Lets onClick and selectOption recover the option from the view's tag.
         */
        private final Option option;


        public ViewHolder(View itemView, Option option) {
            this.itemView = itemView;
            this.iconView = (ImageView) itemView.findViewById(
                    R.id.list_item_option_chooser_image);

            this.option = option;
        }
    }
}
