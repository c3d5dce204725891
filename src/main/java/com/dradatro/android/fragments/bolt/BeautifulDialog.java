/*
 * Builds a styled dialog from one inflated layout: a background image, an optional foreground
 * image, top and bottom text, and left and right buttons. Callers fill a BeautifulDialog.Builder,
 * whose setters write into a BeautifulDialogParams object, and build() passes that object to the
 * private constructor. The constructor clones the params and applies them to the views at once, so
 * the view tree exists before onCreate sets it as the content. Any param left null leaves the
 * layout's own value in place. Getters expose the views for further changes after building.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dradatro.android.common.view.RobotoTextView;
import com.dradatro.android.mountainbike.pro.R;

/**
 * Built only through Builder, since the constructor is private. Every view is created and styled
 * during construction, not in onCreate.
 */
public class BeautifulDialog extends Dialog {

    /**
     * Inflated in apply during construction and installed as the content in onCreate. It is null
     * only before apply has run.
     */
    protected View rootView;

    protected ImageView backgroundImageView;
    protected ImageView foregroundImageView;
    protected RobotoTextView topTextView;
    protected RobotoTextView bottomTextView;
    protected RobotoTextView leftButton;
    protected RobotoTextView rightButton;

    private LayoutInflater inflater;

    /**
     * Kept for subclasses, and the same context supplies the inflater used by apply.
     */
    protected Context context;

