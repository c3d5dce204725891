/*
 * Builds the premium-feature dialog from fragment arguments. The nested builder stores resource
 * ids, a tracking screen name and an optional Gold intent in a bundle under the keys below, and
 * onCreateDialog reads them back. It then stacks the non-zero images and texts in a scrolling
 * vertical layout and picks the buttons by whether the Gold intent is present. The builder must
 * set its values before build, because the fragment only sees the copy made there.
 */
package com.dradatro.android.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.mountainbike.pro.R;

/**
 * Introduces a premium feature: a logo, a picture, a title and a text, and, when a Gold intent is
 * given, a note on what Gold members get with a button that opens the Gold offer. Made with
 * {@link TourDialogBuilder}; the screen is reported to tracking when shown.
 */
public class TourDialogFragment extends DialogFragment
{
    /**
     * The builder writes under these keys and onCreateDialog reads them, so both sides depend on
     * the same constants.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_TEXT = "text";
    private static final String ARG_IMAGE = "image";
    private static final String ARG_LOGO = "logo";
    private static final String ARG_TRACKING_SCREEN = "trackingScreen";
    private static final String ARG_GOLD_INFO = "goldInfo";
    private static final String ARG_GOLD_INTENT = "goldIntent";

    /** Collects the dialog's content; {@link #build()} makes the fragment. */
    public static class TourDialogBuilder
    {
        /**
         * Filled by the setters. build copies it, so setter calls made afterwards do not reach a
         * fragment that has already been built.
         */
        private final Bundle args = new Bundle();

        public TourDialogBuilder(Context context)
        {
        }

        public TourDialogBuilder setTitle(int titleRes)
        {
            args.putInt(ARG_TITLE, titleRes);
            return this;
        }

        public TourDialogBuilder setText(int textRes)
        {
            args.putInt(ARG_TEXT, textRes);
            return this;
        }

        public TourDialogBuilder setImage(int imageRes)
        {
            args.putInt(ARG_IMAGE, imageRes);
            return this;
        }

        public TourDialogBuilder setLogo(int logoRes)
        {
            args.putInt(ARG_LOGO, logoRes);
            return this;
        }

        public TourDialogBuilder setTrackingScreen(String screenName)
        {
            args.putString(ARG_TRACKING_SCREEN, screenName);
            return this;
        }

        public TourDialogBuilder setGoldInfo(int goldInfoRes)
        {
            args.putInt(ARG_GOLD_INFO, goldInfoRes);
            return this;
        }

        /**
         * The intent alone switches on the Gold layout: the Gold info text and the Gold and cancel
         * buttons appear only when the intent is set, so gold info without an intent is never
         * shown.
         */
        public TourDialogBuilder setGoldIntent(Intent goldIntent)
        {
            args.putParcelable(ARG_GOLD_INTENT, goldIntent);
            return this;
        }

        public TourDialogFragment build()
        {
            TourDialogFragment fragment = new TourDialogFragment();
            fragment.setArguments(new Bundle(args));
            return fragment;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Without arguments every int reads as 0 and every string or intent as null, so the dialog
        // shows only an OK button.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Context context = getActivity();
        // 16 dp in pixels, for example 32 at density 2, used as the outer padding and as the gap
        // above each text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        // Rows go top to bottom as logo, image, text and then the Gold info, and any id left at 0
        // is skipped.
        addImage(content, args.getInt(ARG_LOGO));
        addImage(content, args.getInt(ARG_IMAGE));
        addText(content, args.getInt(ARG_TEXT), padding);
        final Intent goldIntent = args.getParcelable(ARG_GOLD_INTENT);
        if (goldIntent != null)
        {
            addText(content, args.getInt(ARG_GOLD_INFO), padding);
        }
        // The ScrollView lets the content scroll when it is taller than the dialog.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(scroll);
        // 0 is what getInt returns for an unset title, so the dialog then has no title.
        if (args.getInt(ARG_TITLE) != 0)
        {
            builder.setTitle(args.getInt(ARG_TITLE));
        }
        if (goldIntent != null)
        {
            // The Gold button starts the intent from this fragment, while cancel only dismisses
            // the dialog.
            builder.setPositiveButton(R.string.free_for_gold_members, (dialog, which) -> startActivity(goldIntent));
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        else
        {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        String screen = args.getString(ARG_TRACKING_SCREEN);
        // Tracking runs each time onCreateDialog runs, and only when a screen name was given.
        if (screen != null && getActivity() != null)
        {
            TrackingReporterProvider.getTrackingReporter().trackScreen(getActivity(), screen);
        }
        return builder.create();
    }

    private static void addImage(LinearLayout content, int imageRes)
    {
        // 0 means the resource was never set, so no view is added.
        if (imageRes == 0)
        {
            return;
        }
        ImageView image = new ImageView(content.getContext());
        image.setImageResource(imageRes);
        image.setAdjustViewBounds(true);
        content.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private static void addText(LinearLayout content, int textRes, int topPadding)
    {
        if (textRes == 0)
        {
            return;
        }
        TextView text = new TextView(content.getContext());
        text.setText(textRes);
        // The top padding puts space between this text and the view above it.
        text.setPadding(0, topPadding, 0, 0);
        content.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        text.setVisibility(View.VISIBLE);
    }
}
