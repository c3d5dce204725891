/*
 * Shows the retirement-distance page: a zone-coloured seek bar, the chosen distance, and
 * optionally the distance already covered. On view creation it hands itself, the user's
 * preferences and an EquipmentMileageProvider to a retirement presenter created by the shared
 * AddEquipmentPresenter. From then on that presenter calls back into showBounds, showRange,
 * showDistance and showColor. User drags flow back through onRetirementChanged, and the first drag
 * per view creation sends one analytics event. The page registers its scroll view with the parent
 * pager fragment, so scrolling here can move the shared header.
 */
package com.dradatro.android.equipment.addequipment.view;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradatro.android.equipment.R;
import com.dradatro.android.equipment.addequipment.AddEquipmentContract;
import com.dradatro.android.equipment.addequipment.data.EquipmentMileageProvider;
import com.dradatro.android.equipment.addequipment.presenter.AddEquipmentPresenter;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;
import com.dradatro.android.equipment.util.config.UserSessionProvider;
import com.dradatro.android.equipment.util.widget.BubbleView;
import com.dradatro.android.equipment.util.widget.ZoneSeekBar;
import com.dradatro.android.events.SinkRegistry;
import com.dradatro.android.format.DistanceFormatter;
import com.dradatro.android.format.FractionDigitsMode;

