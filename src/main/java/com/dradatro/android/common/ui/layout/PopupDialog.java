package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.R;
import com.dradatro.android.common.taskqueue.TaskQueue.Completion;
import com.dradatro.android.common.util.CommonUtils2;

/**
 * Popup dialog built on a BaseDialog that shows a default alert view.
 */
public class PopupDialog {
    /**
     * Stays null when setupDialog returned early, so show, dismiss and pushAlert then throw a
     * NullPointerException.
     */
    private BaseDialog dialog;
    /**
     * Holds the last inflated alert view; setImage does nothing until one exists.
     */
    private View view;
    private final Activity activity;

    public PopupDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets up the default alert popup without a neutral button.
     * @param header Header text
     * @param body Body text
     * @param positiveText Text for the positive button
     * @param negativeText Text for the negative button
     * @param imageResource Resource for a custom image
     * @param positiveListener Callback for the positive events
     * @param negativeListener Callback for the negative events
     */
    public void setupDefault(String header, String body, String positiveText, String negativeText,
            int imageResource, PositiveClickListener positiveListener,
            NegativeClickListener negativeListener) {
        setupDialog(header, body, positiveText, negativeText, null, imageResource, positiveListener, negativeListener,
                null);
    }

    /**
     * Sets up the dialog with the default alert view, if a header and at least one button text are given.
     * The alert view is inflated when the dialog creates its content.
     */
    public void setupDialog(final String header, final String body, final String positiveText,
            final String negativeText, final String neutralText, final int imageResource,
            final PositiveClickListener positiveListener, final NegativeClickListener negativeListener,
            final NeutralClickListener neutralListener) {
        // Without a header, or with no text for any button, no dialog is created.
        if (CommonUtils2.isNullOrEmpty(header)) {
            return;
        }
        if (CommonUtils2.isNullOrEmpty(positiveText) && CommonUtils2.isNullOrEmpty(negativeText)
                && CommonUtils2.isNullOrEmpty(neutralText)) {
            return;
        }

        // The content view is inflated from the BaseDialog constructor through createContentView,
        // which also sets the view field.
        this.dialog = new BaseDialog(activity, true) {
            @Override
            protected View createContentView() {
                view = inflateAlertView(header, body, positiveText, negativeText, neutralText, imageResource,
                        positiveListener, negativeListener, neutralListener);
                return view;
            }
           
        };
    }

    /**
     * Binds a simple button, hiding it if there is no text
     * @param view the view
     * @param resourceId resource ID of the button
     * @param text text on the button
     * @param target target for the button
     */
    private void bindButton(View view, int resourceId, String text, View.OnClickListener target) {
        View buttonView = view.findViewById(resourceId);
        // Layouts without this button are tolerated by skipping it.
        if (buttonView == null) {
            return;
        }
        if (CommonUtils2.isNullOrEmpty(text)) {
            // A button with no text is hidden and gets no listener.
            buttonView.setVisibility(View.GONE);
        } else {
            ((Button) buttonView).setText(text);
            buttonView.setOnClickListener(target);
        }
    }

