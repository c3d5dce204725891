/*
 * Interfaces through which the add- and edit-equipment presenters talk to screen parts and data
 * sources. Screen parts implement the view interfaces and are attached to and detached from
 * AddEquipmentPresenter, which calls them only while they are attached. History and mileage arrive
 * asynchronously through callbacks. RetirementPresenter implements the retirement slider side and
 * drives a DistanceSliderView.
 */
package com.dradatro.android.equipment.addequipment;

import android.support.v4.view.ViewPager;

import com.dradatro.android.equipment.data.data.Equipment;
import com.dradatro.android.equipment.data.data.HistorySessionGroup;
import com.dradatro.android.equipment.data.data.ShoeColor;
import com.dradatro.android.equipment.data.data.ShoeSize;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.data.Vendor;
import com.dradatro.android.equipment.data.util.HistoryListCallback;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;

import java.util.List;

public interface AddEquipmentContract {
    interface DetailsView {

        void close();

        /**
         * clear is true when the presenter opens the picker on first load or after Next. It is
         * false when the user requests or clears the vendor. vendor may be null.
         */
        void showVendor(boolean clear, Vendor vendor);

        void showEquipment(Equipment equipment);

        void showSize(ShoeSize size);

        void showColor(ShoeColor color);

        void showUserEquipment(UserEquipment userEquipment);

        void setPhotoVisible(boolean photoVisible);

        /**
         * Each flag is true for a field that still lacks a value, as onPageSelected passes them.
         */
        void setFieldsEnabled(boolean sizeEnabled, boolean colorEnabled);
    }

    interface PagerView {

        void showNext();

        void finishPage();

        void setSaveEnabled(boolean enabled, boolean showShare);

        void showEquipment(UserEquipment equipment);

        void setPage(int offset);

        void setLoading(boolean visible);

        ViewPager getViewPager();

        int getCurrentPage();

        void showSummary(UserEquipment equipment);

        void clearErrors();

        /**
         * errorId is a string resource id, such as
         * EquipmentResources.String.equipment_fields_error_no_size.
         */
        void showError(int errorId);

        void showHistory(UserEquipment equipment, List<HistorySessionGroup> historySessions);
    }

    interface DisplayNameView {
        void showDisplayName(String displayName);
    }

    interface DistanceSliderView {
        /**
         * Two slider positions, each a fraction of the slider range produced by
         * RetirementPresenter's distance-to-slider mapping.
         */
        void showBounds(float[] bounds);

        /**
         * extra is the mileage's slider position, or 0 below the slider minimum. color is a step
         * index from 0 to 3. The last flag is true only when the mileage reaches the minimum.
         */
        void showDistance(float extra, float distance, int color, boolean sportTypesSelected);

        void showLabel(String nickName);

        /**
         * Receives the slider position first and the retirement distance second.
         */
        void showRange(float retirementDistance, float distance);

        void resetView();

        /**
         * Receives a step index of 0, 1 or 2, not a color value.
         */
        void showColor(int color);
    }

    interface HistoryDataSource {
        /**
         * Results may arrive later through callback. AddEquipmentPresenter passes itself as the
         * callback.
         */
        void loadHistory(long inUseSince, int[] sportTypes, HistoryListCallback callback);
    }

    interface AddEquipmentFieldsView {
        /**
         * Called with true when there are neither history sessions nor any entered distance.
         */
        void setHistoryEmpty(boolean hasCustomMileage);

        void showSessions(List<HistorySessionGroup> historySessions);

        void showCompletedDistance(Float completedDistance);

        void showAdditionalDistance(float additionalMileage);

        void showDateLabel(String dateLabel);

        void hideLoading();

        void hideHistory();

        void showInUseSince(long inUseSince);
    }

    interface MileageSelector {
        void loadMileage(UserEquipment equipment, MileageCallback callback);

        public interface MileageCallback {
            /**
             * When sportTypesSelected is true, RetirementPresenter writes its adjusted retirement
             * distance back to the equipment.
             */
            void onMileageLoaded(float mileage, boolean sportTypesSelected);
        }
    }

    interface RetirementSelector {
        void setupRetirementSlider(DistanceSliderView view, EquipmentPreferences unitSettings, MileageSelector mileageSelector);

        void onRetirementChanged(float distance, boolean force);
    }
}
