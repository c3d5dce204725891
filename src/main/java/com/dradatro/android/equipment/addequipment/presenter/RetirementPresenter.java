/*
 * Maps distances onto a 0..1 retirement slider and keeps the equipment's retirementDistance in
 * step with it. setupRetirementSlider must run first. It picks one of two scales by isLoggedIn,
 * defaults an unset retirement distance, draws the bounds and the value, then requests mileage,
 * which returns through onMileageLoaded. While the loaded mileage is within the scale, the
 * retirement value is never allowed below it. The color is reported only when the step index
 * changes.
 */
package com.dradatro.android.equipment.addequipment.presenter;

import com.dradatro.android.equipment.addequipment.AddEquipmentContract.DistanceSliderView;
import com.dradatro.android.equipment.addequipment.AddEquipmentContract.MileageSelector;
import com.dradatro.android.equipment.addequipment.AddEquipmentContract.MileageSelector.MileageCallback;
import com.dradatro.android.equipment.addequipment.AddEquipmentContract.RetirementSelector;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;

public class RetirementPresenter implements MileageCallback, RetirementSelector {

    /**
     * Each pair holds two distances that split the slider into three color steps. Each pair goes
     * with the scale chosen alongside it in setupRetirementSlider.
     */
    public static final float[] ROUGH_RANGE_BOUNDS = new float[]{806279.3f, 999400.06f};
    public static final float[] FINE_RANGE_BOUNDS = new float[]{801000f, 1001000f};

    private DistanceSliderView view;

    private float minDistance;
    private float maxDistance;
    private float retirementDistance;
    private float[] rangeBounds;
    private float currentDistance;
    private float stepSize;
    private float rangeSize;

    /**
     * Starts at -1 so the first setSliderValue always reports a color.
     */
    private int currentStep = -1;
    private UserEquipment equipment;

    public RetirementPresenter(UserEquipment equipment) {
        this.equipment = equipment;
    }

    @Override
    public void setupRetirementSlider(final DistanceSliderView view, EquipmentPreferences unitSettings, MileageSelector mileageSelector) {
        this.view = view;
        if (unitSettings.isLoggedIn()) {
            this.maxDistance = 1200000;
            this.minDistance = 200000;
            this.rangeBounds = FINE_RANGE_BOUNDS;
            this.stepSize = 25000;
        } else {
            this.maxDistance = 1207005;
            this.minDistance = 193120.78f;
            this.rangeBounds = ROUGH_RANGE_BOUNDS;
            this.stepSize = 24140.098f;
        }
        // For example, when logged in: 1200000 - 200000 = 1000000.
        rangeSize = maxDistance - minDistance;

        // A zero or negative value counts as unset. It is replaced by the scale's default, which
        // is also written to the equipment.
        if (equipment.retirementDistance > 0) {
            retirementDistance = equipment.retirementDistance;
        } else {
            float defaultValue;
            if (unitSettings.isLoggedIn()) {
                defaultValue = 500000;
            } else {
                defaultValue = 506942.06f;
            }
            retirementDistance = defaultValue;
            equipment.retirementDistance = retirementDistance;
        }

        // When logged in, the fine bounds become positions (801000-200000)/1000000 = 0.601 and
        // 0.801.
        this.view.showBounds(new float[]{distanceToSlider(rangeBounds[0]), distanceToSlider(rangeBounds[1])});
        setSliderValue(distanceToSlider(retirementDistance), retirementDistance);
        // Called last, so onMileageLoaded can rely on the view, the scale and retirementDistance
        // already being set.
        mileageSelector.loadMileage(equipment, this);
    }

    @Override
    public void onRetirementChanged(float sliderValue, boolean force) {
        // Only a forced call writes to the equipment. Dragging updates the display without saving.
        setSliderValue(sliderValue, sliderToDistance(sliderValue));
        if (force) {
            equipment.retirementDistance = retirementDistance;
        }
    }

    private void setSliderValue(float sliderValue, float distance) {
        retirementDistance = distance;
        // Raises the retirement distance to the mileage when the mileage is within the scale. For
        // example, when logged in with mileage 600000 and a requested 525000, the retirement
        // becomes 600000 at position 0.4.
        if (retirementDistance < currentDistance && currentDistance <= maxDistance) {
            sliderValue = distanceToSlider(currentDistance);
            retirementDistance = currentDistance;
        }
        view.showRange(sliderValue, retirementDistance);
        int step = stepForDistance(retirementDistance);
        if (currentStep != step) {
            currentStep = step;
            view.showColor(currentStep);
        }
    }

    @Override
    public void onMileageLoaded(float mileage, boolean sportTypesSelected) {
        // Mileage that arrives before setupRetirementSlider is dropped.
        if (view == null) {
            return;
        }

        int step = 0;
        currentDistance = mileage;
        // The step is 0 below the first bound, 1 between the bounds, 2 up to the maximum, and 3 at
        // or beyond it. Below the minimum, the distance is shown at position 0 with false and step
        // 0.
        if (currentDistance >= minDistance) {
            if (currentDistance < rangeBounds[0]) {
                step = 0;
            } else if (currentDistance < rangeBounds[1]) {
                step = 1;
            } else if (currentDistance < maxDistance) {
                step = 2;
            } else {
                step = 3;
            }
            view.showDistance(distanceToSlider(mileage), mileage, step, true);
        } else {
            view.showDistance(0, mileage, step, false);
        }
        // Applies only while the stored retirement is under the maximum. retirementDistance is
        // capped at the maximum and passed again through setSliderValue so the mileage clamp
        // applies. It is saved only when sportTypesSelected is true.
        if (equipment.retirementDistance < maxDistance) {
            if (retirementDistance > maxDistance) {
                retirementDistance = maxDistance;
            }
            setSliderValue(distanceToSlider(retirementDistance), retirementDistance);
            if (sportTypesSelected) {
                equipment.retirementDistance = retirementDistance;
            }
        }
    }

    private float distanceToSlider(float distance) {
        return (distance - minDistance) / rangeSize;
    }

    private float sliderToDistance(float sliderValue) {
        // Snaps down to a multiple of stepSize. For example, when logged in, 0.33 gives
        // (330000+200000)/25000 = 21.2, which truncates to 21, so 525000.
        return (int) ((sliderValue * rangeSize + minDistance) / stepSize) * stepSize;
    }

    /**
     * Unlike onMileageLoaded, this never returns 3: the top step covers everything from the second
     * bound upward.
     */
    private int stepForDistance(float distance) {
        if (distance >= rangeBounds[1]) {
            return 2;
        } else if (distance >= rangeBounds[0]) {
            return 1;
        } else {
            return 0;
        }
    }

}