    /**
     * Binds the positive, negative and neutral buttons to their texts and listeners
     * @param view the root view for this popup
     * @param positiveText positive text value
     * @param negativeText negative text value
     * @param neutralText neutral text value
     * @param positiveListener positive listener
     * @param negativeListener negative listener
     * @param neutralListener neutral listener
     */
    private void bindButtons(View view, final String positiveText, final String negativeText, final String neutralText,
            final PositiveClickListener positiveListener, final NegativeClickListener negativeListener,
            final NeutralClickListener neutralListener) {
        // One shared listener sends each click to the matching callback by view id; a missing
        // callback means the click does nothing and the dialog stays open.
        View.OnClickListener target = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.popup_default_positive) {
                    if (positiveListener != null) {
                        positiveListener.onClicked(PopupDialog.this);
                    }

                } else if (v.getId() == R.id.popup_default_negative) {
                    if (negativeListener != null) {
                        negativeListener.onClicked(PopupDialog.this);
                    }
                } else if (v.getId() == R.id.popup_default_neutral) {
                    if (neutralListener != null) {
                        neutralListener.onNeutralClicked(PopupDialog.this);
                    }
                }
            }
        };
        bindButton(view, R.id.popup_default_positive, positiveText, target);
        bindButton(view, R.id.popup_default_negative, negativeText, target);
        bindButton(view, R.id.popup_default_neutral, neutralText, target);

    }

    private View inflateAlertView(final String header, final String body, final String positiveText,
            final String negativeText, final String neutralText, final int imageResource,
            final PositiveClickListener positiveListener, final NegativeClickListener negativeListener,
            final NeutralClickListener neutralListener) {
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_default_alert, null);
        ((TextView) popupView.findViewById(R.id.popup_default_header)).setText(header);
        ((TextView) popupView.findViewById(R.id.popup_default_alert_body)).setText(body);

        // An image resource of 0 means no image, so the image view is hidden.
        if (imageResource != 0) {
            ((ImageView) popupView.findViewById(R.id.popup_default_alert_image)).setImageResource(imageResource);
        } else {
            ((ImageView) popupView.findViewById(R.id.popup_default_alert_image)).setVisibility(View.GONE);
        }

        bindButtons(popupView, positiveText, negativeText, neutralText, positiveListener, negativeListener,
                neutralListener);

        return popupView;
    }

    /**
     * Pushes an alert view with texts, if positive and negative text is null, the buttons get hidden
     * 
     * @param headerText header
     * @param bodyText primary body text
     * @param positiveText positive button text
     * @param negativeText  negative button text
     * @param neutralText neutral button text
     * @param imageResource image resource
     * @param positiveListener positive listener
     * @param negativeListener negative listener
     * @param neutralListener neutral listener
     */
    public void pushAlert(final String headerText, final String bodyText, final String positiveText,
            final String negativeText, final String neutralText, final int imageResource,
            final PositiveClickListener positiveListener, final NegativeClickListener negativeListener,
            final NeutralClickListener neutralListener) {
        if (headerText != null && !headerText.equals("") && (positiveText == null || positiveText.equals(""))
                && negativeText != null) {
            negativeText.equals("");
        }

        // The new alert is pushed on the flipper stack, so the back key returns to the previous
        // view.
        view = inflateAlertView(headerText, bodyText, positiveText, negativeText, neutralText, imageResource,
                positiveListener, negativeListener, neutralListener);
        this.dialog.pushView(view);
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public void show() {
        this.dialog.show();
    }

    public void setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
    }

    /**
     * Enables or disables the back navigation
     */
    public void setBackNavigationEnabled(boolean enabled) {
        this.dialog.setBackNavigationEnabled(enabled);
    }

    /**
     * Returns null if setupDialog returned without creating the dialog.
     */
    public Dialog getDialog() {
        return this.dialog;
    }

    /**
     * Set a custom image
     */
    public void setImage(Drawable image) {
        if (view == null) {
            return;
        }
        View alertImage = view.findViewById(R.id.popup_default_alert_image);
        if (alertImage != null) {
            ((ImageView) alertImage).setImageDrawable(image);
            // The image is shown again even if it was hidden during inflation because no resource
            // was given.
            alertImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets a completion handler that should be called when the popup is dismissed
     * 
     * @param completion
     *            the completion handler to call
     */
    public void setDismissCompletion(final Completion completion) {
        if (completion == null) {
            return;
        }

        // This replaces any dismiss listener set earlier on the dialog.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Always reports true, whatever caused the dismiss.
                completion.complete(true);
            }
        });
    }

    public static interface PositiveClickListener {
        public void onClicked(PopupDialog dialog);
    }

    public static interface NegativeClickListener {
        public void onClicked(PopupDialog dialog);
    }

    public static interface NeutralClickListener {
        public void onNeutralClicked(PopupDialog dialog);
    }
}