    /**
     * Uses the Holo no-action-bar dialog theme. The views and listeners are set up here by apply,
     * so the getters work as soon as build() returns, even before show().
     */
    private BeautifulDialog(Context context, BeautifulDialogParams values) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        apply(values);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This call must come before the content is set, which is why it precedes both
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(rootView);
    }

    private void apply(BeautifulDialogParams params) {
        // Works on a shallow copy, so later Builder setter calls do not change this dialog. The
        // drawables, listeners and callbacks themselves are still shared with the builder.
        final BeautifulDialogParams values = params.clone();

        // Inflated with no parent because the dialog window becomes its parent only in onCreate.
        rootView = inflater.inflate(R.layout.dialog_beautiful_dialog, null);

        backgroundImageView = (ImageView) rootView.findViewById(R.id.dialog_beautiful_dialog_background_image);
        foregroundImageView = (ImageView) rootView.findViewById(R.id.dialog_beautiful_dialog_foreground_image);
        topTextView = (RobotoTextView) rootView.findViewById(R.id.dialog_beautiful_dialog_top_text);
        bottomTextView = (RobotoTextView) rootView.findViewById(R.id.dialog_beautiful_dialog_bottom_text);
        leftButton = (RobotoTextView) rootView.findViewById(R.id.dialog_beautiful_dialog_left_button);
        rightButton = (RobotoTextView) rootView.findViewById(R.id.dialog_beautiful_dialog_right_button);

        // A direct drawable takes precedence over the loader callback. With neither set, the
        // background keeps whatever the layout gives it.
        if (values.backgroundImageDrawable != null) {
            backgroundImageView.setImageDrawable(values.backgroundImageDrawable);
        } else if (values.imageLoaderBackgroundDrawableCallback != null) {
            values.imageLoaderBackgroundDrawableCallback.setDrawable(backgroundImageView);
        }

        // Unlike the background, the foreground image is hidden with GONE when neither a drawable
        // nor a callback is given, so it takes no space. In both other cases it is made visible
        // explicitly.
        if (values.foregroundImageDrawable != null) {
            foregroundImageView.setImageDrawable(values.foregroundImageDrawable);
            foregroundImageView.setVisibility(View.VISIBLE);
        } else if (values.imageLoaderForegroundDrawableCallback != null) {
            values.imageLoaderForegroundDrawableCallback.setDrawable(foregroundImageView);
            foregroundImageView.setVisibility(View.VISIBLE);
        } else {
            foregroundImageView.setVisibility(View.GONE);
        }

        // Sizes are applied as raw pixels (COMPLEX_UNIT_PX), so a size of 24f means 24 px, not 24
        // sp. Callers wanting sp must convert first.
        if (values.topTextValue != null)
            topTextView.setText(values.topTextValue);
        if (values.topTextSize != null)
            topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, values.topTextSize);
        // The shadow is applied when its radius is set. The dx, dy and color come from the same
        // shadow-layer setter call.
        if (values.topTextShadowRadius != null)
            topTextView.setShadowLayer(values.topTextShadowRadius, values.topTextShadowDx, values.topTextShadowDy, values.topTextShadowColor);
        if (values.topTextColor != null)
            topTextView.setTextColor(values.topTextColor);

        if (values.bottomTextValue != null)
            bottomTextView.setText(values.bottomTextValue);
        if (values.bottomTextSize != null)
            bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, values.bottomTextSize);
        if (values.bottomTextShadowRadius != null)
            bottomTextView.setShadowLayer(values.bottomTextShadowRadius, values.bottomTextShadowDx, values.bottomTextShadowDy, values.bottomTextShadowColor);
        if (values.bottomTextColor != null)
            bottomTextView.setTextColor(values.bottomTextColor);

        // The left button follows the same pattern as the texts above: each non-null value
        // overrides the layout.
        if (values.leftButtonText != null)
            leftButton.setText(values.leftButtonText);
        if (values.leftButtonTextSize != null)
            leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, values.leftButtonTextSize);
        if (values.leftButtonTextShadowRadius != null)
            leftButton.setShadowLayer(values.leftButtonTextShadowRadius, values.leftButtonTextShadowDx, values.leftButtonTextShadowDy, values.leftButtonTextShadowColor);
        if (values.leftButtonTextColor != null)
            leftButton.setTextColor(values.leftButtonTextColor);

        if (values.rightButtonText != null)
            rightButton.setText(values.rightButtonText);
        if (values.rightButtonTextSize != null)
            rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, values.rightButtonTextSize);
        if (values.rightButtonTextShadowRadius != null)
            rightButton.setShadowLayer(values.rightButtonTextShadowRadius, values.rightButtonTextShadowDx, values.rightButtonTextShadowDy, values.rightButtonTextShadowColor);
        if (values.bottomTextColor != null)
            bottomTextView.setTextColor(values.bottomTextColor);
        if (values.rightButtonTextColor != null)
            rightButton.setTextColor(values.rightButtonTextColor);

        // Both flags default to true in BeautifulDialogParams, so a dialog is cancellable by back
        // and by an outside touch unless the builder turns that off.
        setCancelable(values.cancelable);
        setCanceledOnTouchOutside(values.canceledOnTouchOutside);

        // Every left click runs the caller's listener first and then dismisses, so a listener need
        // not dismiss itself. Dismissal also fires any dismiss listener set below.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (values.leftButtonClickEvent != null) {
                    values.leftButtonClickEvent.onClick(v);
                }
                dismiss();
            }
        });

        // Same order as the left button: the listener runs, then the dialog is dismissed, even
        // with no listener set.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (values.rightButtonClickEvent != null) {
                    values.rightButtonClickEvent.onClick(v);
                }
                dismiss();
            }
        });

        // Each dialog listener is installed only when one was given, leaving the default behaviour
        // otherwise.
        if (values.onShowListener != null)
            setOnShowListener(values.onShowListener);

        if (values.onDismissListener != null)
            setOnDismissListener(values.onDismissListener);

        if (values.onCancelListener != null)
            setOnCancelListener(values.onCancelListener);

        if (values.onKeyListener != null)
            setOnKeyListener(values.onKeyListener);
    }

    /**
     * Exposed so callers can adjust the views after build(). Changes made here replace what apply
     * set from the params.
     */
    public ImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    public ImageView getForegroundImageView() {
        return foregroundImageView;
    }

    public RobotoTextView getTopTextView() {
        return topTextView;
    }

    public RobotoTextView getBottomTextView() {
        return bottomTextView;
    }

    public RobotoTextView getLeftButtonView() {
        return leftButton;
    }

    public RobotoTextView getRightButtonView() {
        return rightButton;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Collects settings into one params object that build() hands to the dialog. Because apply
     * clones it, the same builder can go on to build more dialogs, each reflecting the settings at
     * the time of its build().
     */
    public static class Builder {
        /**
         * Starts from BeautifulDialogParams defaults: everything null, and cancelable plus
         * canceledOnTouchOutside true.
         */
        BeautifulDialogParams values = new BeautifulDialogParams();

        Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public BeautifulDialog build() {
            return new BeautifulDialog(context, values);
        }

        public Builder setCancelable(boolean cancelable) {
            values.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            values.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener onShowListener) {
            values.onShowListener = onShowListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            values.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            values.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            values.onKeyListener = onKeyListener;
            return this;
        }

        /**
         * Resource overloads resolve the drawable, string or color through the context
         * immediately, at the time of the setter call rather than at build().
         */
        public Builder setBackgroundImageDrawable(int resourceId) {
            return setBackgroundImageDrawable(context.getResources().getDrawable(resourceId));
        }

        public Builder setBackgroundImageDrawable(Drawable backgroundImageDrawable) {
            values.backgroundImageDrawable = backgroundImageDrawable;
            return this;
        }

        /**
         * Used only if no background drawable is set, because apply checks the drawable first.
         */
        public Builder setBackgroundImageLoaderCallback(ImageLoaderCallback imageLoader) {
            values.imageLoaderBackgroundDrawableCallback = imageLoader;
            return this;
        }

        public Builder setForegroundImageDrawable(int resourceId) {
            return setForegroundImageDrawable(context.getResources().getDrawable(resourceId));
        }

        public Builder setForegroundImageDrawable(Drawable foregroundImageDrawable) {
            values.foregroundImageDrawable = foregroundImageDrawable;
            return this;
        }

        public Builder setForegroundImageLoaderCallback(ImageLoaderCallback imageLoader) {
            values.imageLoaderForegroundDrawableCallback = imageLoader;
            return this;
        }

        public Builder setTopTextValue(int resourceId) {
            return setTopTextValue(context.getString(resourceId));
        }

        public Builder setTopTextValue(String topTextValue) {
            values.topTextValue = topTextValue;
            return this;
        }

        public Builder setTopTextSize(float topTextSize) {
            values.topTextSize = topTextSize;
            return this;
        }

        public Builder setTopTextColor(int topTextColor) {
            values.topTextColor = topTextColor;
            return this;
        }

        public Builder setTopTextColorFromResources(int topTextColorResourceId) {
            return setTopTextColor(context.getResources().getColor(topTextColorResourceId));
        }

        /**
         * Stores all four shadow values together, and apply keys the whole shadow on the radius
         * being non-null.
         */
        public Builder setTopTextShadowLayer(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
            values.topTextShadowRadius = shadowRadius;
            values.topTextShadowDx = shadowDx;
            values.topTextShadowDy = shadowDy;
            values.topTextShadowColor = shadowColor;
            return this;
        }

        public Builder setBottomTextValue(int resourceId) {
            return setBottomTextValue(context.getString(resourceId));
        }

        public Builder setBottomTextValue(String bottomTextValue) {
            values.bottomTextValue = bottomTextValue;
            return this;
        }

        public Builder setBottomTextSize(float bottomTextSize) {
            values.bottomTextSize = bottomTextSize;
            return this;
        }

        public Builder setBottomTextColor(int bottomTextColor) {
            values.bottomTextColor = bottomTextColor;
            return this;
        }

        public Builder setBottomTextColorFromResources(int bottomTextColorResourceId) {
            return setBottomTextColor(context.getResources().getColor(bottomTextColorResourceId));
        }

        public Builder setBottomTextShadowLayer(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
            values.bottomTextShadowRadius = shadowRadius;
            values.bottomTextShadowDx = shadowDx;
            values.bottomTextShadowDy = shadowDy;
            values.bottomTextShadowColor = shadowColor;
            return this;
        }

        public Builder setLeftButtonText(String leftButtonText) {
            values.leftButtonText = leftButtonText;
            return this;
        }

        public Builder setLeftButtonText(int resourceId) {
            return setLeftButtonText(context.getString(resourceId));
        }

        public Builder setLeftButtonTextSize(float leftButtonTextSize) {
            values.leftButtonTextSize = leftButtonTextSize;
            return this;
        }

        public Builder setOnLeftButtonClickListener(View.OnClickListener leftButtonClickEvent) {
            values.leftButtonClickEvent = leftButtonClickEvent;
            return this;
        }

        public Builder setLeftButtonTextColor(int leftButtonTextColor) {
            values.leftButtonTextColor = leftButtonTextColor;
            return this;
        }

        public Builder setLeftButtonTextColorFromResources(int leftButtonTextColorResourceId) {
            return setLeftButtonTextColor(context.getResources().getColor(leftButtonTextColorResourceId));
        }

        public Builder setLeftButtonTextShadowLayer(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
            values.leftButtonTextShadowRadius = shadowRadius;
            values.leftButtonTextShadowDx = shadowDx;
            values.leftButtonTextShadowDy = shadowDy;
            values.leftButtonTextShadowColor = shadowColor;
            return this;
        }

        /**
         * The negative-button setters are aliases for the left button and write the same fields,
         * so whichever call comes last wins.
         */
        public Builder setNegativeButtonText(int resourceId) {
            return setLeftButtonText(resourceId);
        }

        public Builder setNegativeButtonText(String leftButtonText) {
            return setLeftButtonText(leftButtonText);
        }

        public Builder setNegativeButtonTextSize(float leftButtonTextSize) {
            return setLeftButtonTextSize(leftButtonTextSize);
        }

        public Builder setOnNegativeButtonClickListener(View.OnClickListener leftButtonClickEvent) {
            return setOnLeftButtonClickListener(leftButtonClickEvent);
        }

        public Builder setNegativeButtonTextColor(int leftButtonTextColor) {
            return setLeftButtonTextColor(leftButtonTextColor);
        }

        public Builder setNegativeButtonTextColorFromResources(int leftButtonTextColorResourceId) {
            return setLeftButtonTextColorFromResources(leftButtonTextColorResourceId);
        }

        public Builder setNegativeButtonTextShadowLayer(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
            return setLeftButtonTextShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }

        public Builder setRightButtonText(String rightButtonText) {
            values.rightButtonText = rightButtonText;
            return this;
        }

        public Builder setRightButtonText(int resourceId) {
            return setRightButtonText(context.getString(resourceId));
        }

        public Builder setRightButtonTextSize(float rightButtonTextSize) {
            values.rightButtonTextSize = rightButtonTextSize;
            return this;
        }

        public Builder setOnRightButtonClickListener(View.OnClickListener rightButtonClickEvent) {
            values.rightButtonClickEvent = rightButtonClickEvent;
            return this;
        }

        public Builder setRightButtonTextColor(int rightButtonTextColor) {
            values.rightButtonTextColor = rightButtonTextColor;
            return this;
        }

        public Builder setRightButtonTextColorFromResources(int rightButtonTextColorResourceId) {
            return setRightButtonTextColor(context.getResources().getColor(rightButtonTextColorResourceId));
        }

        public Builder setRightButtonTextShadowLayer(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
            values.rightButtonTextShadowRadius = shadowRadius;
            values.rightButtonTextShadowDx = shadowDx;
            values.rightButtonTextShadowDy = shadowDy;
            values.rightButtonTextShadowColor = shadowColor;
            return this;
        }

        /**
         * The positive-button setters are aliases for the right button, sharing its fields in the
         * same way.
         */
        public Builder setPositiveButtonText(int resourceId) {
            return setRightButtonText(resourceId);
        }

        public Builder setPositiveButtonText(String rightButtonText) {
            return setRightButtonText(rightButtonText);
        }

        public Builder setPositiveButtonTextSize(float rightButtonTextSize) {
            return setRightButtonTextSize(rightButtonTextSize);
        }

        public Builder setOnPositiveButtonClickListener(View.OnClickListener rightButtonClickEvent) {
            return setOnRightButtonClickListener(rightButtonClickEvent);
        }

        public Builder setPositiveButtonTextColor(int rightButtonTextColor) {
            return setRightButtonTextColor(rightButtonTextColor);
        }

        public Builder setPositiveButtonTextColorFromResources(int rightButtonTextColorResourceId) {
            return setRightButtonTextColorFromResources(rightButtonTextColorResourceId);
        }

        public Builder setPositiveButtonTextShadowLayer(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
            return setRightButtonTextShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
    }

    /**
     * Gives the caller the ImageView to fill by its own means. It is used when no ready drawable
     * is set for that slot.
     */
    public interface ImageLoaderCallback {
        public void setDrawable(ImageView view);
    }

    /**
     * Boxed types let null mean "not set", so apply can leave layout defaults untouched. For
     * example, a topTextColor of null keeps the layout's color, while any Integer overrides it.
     */
    private static class BeautifulDialogParams implements Cloneable {
        private Drawable backgroundImageDrawable;
        private Drawable foregroundImageDrawable;
        private String topTextValue;
        private String bottomTextValue;
        private String leftButtonText;
        private String rightButtonText;
        private Float topTextSize;
        private Float bottomTextSize;
        private Float leftButtonTextSize;
        private Float rightButtonTextSize;
        private Float topTextShadowRadius;
        private Float topTextShadowDx;
        private Float topTextShadowDy;
        private Float bottomTextShadowRadius;
        private Float bottomTextShadowDx;
        private Float bottomTextShadowDy;
        private Float leftButtonTextShadowRadius;
        private Float leftButtonTextShadowDx;
        private Float leftButtonTextShadowDy;
        private Float rightButtonTextShadowRadius;
        private Float rightButtonTextShadowDx;
        private Float rightButtonTextShadowDy;
        private Integer topTextShadowColor;
        private Integer bottomTextShadowColor;
        private Integer leftButtonTextShadowColor;
        private Integer rightButtonTextShadowColor;
        private Integer topTextColor;
        private Integer bottomTextColor;
        private Integer leftButtonTextColor;
        private Integer rightButtonTextColor;
        private View.OnClickListener leftButtonClickEvent;
        private View.OnClickListener rightButtonClickEvent;
        private ImageLoaderCallback imageLoaderBackgroundDrawableCallback;
        private ImageLoaderCallback imageLoaderForegroundDrawableCallback;
        /**
         * Plain booleans are always applied and default to true.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnShowListener onShowListener;
        private DialogInterface.OnDismissListener onDismissListener;
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnKeyListener onKeyListener;

        @Override
        protected BeautifulDialogParams clone() {
            try {
                return (BeautifulDialogParams) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