public class RetireLimitFragment extends Fragment implements AddEquipmentContract.DistanceSliderView {
    private AddEquipmentPresenter presenter;
    private AddEquipmentContract.RetirementSelector retirePresenter;
    private View rootView;
    private TextView descriptionText;
    private BubbleView coveredDistanceBubble;
    private TextView titleText;
    private TextView distanceText;
    private TextView coveredDistanceText;
    private TextView alreadyRanText;
    private ScrollView scrollView;
    private View valueChoosingContainer;
    private ZoneSeekBar zoneSeekBar;
    /**
     * Holds three colours, indexed by zone 0 (ok), 1 (so-so) and 2 (warning); showBounds and
     * showColor index into it.
     */
    private int[] zoneColors;
    private EquipmentPreferences preferences;
    /**
     * One-shot flags. Exactly one starts true, depending on whether the presenter is editing, so
     * only the first user drag reports an event.
     */
    private boolean trackShowChanged;
    private boolean trackShowEdited;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the parent to be an AddEquipmentPagerFragment; the cast throws for any other
        // parent.
        presenter = ((AddEquipmentPagerFragment) getParentFragment()).getPresenter();
        rootView = inflater.inflate(R.layout.fragment_add_equipment_retire_limit, container, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.fragment_add_equipment_retire_limit_scroll_view);
        titleText = (TextView) rootView.findViewById(R.id.fragment_add_equipment_retire_limit_text_title);
        descriptionText = (TextView) rootView.findViewById(R.id.fragment_retire_equipment_description);
        // The retirement presenter is created before attachDistanceView and used again in
        // onViewCreated, which runs after this method returns.
        retirePresenter = presenter.createRetirementPresenter();
        presenter.attachDistanceView(this);
        if (getParentFragment() instanceof AddEquipmentPagerFragment) {
            ((AddEquipmentPagerFragment) getParentFragment()).attachScrollListener(scrollView, presenter.getPagerCount());
        }
        trackShowChanged = presenter.isEditing();
        trackShowEdited = !presenter.isEditing();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachDistanceView();
    }

    @Override
    public void resetView() {
        // Scrolls back to the top by the negative of the current offset, animated.
        scrollView.smoothScrollBy(0, -scrollView.getScrollY());
    }

    @Override
    public void showLabel(String shoeName) {
        // A null name falls back to a generic shoe string for the title.
        if (shoeName == null) {
            shoeName = getString(R.string.equipment_other_shoe);
        }
        titleText.setText(getString(R.string.equipment_shoe_retirement_title, shoeName));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Preferences are needed before showDistance runs, because it reads the unit setting.
        preferences = UserSessionProvider.get(getActivity());

        zoneColors = new int[3];
        zoneColors[0] = getResources().getColor(R.color.equipment_retirement_ok);
        zoneColors[1] = getResources().getColor(R.color.equipment_retirement_soso);
        zoneColors[2] = getResources().getColor(R.color.equipment_retirement_warning);

        bindViews(view);
        // Runs after bindViews, so the retirement presenter's first callbacks find every view
        // bound.
        retirePresenter.setupRetirementSlider(this, preferences, new EquipmentMileageProvider());
    }

    private void bindViews(View view) {
        coveredDistanceBubble = (BubbleView) view.findViewById(R.id.fragment_retire_equipment_covered_distance);
        distanceText = (TextView) view.findViewById(R.id.fragment_retire_equipment_distance_text);
        coveredDistanceText = (TextView) view.findViewById(R.id.fragment_retire_equipment_covered_distance_text);
        alreadyRanText = (TextView) view.findViewById(R.id.fragment_add_equipment_retire_limit_text_already_ran);
        zoneSeekBar = (ZoneSeekBar) view.findViewById(R.id.fragment_retire_equipment_seekbar);
        valueChoosingContainer = view.findViewById(R.id.fragment_add_equipment_retire_limit_value_choosing_container);

        zoneSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips programmatic changes, such as setProgress from showRange, so they do not
                // feed back into the presenter or trigger tracking.
                if (!fromUser) {
                    return;
                }
                // The integer progress carries thousandths of the 0..1 fraction: progress 425
                // becomes 0.425. showRange uses the inverse scale.
                retirePresenter.onRetirementChanged(progress / 1000f, true);

                if (trackShowChanged) {
                    trackShowChanged = false;
                    SinkRegistry.getInstance().getSink().trackEvent(getActivity(), "shoe_retirement_distance_changed", null, null, null);
                }
                if (trackShowEdited) {
                    trackShowEdited = false;
                    SinkRegistry.getInstance().getSink().trackEvent(getActivity(), "shoe_retirement_distance_edited", null, null, null);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void showBounds(float[] zones) {
        // The two zone boundaries from the presenter are followed by 1, so the three colours cover
        // the whole bar in three segments.
        zoneSeekBar.setZones(zoneColors, new float[]{zones[0], zones[1], 1});
    }

    @Override
    public void showDistance(final float position, float distance, int zone, boolean showCoveredDistance) {
        String maxKmMiles;
        // The distance text in the description follows the unit preference: kilometres or miles.
        if (preferences.isKilometers()) {
            maxKmMiles = "500 " + getString(R.string.km_short);
        } else {
            maxKmMiles = "315 " + getString(R.string.miles_short);
        }
        switch (zone) {
            case 0:
                String textOk = getString(R.string.equipment_shoe_retirement_ok, maxKmMiles);
                descriptionText.setText(textOk);
                break;
            case 1:
                String textMid = getString(R.string.equipment_shoe_retirement_soso, maxKmMiles);
                descriptionText.setText(textMid);
                break;
            case 2:
                descriptionText.setText(R.string.equipment_shoe_retirement_bad);
                break;
            // Zone 3 shows only the already-ran distance and hides the value chooser, returning
            // before the covered-distance bubble is touched.
            case 3:
                descriptionText.setText(R.string.equipment_shoe_retirement_bad);
                valueChoosingContainer.setVisibility(View.GONE);
                alreadyRanText.setText(formatDistance(distance));
                alreadyRanText.setVisibility(View.VISIBLE);
                return;
            default:
                break;
        }
        // For zones 0 to 2 and any other value, the chooser is shown again and the already-ran
        // text is hidden.
        valueChoosingContainer.setVisibility(View.VISIBLE);
        alreadyRanText.setVisibility(View.GONE);
        if (showCoveredDistance) {
            coveredDistanceText.setVisibility(View.VISIBLE);
            coveredDistanceBubble.setVisibility(View.VISIBLE);
            coveredDistanceText.setText(getString(R.string.equipment_already_covered, DistanceFormatter.formatDistanceWithUnit(distance, FractionDigitsMode.ZERO, getActivity())));
            // The bubble is placed after a post so the seek bar has been laid out and its width is
            // known.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    positionBubble(coveredDistanceBubble, position);
                }
            });
        } else {
            coveredDistanceText.setVisibility(View.GONE);
            coveredDistanceBubble.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRange(float progressPercent, float distance) {
        distanceText.setText(formatDistance(distance));
        // Inverse of the drag scaling: 0.42 becomes progress 420. Because setProgress is not from
        // the user, the listener ignores it.
        zoneSeekBar.setProgress((int) (progressPercent * 1000));
    }

    private SpannableString formatDistance(float distance) {
        String number = DistanceFormatter.formatDistance(distance, FractionDigitsMode.ZERO, getActivity());
        String unit = DistanceFormatter.getDistanceUnit(getActivity());

        SpannableString spannableString = new SpannableString(number + " " + unit);
        // The span runs from the end of the number to the end of the text, so the space and the
        // unit render at 60% size. In "42 km" that is characters 2 to 5.
        spannableString.setSpan(new RelativeSizeSpan(0.6f), number.length(), spannableString.length(), 0);

        return spannableString;
    }

    @Override
    public void showColor(int zone) {
        // zone must be 0 to 2, the size of zoneColors. The text and the seek bar thumb take the
        // same colour.
        distanceText.setTextColor(zoneColors[zone]);
        zoneSeekBar.getThumb().setColorFilter(zoneColors[zone], PorterDuff.Mode.SRC_ATOP);
    }

    private void positionBubble(BubbleView bubble, float position) {
        // The usable track excludes both paddings. For example, width 600 with 30 pixels of
        // padding on each side gives 540, and position 0.5 puts the arrow 270 pixels along the
        // track, offset by the 30-pixel left padding.
        float barWidth = zoneSeekBar.getWidth() - zoneSeekBar.getPaddingLeft() - zoneSeekBar.getPaddingRight();
        bubble.updateArrowPosition(barWidth * position, zoneSeekBar.getPaddingLeft(), barWidth);
    }
}
