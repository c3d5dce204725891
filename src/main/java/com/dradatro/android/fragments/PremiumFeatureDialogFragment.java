/*
 * Shows a dialog about a premium feature with a title, text, image and logo, plus an upgrade
 * button that starts an intent when one is given. Builder collects the values and writes them to
 * an argument bundle. onCreate reads the intent, and onCreateDialog inflates a data-binding
 * layout, fills it through bindViews, reports a screen view under the stored screen name and adds
 * one closing button. The binding is kept in a field so the layout listener can resize the text
 * once it has been measured.
 */
package com.dradatro.android.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.pro2.binding.PremiumInfoBinding;
import com.dradatro.android.util.GlobalLayoutListener;

public class PremiumFeatureDialogFragment extends DialogFragment {

    /**
     * Created in onCreateDialog; bindViews must run after it is set.
     */
    private PremiumInfoBinding binding;
    /**
     * Null when the builder got no intent, and that hides the upgrade button.
     */
    private Intent goldIntent;

    /**
     * Expects the keys that Builder.build writes.
     */
    public static PremiumFeatureDialogFragment newInstance(Bundle args) {
        PremiumFeatureDialogFragment fragment = new PremiumFeatureDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateDialog calls bindViews, which depends on it.
        goldIntent = getArguments().getParcelable("gold_intent");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        binding = (PremiumInfoBinding) DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.fragment_dialog_premium_feature, null, false);
        bindViews();
        builder.setView(binding.getRoot());
        // Negative button with a null listener, so it only closes the dialog.
        builder.setNegativeButton(R.string.got_it, null);
        // Reported each time the dialog is built, so a recreated dialog is tracked again.
        TrackingReporterProvider.getTrackingReporter().trackScreenView(getActivity(), getArguments().getString("dialog_screen_name"));
        return builder.create();
    }

    private void bindViews() {
        Bundle args = getArguments();

        // The title argument fills the description view and the text argument fills the title
        // view.
        binding.description.setText(args.getString("title"));
        binding.title.setText(args.getString("text"));
        binding.image.setImageResource(args.getInt("image"));
        binding.logo.setImageResource(args.getInt("logo"));

        String goldInfoText = args.getString("gold_info_text");

        // Only the logo height changes, to the large dimension.
        if (args.getBoolean("use_large_logo")) {
            binding.logo.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.tour_dialog_logo_height_large);
        }

        // With an intent, the info text is set and the button starts the intent. Without one, the
        // button is hidden and the info view keeps its layout default.
        if (goldIntent != null) {
            binding.premiumInfo.setText(goldInfoText);
            binding.upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(goldIntent);
                }
            });

        } else {
            binding.upgradeButton.setVisibility(View.GONE);
        }

        // shrink the title text if it does not fit on a single line
        binding.description.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(binding.description) {
            // Runs after layout, when getLineCount reflects the real width; text on two or more
            // lines switches to the smaller size.
            @Override
            public void onGlobalLayout() {
                super.onGlobalLayout();
                if (binding.description.getLineCount() > 1) {
                    binding.description.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tour_dialog_title_smaller_text_size));
                }
            }
        });
    }

    /**
     * Collects display values and writes them to arguments in build. The context is used only to
     * turn resource ids into strings at set time, so it is never put in the bundle.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String text;
        private String goldInfoText;
        private int imageRes = 0;
        private int logoRes = 0;
        private boolean useLargeLogo = false;
        private Intent goldIntent;
        /**
         * Sent to tracking when setScreenName is not called.
         */
        private String screenName = "new_tour";

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the string at once, so the bundle holds text rather than an id.
         */
        public Builder setTitleRes(int textRes) {
            return setTitle(context.getString(textRes));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTextRes(int textRes) {
            return setText(context.getString(textRes));
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public Builder setLogoRes(int imageRes) {
            this.logoRes = imageRes;
            return this;
        }

        public Builder setGoldInfoRes(int textRes) {
            return setGoldInfo(context.getString(textRes));
        }

        public Builder setGoldInfo(String text) {
            this.goldInfoText = text;
            return this;
        }

        public Builder setGoldIntent(Intent intent) {
            goldIntent = intent;
            return this;
        }

        public Builder setUseLargeLogo(boolean useLargeLogo) {
            this.useLargeLogo = useLargeLogo;
            return this;
        }
        public Builder setScreenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        /**
         * Every key is written, unset ones as null, 0 or false, so bindViews reads them all
         * without presence checks.
         */
        public PremiumFeatureDialogFragment build() {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("text", text);
            args.putInt("image", imageRes);
            args.putInt("logo", logoRes);
            args.putBoolean("use_large_logo", useLargeLogo);
            args.putString("gold_info_text", goldInfoText);
            args.putParcelable("gold_intent", goldIntent);
            args.putString("dialog_screen_name", screenName);
            return newInstance(args);
        }

    }

}
