/*
 * Shows one workout interval as a page with an intensity choice, a time-or-distance base and a
 * two-part amount, and writes every edit back into the WorkoutInterval read from the fragment
 * arguments. onCreateView splits interval.value into a major and a minor picker value: minutes and
 * seconds for time, kilometres and meters or miles and hundredths for distance. Each picker change
 * goes through updateValueFromPickers, which rebuilds the value, refreshes the large text labels
 * and informs the parent fragment through IntervalChangeListener. Picking a different base in the
 * popup resets the pickers for the new units. updateEditMode swaps between the read-only text
 * labels and the pickers with chained animations, and the remove and base-selection clicks act
 * only in edit mode.
 */
package com.dradatro.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.common.ui.view.popup.Popup;
import com.dradatro.android.common.ui.view.popup.PopupActionListener;
import com.dradatro.android.common.ui.view.popup.PopupItem;
import com.dradatro.android.data.WorkoutInterval;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.SessionUtils;

import java.util.ArrayList;
import java.util.List;

public class IntervalSlidePageFragment
        extends Fragment {

    /**
     * Any scroll of either picker recomputes interval.value from both pickers, so the pair is read
     * together rather than from the changed picker alone.
     */
    final NumberPicker.OnValueChangedListener valueChangeListener = new NumberPicker.OnValueChangedListener() {
        @Override
        public void onValueChanged(NumberPicker numberPicker, int oldVal, int newVal) {
            updateValueFromPickers();
        }
    };
    /**
     * Popup items carry Integer tags 1 (distance) and 2 (time), the same codes as interval.base.
     * The labels are refreshed on every pick, but the pickers are reset only when the base really
     * changes, so choosing the current base again keeps the entered amount.
     */
    private final PopupActionListener popupListener = new PopupActionListener() {
        @Override
        public void onPopupActionSelected(int id, Object tag, PopupItem actionItem) {
            switch ((Integer) tag) {
                case 1:
                    baseSelector.setText(getString(R.string.distance));
                    baseSelectorText.setText(getString(R.string.distance));
                    break;
                case 2:
                    baseSelector.setText(getString(R.string.time));
                    baseSelectorText.setText(getString(R.string.time));
                    break;
            }
            if (interval.base != (Integer) tag) {
                interval.base = (Integer) tag;
                resetPickers();
            }
        }
    };
    @Bind(R.id.fragment_interval_slide_page_header_root)
    protected LinearLayout rootLayout;
    @Bind(R.id.fragment_interval_slide_page_select_fast)
    protected TextView textIntensityFast;
    @Bind(R.id.fragment_interval_slide_page_select_steady)
    protected TextView textIntensitySteady;
    @Bind(R.id.fragment_interval_slide_page_select_slow)
    protected TextView textIntensitySlow;
    @Bind(R.id.fragment_interval_slide_page_remove_interval)
    ImageButton removeButton;
    @Bind(R.id.fragment_interval_slide_page_major_number_picker_text)
    protected TextView majorNumberPickerText;
    @Bind(R.id.fragment_interval_slide_page_minor_number_picker_text)
    protected TextView minorNumberPickerText;
    @Bind(R.id.fragment_interval_slide_page_major_number_picker_unit)
    protected TextView majorNumberPickerUnit;
    @Bind(R.id.fragment_interval_slide_page_minor_number_picker_unit)
    protected TextView minorNumberPickerUnit;
    @Bind(R.id.fragment_interval_slide_page_major_number_picker)
    protected NumberPicker majorNumberPicker;
    @Bind(R.id.fragment_interval_slide_page_minor_number_picker)
    protected NumberPicker minorNumberPicker;
    @Bind(R.id.fragment_interval_slide_page_selection_bar_container)
    protected LinearLayout intensityEditButtonContainer;
    @Bind(R.id.fragment_interval_popup_interval_base)
    protected Button baseSelector;
    @Bind(R.id.fragment_interval_popup_interval_base_text)
    protected TextView baseSelectorText;
    /**
     * Edited in place: picker, intensity and base changes write into this object before it is
     * passed to the listener. value holds milliseconds when base is 2 and meters when base is 1.
     */
    protected WorkoutInterval interval;
    /**
     * Full height in pixels of the intensity button row in edit mode: 48 dp times the display
     * density, e.g. 96 px at density 2.0. It is set in onCreateView, and the edit-mode animation
     * grows the row from 0 to this height.
     */
    protected float expandedHeight;
    private View view;
    /**
     * Also gates the remove and base-selector clicks, because those views stay VISIBLE at alpha 0
     * outside edit mode.
     */
    private boolean inEditMode;
    private boolean isMetric;
    /**
     * For predefined intervals in miles, the minor picker runs over raw hundredths from 0 to 99
     * instead of the 5-hundredth label steps.
     */
    private boolean isPredefined;
    private Popup basePopup;
    /**
     * Set only when the parent fragment implements IntervalChangeListener, and cleared in
     * onDetach.
     */
    private IntervalChangeListener listener;
    /**
     * The three sets are kept so the next updateEditMode call can cancel a transition that is
     * still running.
     */
    private AnimatorSet pickerAnimator;
    private AnimatorSet textAnimator;
    private AnimatorSet baseAnimator;
    /**
     * Labels "0" to "59" for the seconds picker. The array is static, so all instances share it
     * and each constructor refills it.
     */
    private static String[] secondLabels;
    /**
     * Metric minor picker labels: position i shows i*50 meters, so position 15 shows "750".
     */
    private static final String[] distanceLabels = {
            "0", "50", "100", "150", "200", "250", "300", "350", "400", "450",
            "500", "550", "600", "650", "700", "750", "800", "850", "900", "950"
    };
    /**
     * Imperial minor labels: position i shows i*5 hundredths of a mile as two digits, so position
     * 1 shows "05" and position 7 shows "35".
     */
    private static final String[] milesLabels = {
            "0", "05", "10", "15", "20", "25", "30", "35", "40", "45",
            "50", "55", "60", "65", "70", "75", "80", "85", "90", "95"
    };
    private static Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Fills the shared seconds labels, so they exist before any setMinorValue call in
     * onCreateView.
     */
    public IntervalSlidePageFragment() {
        secondLabels = new String[60];
        for (int i = 0; i < secondLabels.length; i++) {
            secondLabels[i] = String.valueOf(i);
        }
    }

    /**
     * The argument keys must match those read back in onCreate; the interval is stored as a
     * Serializable.
     */
    public static IntervalSlidePageFragment newInstance(WorkoutInterval interval, boolean inEditMode, boolean isPredefined) {
        Bundle args = new Bundle();
        args.putSerializable("interval", interval);
        args.putBoolean("isInEditMode", inEditMode);
        args.putBoolean("isPredefined", isPredefined);
        IntervalSlidePageFragment fragment = new IntervalSlidePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a parent fragment can become the listener; a hosting activity is not checked.
        Fragment parent = getParentFragment();
        if (parent instanceof IntervalChangeListener) {
            listener = (IntervalChangeListener) parent;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        interval = (WorkoutInterval) args.getSerializable("interval");
        inEditMode = args.getBoolean("isInEditMode");
        isPredefined = args.getBoolean("isPredefined");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        expandedHeight = getResources().getDisplayMetrics().density * 48;
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_interval_slide_page, container, false);
        view = root;

        ButterKnife.bind(this, root);

        // Read once per view creation, so a unit change takes effect the next time the page's view
        // is built.
        isMetric = UserSettings2.getInstance().isMetricUnitSystem();

        basePopup = new Popup.Builder(getActivity())
                .setAnchorView(baseSelector)
                .setHighlightSelected(true)
                .setActionListener(popupListener)
                .build();
        // Only base 2 counts as time here; any other base code is labelled and highlighted as
        // distance.
        boolean isTime = interval.base == 2;
        basePopup.addItem(getString(R.string.time), new Integer(2), isTime);
        basePopup.addItem(getString(R.string.distance), new Integer(1), !isTime);
        baseSelector.setText(isTime ? getString(R.string.time) : getString(R.string.distance));
        baseSelectorText.setText(isTime ? getString(R.string.time) : getString(R.string.distance));
        updateIntensityColors(interval.intensity);

        majorNumberPicker.getEditTextView().setInputType(InputType.TYPE_CLASS_NUMBER);
        minorNumberPicker.getEditTextView().setInputType(InputType.TYPE_CLASS_NUMBER);
        majorNumberPicker.setClickable(false);
        minorNumberPicker.setClickable(false);

        // split the interval value into the initial picker values
        int major;
        int minor;

        // Metric distance: 2230 m gives major 2 and minor 230; setMinorValue then maps 230 to
        // label position 4.
        if (interval.base == 1) {
            if (isMetric) {
                major = interval.value / 1000;
                minor = interval.value % 1000;
            } else {
                // Miles: meters times 0.000621371192, passed through SessionUtils.roundToScale
                // with 2 and 6. For example, 2414 m gives about 1.50 miles, so major 1 and minor
                // 50 hundredths.
                double distanceMiles = SessionUtils.roundToScale(interval.value * 0.000621371192, 2, 6);
                major = (int) distanceMiles;
                minor = (int) Math.round((distanceMiles - major) * 100);
            }
        } else {
            // Time: value is milliseconds, e.g. 150000 gives 150 s, so 2 minutes and 30 seconds;
            // leftover milliseconds are dropped.
            int seconds = interval.value / 1000;
            major = seconds / 60;
            minor = seconds % 60;
        }
        setMajorValue(major);
        setMinorValue(minor);
        // Writes back from the pickers at once, so interval.value is snapped to what the pickers
        // can show. In the 2230 m example, position 4 means 200 m, so the value becomes 2200 and
        // the listener is told.
        updateValueFromPickers();

        // Registered only after the initial values are in, so the setValue calls above cannot
        // reach updateValueFromPickers.
        majorNumberPicker.setOnValueChangedListener(valueChangeListener);
        minorNumberPicker.setOnValueChangedListener(valueChangeListener);

        // Deferred with post so the first edit-mode layout runs after onCreateView returns,
        // without animation.
        root.post(new Runnable() {
            @Override
            public void run() {
                updateEditMode(inEditMode, false);
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound views. The null checks in updateValueFromPickers,
        // updateEditMode and the animator listeners cover callbacks that arrive after this.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * The range depends on the base: 0–120 minutes for time, 0–10 km metric or 0–6 miles. The
     * value is clamped into that range first, so 45 minutes switched to metric distance becomes
     * 10.
     */
    private void setMajorValue(int major) {
        majorNumberPicker.setMinValue(0);
        if (isBaseTime()) {
            major = Math.max(Math.min(major, 120), 0);
            majorNumberPicker.setMaxValue(120);
            majorNumberPicker.setValue(major);
        } else {
            int majorMax = isMetric ? 10 : 6;
            major = Math.max(Math.min(major, majorMax), 0);
            majorNumberPicker.setMaxValue(majorMax);
            majorNumberPicker.setValue(major);
        }
    }

    /**
     * Sets the minor picker's range and labels for the current base and turns the raw minor amount
     * (seconds, meters or hundredths) into a picker position.
     */
    private void setMinorValue(int minor) {
        minorNumberPicker.setMinValue(0);
        if (isBaseTime()) {
            minor = Math.max(Math.min(minor, 59), 0); // seconds
            minorNumberPicker.setDisplayedValues(secondLabels);
            minorNumberPicker.setMaxValue(secondLabels.length - 1);
            minorNumberPicker.setValue(minor);
        } else if (isPredefined && !isMetric) {
            minorNumberPicker.setDisplayedValues(null);
            minorNumberPicker.setMaxValue(99);
            minorNumberPicker.setValue(minor); // hundredths of a mile
        } else {
            // Both label arrays have 20 entries, so the range is 0–19.
            int minorMax = isMetric ? distanceLabels.length : milesLabels.length;
            minorMax--;

            minorNumberPicker.setMaxValue(minorMax);
            minorNumberPicker.setDisplayedValues(isMetric ? distanceLabels : milesLabels);

            try {
                // Integer division picks the label step at or below the amount: 230 m / 50 gives 4
                // (label "200"), and 37 hundredths / 5 gives 7 (label "35"). Math.round leaves the
                // int quotient unchanged. If setValue throws, the picker falls back to position 0.
                minor = Math.round(minor / (isMetric ? 50 : 5));
                minorNumberPicker.setValue(minor);
            } catch (Exception e) {
                minorNumberPicker.setValue(0);
                e.printStackTrace();
            }
        }
    }

    /**
     * Reverse of the split in onCreateView: turns the picker positions into interval.value,
     * updates the text labels shown outside edit mode and notifies the listener. It returns early
     * once the views are unbound.
     */
    private void updateValueFromPickers() {
        if (majorNumberPicker == null || minorNumberPicker == null) return;

        int major = majorNumberPicker.getValue();
        int minor = minorNumberPicker.getValue();

        if (isBaseTime()) {
            // Zero minutes is allowed only with at least 10 seconds, unless intensity is 3 or 4.
            // The raised seconds go into the value and the label, but the seconds picker itself is
            // not moved: 0 min 4 s becomes 10000 ms.
            if (major == 0 && interval.intensity != 3 && interval.intensity != 4) {
                minor = Math.max(minor, 10); // at least ten seconds!
            }
            // 2 min 30 s gives (120 + 30) * 1000 = 150000 ms.
            interval.value = ((major * 60) + minor) * 1000;
            majorNumberPickerText.setText(String.valueOf(Math.max(Math.min(major, 120), 0)));
            majorNumberPickerUnit.setText(getString(R.string.minute_short));
            minorNumberPickerText.setText(String.valueOf(Math.max(Math.min(minor, 59), 0)));
            minorNumberPickerUnit.setText(getString(R.string.second_short));
        } else {
            if (isMetric) {
                // The minor position becomes meters (position 5 is 250 m). Below 1 km the distance
                // is raised to at least 100 m, so 0 km at position 1 becomes 100 m, while 2 km at
                // position 5 gives 2250 m.
                minor *= 50;
                if (major < 1 && minor < 100) {
                    minor = 100;
                }
                interval.value = major * 1000 + minor;
            } else {
                // Custom imperial positions become hundredths (position 10 is 50); predefined
                // pickers already hold hundredths.
                if (!isPredefined) {
                    minor *= 5; // custom input
                }
                // 1 mile and 50 hundredths is 1.5 miles, or 2.414016 km, stored as 2414 m.
                // Anything under 0.1 mile is raised to 0.1609344 km, stored as 161 m.
                float miles = major + (minor / 100.0f);
                float distanceKm = (float) (miles * 1.6093440006146922);
                float intervalValue = Math.max(distanceKm, 0.1609344f);
                interval.value = Math.round(intervalValue * 1000);
            }
            majorNumberPickerText.setText(String.valueOf(Math.max(Math.min(major, isMetric ? 10 : 6), 0)));
            // In miles the major unit label is a comma, so major and minor read as one decimal
            // number, such as 1 , 50, followed by the miles unit.
            majorNumberPickerUnit.setText(isMetric ? getString(R.string.km_short) : ",");
            // The minor label shows the converted amount, meters or hundredths, padded to two
            // digits, so 5 becomes "05".
            minorNumberPickerText.setText(String.format("%02d", minor));
            minorNumberPickerUnit.setText(getString(isMetric ? R.string.meter_short : R.string.miles_short));
        }

        // Null when the parent fragment does not implement IntervalChangeListener, or after
        // onDetach.
        if (listener != null) {
            listener.notifyIntervalChanged(interval);
        }
    }

    /**
     * Called after a base switch. The major position is read before setMajorValue changes the
     * maximum and is then re-clamped into the new range; the minor restarts at 0, and the value is
     * recomputed and announced.
     */
    private void resetPickers() {
        setMajorValue(majorNumberPicker.getValue());
        setMinorValue(0);
        updateValueFromPickers();
    }

    private boolean isBaseTime() {
        return interval.base == 2;
    }

    /**
     * Paints the page in the intensity's color and shows the chosen intensity label in white and
     * the other two in white_opaque. Codes other than 0, 1 and 2 recolor the background but leave
     * the labels as they were.
     */
    private void updateIntensityColors(int newIntensity) {
        int color = getResources().getColor(WorkoutInterval.getIntensityColor(newIntensity));
        rootLayout.setBackgroundColor(color);
        // Subtracting 0x080808 lowers each RGB channel by 8 when none is below 8, e.g. 0xFF3366CC
        // becomes 0xFF2B5EC4, a darker shade for the header.
        view.findViewById(R.id.fragment_interval_slide_page_header).setBackgroundColor(color - 0x080808);
        view.findViewById(R.id.fragment_interval_slide_page_body).setBackgroundColor(color);

        int colorWhiteOpaque = getResources().getColor(R.color.white_opaque);
        int colorWhite = getResources().getColor(R.color.white);

        switch (newIntensity) {
            case 2:
                textIntensitySlow.setTextColor(colorWhiteOpaque);
                textIntensitySteady.setTextColor(colorWhiteOpaque);
                textIntensityFast.setTextColor(colorWhite);
                break;
            case 1:
                textIntensityFast.setTextColor(colorWhiteOpaque);
                textIntensitySlow.setTextColor(colorWhiteOpaque);
                textIntensitySteady.setTextColor(colorWhite);
                break;
            case 0:
                textIntensityFast.setTextColor(colorWhiteOpaque);
                textIntensitySteady.setTextColor(colorWhiteOpaque);
                textIntensitySlow.setTextColor(colorWhite);
                break;
        }
    }

    /**
     * Intensity codes used by these handlers: 2 fast, 1 steady, 0 slow. Each click recolors the
     * page, stores the code and notifies the listener.
     */
    @OnClick(R.id.fragment_interval_slide_page_select_fast)
    protected void onClickIntensityFast() {
        updateIntensityColors(2);
        interval.intensity = 2;
        listener.notifyIntervalChanged(interval);
    }

    @OnClick(R.id.fragment_interval_slide_page_select_steady)
    protected void onClickIntensitySteady() {
        updateIntensityColors(1);
        interval.intensity = 1;
        listener.notifyIntervalChanged(interval);
    }

    @OnClick(R.id.fragment_interval_slide_page_select_slow)
    protected void onClickIntensitySlow() {
        updateIntensityColors(0);
        interval.intensity = 0;
        listener.notifyIntervalChanged(interval);
    }

    /**
     * Removal is handed to the parent through onRemoveInterval; this page does not change its
     * interval here.
     */
    @OnClick(R.id.fragment_interval_slide_page_remove_interval)
    protected void onClickRemoveWorkout() {
        if (inEditMode) {
            listener.onRemoveInterval();
        }
    }

    @OnClick(R.id.fragment_interval_popup_interval_base)
    protected void onClickBaseSelector() {
        if (inEditMode) {
            basePopup.show();
        }
    }

    /**
     * Switches between the edit layout (pickers, remove button, base selector, tall intensity row)
     * and the view layout (large text labels, base text). The flag is stored even when the views
     * are gone, and with animate false every animator gets duration 0, so the end state is reached
     * at once.
     */
    protected void updateEditMode(boolean inEditMode, boolean animate) {
        this.inEditMode = inEditMode;
        if (removeButton == null)
            return;

        // Order matters: cancelling a running textAnimator fires its onAnimationEnd listener,
        // which starts the old pickerAnimator, and cancelling pickerAnimator next stops that
        // again.
        if (textAnimator != null)
            textAnimator.cancel();

        if (pickerAnimator != null)
            pickerAnimator.cancel();

        if (baseAnimator != null)
            baseAnimator.cancel();

        // All four start VISIBLE and are hidden by alpha. The exception is the pickers, which the
        // view-mode path sets INVISIBLE after its fade.
        removeButton.setVisibility(View.VISIBLE);
        baseSelector.setVisibility(View.VISIBLE);
        minorNumberPicker.setVisibility(View.VISIBLE);
        majorNumberPicker.setVisibility(View.VISIBLE);

        if (this.inEditMode) {
            minorNumberPickerText.setVisibility(View.VISIBLE);
            majorNumberPickerText.setVisibility(View.VISIBLE);
            minorNumberPickerText.setAlpha(1.0f);
            majorNumberPickerText.setAlpha(1.0f);
            minorNumberPickerUnit.setAlpha(1.0f);
            majorNumberPickerUnit.setAlpha(1.0f);
            minorNumberPicker.setAlpha(0.0f);
            majorNumberPicker.setAlpha(0.0f);
            majorNumberPicker.setVisibility(View.VISIBLE);
            minorNumberPicker.setVisibility(View.VISIBLE);

            // Edit step one: the large labels shrink from text size 44 to 20 while the intensity
            // row grows from 0 to expandedHeight.
            textAnimator = new AnimatorSet();
            List<Animator> animatorList = new ArrayList<Animator>();
            animatorList.add(ObjectAnimator.ofFloat(minorNumberPickerText, "textSize", 44.0f, 20.0f));
            animatorList.add(ObjectAnimator.ofFloat(majorNumberPickerText, "textSize", 44.0f, 20.0f));
            animatorList.add(ObjectAnimator.ofFloat(minorNumberPickerUnit, "textSize", 44.0f, 20.0f));
            animatorList.add(ObjectAnimator.ofFloat(majorNumberPickerUnit, "textSize", 44.0f, 20.0f));
            textAnimator.playTogether(animatorList);
            textAnimator.setInterpolator(interpolator);
            textAnimator.setStartDelay(0);
            textAnimator.setDuration(animate ? 300 : 0);
            // Despite its name, this animator drives the height of the intensity row, not a color.
            ValueAnimator colorAnimation = ValueAnimator.ofInt(0, (int) expandedHeight);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int newHeight = (Integer) animator.getAnimatedValue();
                    setIntensityContainerHeight(newHeight);
                }

            });
            colorAnimation.setDuration(animate ? 300 : 0);
            colorAnimation.start();

            pickerAnimator = new AnimatorSet();
            pickerAnimator.playTogether(
                    ObjectAnimator.ofFloat(majorNumberPicker, "alpha", 0.0f, 1.0f),
                    ObjectAnimator.ofFloat(minorNumberPicker, "alpha", 0.0f, 1.0f));
            pickerAnimator.setInterpolator(interpolator);
            pickerAnimator.setDuration(animate ? 300 : 0);
            // Step two starts only when the shrink ends: the listener removes itself and fades the
            // pickers in.
            textAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    textAnimator.removeAllListeners();
                    pickerAnimator.start();
                }
            });
            textAnimator.start();

            // Runs alongside the steps above over 600 ms: the remove button and base selector fade
            // in while the base text fades out.
            baseAnimator = new AnimatorSet();
            baseAnimator.setInterpolator(interpolator);
            baseAnimator.setStartDelay(0);
            List<Animator> baseAnimatorList = new ArrayList<Animator>();
            baseAnimatorList.add(ObjectAnimator.ofFloat(removeButton, "alpha", 0.0f, 1.0f));
            baseAnimatorList.add(ObjectAnimator.ofFloat(baseSelectorText, "alpha", 1.0f, 0.0f));
            baseAnimatorList.add(ObjectAnimator.ofFloat(baseSelector, "alpha", 0.0f, 1.0f));
            baseAnimator.playTogether(baseAnimatorList);
            baseAnimator.setDuration(animate ? 600 : 0);

            // Once the pickers have faded in, the number labels are hidden by alpha; the unit
            // labels keep alpha 1.
            pickerAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (getView() == null)
                        return;
                    minorNumberPickerText.setAlpha(0.0f);
                    majorNumberPickerText.setAlpha(0.0f);
                }
            });
            baseAnimator.start();
        } else {
            minorNumberPickerText.setVisibility(View.VISIBLE);
            majorNumberPickerText.setVisibility(View.VISIBLE);
            minorNumberPickerText.setAlpha(1.0f);
            majorNumberPickerText.setAlpha(1.0f);
            minorNumberPickerUnit.setAlpha(1.0f);
            majorNumberPickerUnit.setAlpha(1.0f);
            minorNumberPicker.setAlpha(0.0f);
            majorNumberPicker.setAlpha(0.0f);

            // View step one fades out the pickers, remove button and base selector, fades in the
            // base text, and collapses the intensity row to 0.
            textAnimator = new AnimatorSet();
            List<Animator> animatorList = new ArrayList<Animator>();
            animatorList.add(ObjectAnimator.ofFloat(removeButton, "alpha", 1.0f, 0.0f));
            animatorList.add(ObjectAnimator.ofFloat(majorNumberPicker, "alpha", 1.0f, 0.0f));
            animatorList.add(ObjectAnimator.ofFloat(minorNumberPicker, "alpha", 1.0f, 0.0f));
            animatorList.add(ObjectAnimator.ofFloat(baseSelectorText, "alpha", 0.0f, 1.0f));
            animatorList.add(ObjectAnimator.ofFloat(baseSelector, "alpha", 1.0f, 0.0f));
            textAnimator.playTogether(animatorList);
            textAnimator.setInterpolator(interpolator);
            textAnimator.setStartDelay(0);
            textAnimator.setDuration(animate ? 300 : 0);
            ValueAnimator colorAnimation = ValueAnimator.ofInt((int) expandedHeight, 0);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int newHeight = (Integer) animator.getAnimatedValue();
                    setIntensityContainerHeight(newHeight);
                }

            });
            colorAnimation.setDuration(animate ? 300 : 0);
            colorAnimation.start();

            pickerAnimator = new AnimatorSet();
            pickerAnimator.playTogether(
                    ObjectAnimator.ofFloat(minorNumberPickerText, "textSize", 20.0f, 44.0f),
                    ObjectAnimator.ofFloat(majorNumberPickerText, "textSize", 20.0f, 44.0f),
                    ObjectAnimator.ofFloat(minorNumberPickerUnit, "textSize", 20.0f, 44.0f),
                    ObjectAnimator.ofFloat(majorNumberPickerUnit, "textSize", 20.0f, 44.0f));
            pickerAnimator.setInterpolator(interpolator);
            pickerAnimator.setDuration(animate ? 300 : 0);

            // After the fade, the pickers are made INVISIBLE and step two grows the labels from 20
            // back to 44. The null check covers a fade that ends after onDestroyView has unbound
            // the views.
            textAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    textAnimator.removeAllListeners();
                    if (minorNumberPicker == null)
                        return;
                    minorNumberPicker.setVisibility(View.INVISIBLE);
                    majorNumberPicker.setVisibility(View.INVISIBLE);
                    pickerAnimator.start();
                }
            });
            textAnimator.start();

            baseAnimator = new AnimatorSet();
            List<Animator> baseAnimatorList = new ArrayList<Animator>();
            baseAnimatorList.add(ObjectAnimator.ofFloat(removeButton, "alpha", 1.0f, 0.0f));
            baseAnimatorList.add(ObjectAnimator.ofFloat(baseSelectorText, "alpha", 0.0f, 1.0f));
            baseAnimatorList.add(ObjectAnimator.ofFloat(baseSelector, "alpha", 1.0f, 0.0f));
            baseAnimator.playTogether(animatorList);
            baseAnimator.setInterpolator(interpolator);
            baseAnimator.setStartDelay(0);
            baseAnimator.setDuration(animate ? 600 : 0);
        }
    }

    /**
     * Applies an animated height to the intensity button row by rewriting its layout params;
     * setLayoutParams requests a new layout. Updates that arrive after the fragment has lost its
     * view are skipped.
     */
    private void setIntensityContainerHeight(int newHeight) {
        if (getView() == null)
            return;
        ViewGroup.LayoutParams newLayoutParams = intensityEditButtonContainer.getLayoutParams();
        newLayoutParams.height = newHeight;
        intensityEditButtonContainer.setLayoutParams(newLayoutParams);
    }

    /**
     * Implemented by the parent fragment. onRemoveInterval fires on a remove click in edit mode,
     * and notifyIntervalChanged fires after each picker, base or intensity change, always with the
     * same interval object.
     */
    public interface IntervalChangeListener {
        public abstract void onRemoveInterval();

        public abstract void notifyIntervalChanged(WorkoutInterval changedInterval);
    }
}
