/*
 * Holds the UserEquipment being created or edited and keeps several independently attachable views
 * in step with it. The constructor for new equipment sets isEditing to true, and the one for
 * existing equipment sets it to false; most branches key off that flag. Views attach and detach
 * separately, so most calls into them are null-checked. Changing the in-use-since date starts an
 * asynchronous history load. Its result, onDataLoaded, restores per-sport selections, sums the
 * selected sessions into mileage, and pushes that to the history view and the RetirementPresenter.
 * createRetirementPresenter must run before a distance view is attached and mileage is updated.
 */
package com.dradatro.android.equipment.addequipment.presenter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dradatro.android.equipment.EquipmentResources;
import com.dradatro.android.equipment.addequipment.AddEquipmentContract.AddEquipmentFieldsView;
import com.dradatro.android.equipment.addequipment.AddEquipmentContract.DetailsView;
import com.dradatro.android.equipment.addequipment.AddEquipmentContract.DisplayNameView;
import com.dradatro.android.equipment.addequipment.AddEquipmentContract.DistanceSliderView;
import com.dradatro.android.equipment.addequipment.AddEquipmentContract.HistoryDataSource;
import com.dradatro.android.equipment.addequipment.AddEquipmentContract.PagerView;
import com.dradatro.android.equipment.data.data.Equipment;
import com.dradatro.android.equipment.data.data.HistorySessionGroup;
import com.dradatro.android.equipment.data.data.ShoeColor;
import com.dradatro.android.equipment.data.data.ShoeSize;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.util.HistoryListCallback;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

public class AddEquipmentPresenter implements HistoryListCallback {
    private final String equipmentType;
    private boolean isEditing;
    private boolean pageChanging;
    private EquipmentPreferences unitSettings;
    private final boolean isShoe;
    private DetailsView detailsView;
    private PagerView pagerView;
    private DisplayNameView displayNameView;
    private RetirementPresenter retirementPresenter;
    private DistanceSliderView distanceView;
    /**
     * Null until the first onDataLoaded. The mileage and selection helpers iterate it, so they
     * rely on a completed load.
     */
    private List<HistorySessionGroup> historySessions;
    /**
     * Remembers each sport type's selection across reloads, so a new history query keeps the
     * user's earlier choices.
     */
    private SparseArray<Boolean> sportTypeSelection;
    private AddEquipmentFieldsView historyView;
    private UserEquipment userEquipment;
    private HistoryDataSource historyDataSource;
    private final int[] sportTypes;
    /**
     * True only for new equipment, until attachDetailsView has opened the vendor picker once.
     */
    private boolean firstLoad;

    /**
     * This constructor is called when creating a new UserEquipment object.
     */
    public AddEquipmentPresenter(String equipmentType, int[] sportTypes, EquipmentPreferences unitSettings, Bundle savedInstanceState) {
        this.equipmentType = equipmentType;
        this.sportTypes = sportTypes;
        this.unitSettings = unitSettings;
        // Shoe defaults and showing the user equipment in the details view depend on this flag,
        // which comes from isPremium().
        this.isShoe = unitSettings.isPremium();
        // A bundle written by saveState takes precedence. If there is none, or it holds nothing
        // under "userEquipment", a new equipment is built.
        if (savedInstanceState != null) {
            userEquipment = savedInstanceState.getParcelable("userEquipment");
        }
        if (userEquipment == null) {
            userEquipment = createEquipment();
        }
        isEditing = true;
        firstLoad = true;
    }

    /**
     * This constructor is called when editing an existing UserEquipment object.
     */
    public AddEquipmentPresenter(UserEquipment userEquipment) {
        this.userEquipment = userEquipment;
        // serverEquipment must already be set. sportTypes stays null in this mode.
        this.equipmentType = userEquipment.serverEquipment.type;
        this.sportTypes = null;
        isEditing = false;
        isShoe = false;
        firstLoad = false;
    }

    private UserEquipment createEquipment() {
        // Assigns the field as well as returning it, so both refer to the same object.
        userEquipment = new UserEquipment();
        userEquipment.userId = unitSettings.getToken();
        userEquipment.id = UserEquipment.createUUID();
        // Defaults to local midnight today, so onInUseSinceChanged shows no date label for a fresh
        // item.
        userEquipment.inUseSince = startOfToday();
        if (isShoe) {
            // With these presets, size is non-null from the start for shoes.
            userEquipment.color = new ShoeColor(4);
            userEquipment.size = new ShoeSize("EU", 40, "0");
        }
        return userEquipment;
    }

    /**
     * Uses Calendar's default zone. For example, at 15:42 it returns today's 00:00:00.000 local
     * time.
     */
    private long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void attachDetailsView(DetailsView detailsView) {
        this.detailsView = detailsView;
        if (isEditing) {
            // Opens the vendor picker once, on the first attach of a new item that has no catalog
            // equipment yet. firstLoad keeps later attaches from reopening it.
            if (firstLoad && userEquipment.serverEquipment == null) {
                this.detailsView.showVendor(true, null);
                firstLoad = false;
            }

            if (isShoe) {
                this.detailsView.showUserEquipment(userEquipment);
            }
        } else {
            this.detailsView.showUserEquipment(userEquipment);
        }
        // The photo control is visible only while there is no photo.
        this.detailsView.setPhotoVisible(!userEquipment.hasPhoto());
    }

    public void detachDetailsView() {
        detailsView = null;
    }

    public void attachPagerView(PagerView pagerView) {
        this.pagerView = pagerView;
        // Save is enabled once a photo exists. The second flag is true only for existing
        // equipment.
        this.pagerView.setSaveEnabled(userEquipment.hasPhoto(), !isEditing);
        if (!isEditing || userEquipment.hasPhoto()) {
            this.pagerView.showEquipment(userEquipment);
        }
    }

    public void detachPagerView() {
        this.pagerView = null;
    }

    public void attachHistoryView(AddEquipmentFieldsView view, HistoryDataSource historyDataSource) {
        historyView = view;
        this.historyDataSource = historyDataSource;
        // Re-runs the date handling for the current value, which starts a history load now that
        // both view and data source may be present.
        onInUseSinceChanged(userEquipment.inUseSince);
    }

    public void detachHistoryView() {
        historyView = null;
    }

    public void attachDistanceView(DistanceSliderView view) {
        distanceView = view;
        if (userEquipment != null) {
            distanceView.showLabel(userEquipment.getDisplayName());
        }

    }

    public void detachDistanceView() {
        this.distanceView = null;
    }

    public void attachDisplayNameView(DisplayNameView view) {
        this.displayNameView = view;
        if (userEquipment != null) {
            displayNameView.showDisplayName(userEquipment.getFullComboDisplayName());
        }
    }

    public void detachDisplayNameView() {
        this.displayNameView = null;
    }

    public int getPagerCount() {
        // New equipment uses two pages, existing equipment one.
        return isEditing ? 2 : 1;
    }

    /**
     * For new equipment, Next either submits or reopens the vendor picker, preselecting the vendor
     * unless it is a fallback. This dereferences serverEquipment.vendor, so an equipment must have
     * been chosen. For existing equipment, Next just advances the pager.
     */
    public void onNextClicked() {
        if (isEditing) {
            if (pagerView.getViewPager().getCurrentItem() == 3) {
                submit();
            } else if (!userEquipment.serverEquipment.vendor.isFallback) {
                detailsView.showVendor(true, userEquipment.serverEquipment.vendor);
            } else {
                detailsView.showVendor(true, null);
            }
        } else {
            pagerView.showNext();
        }
    }

    public void onBackClicked() {
        if (pagerView != null) {
            pagerView.finishPage();
        }
    }

    public void onEquipmentSelected(Equipment serverEquipment) {
        // Returns the pager to the first page without animation before refreshing the views.
        if (pagerView != null) {
            pagerView.getViewPager().setCurrentItem(0, false);
        }
        userEquipment.serverEquipment = serverEquipment;
        detailsView.showEquipment(serverEquipment);
        detailsView.setPhotoVisible(!userEquipment.hasPhoto());
        if (pagerView != null) {
            pagerView.showEquipment(userEquipment);
            pagerView.setSaveEnabled(userEquipment.hasPhoto(), !isEditing);
        }
        if (distanceView != null) {
            distanceView.showLabel(userEquipment.getDisplayName());
        }
        if (displayNameView != null) {
            displayNameView.showDisplayName(userEquipment.getFullComboDisplayName());
        }

    }

    public void onColorSelected(ShoeColor color) {
        userEquipment.color = color;
    }

    public void onSizeSelected(ShoeSize size) {
        userEquipment.size = size;
    }

    /**
     * Returns true only when the nickname goes from empty (null or "") to non-empty. For example,
     * "" to "Red" gives true, while "Red" to "Blue" or "Red" to "" gives false. Both labels are
     * refreshed in every case.
     */
    public boolean onNicknameChanged(String nickName) {
        boolean hadNickname = !TextUtils.isEmpty(userEquipment.nickName);
        userEquipment.nickName = nickName;
        boolean hasNickname = !TextUtils.isEmpty(userEquipment.nickName);

        if (distanceView != null) {
            distanceView.showLabel(userEquipment.getDisplayName());
        }
        if (displayNameView != null) {
            displayNameView.showDisplayName(userEquipment.getFullComboDisplayName());
        }

        if (!hadNickname && hasNickname) {
            return true;
        }

        return false;
    }

    /**
     * New equipment moves to the history step with the last loaded sessions, which are null before
     * any load. Existing equipment shows the summary.
     */
    public void submit() {
        if (pagerView != null) {
            if (isEditing) {
                pagerView.showHistory(userEquipment, this.historySessions);
            } else {
                pagerView.showSummary(userEquipment);
            }
        }
    }

    public void onVendorCleared() {
        detailsView.showVendor(false, null);
    }

    public void onVendorRequested() {
        if (userEquipment.serverEquipment != null) {
            detailsView.showVendor(false, userEquipment.serverEquipment.vendor);
        } else {
            detailsView.showVendor(false, null);
        }
    }

    public void onSizeRequested() {
        detailsView.showSize(userEquipment.size);
        pagerView.clearErrors();
    }

    public void onColorRequested() {
        detailsView.showColor(userEquipment.color);
        pagerView.clearErrors();
    }

    /**
     * A new photo enables Save unconditionally and hides the photo control.
     */
    public void onPhotoChanged(Uri photoUri) {
        userEquipment.photoUri = photoUri;
        if (pagerView != null) {
            pagerView.setSaveEnabled(true, !isEditing);
            pagerView.showEquipment(userEquipment);
        }
        if (detailsView != null) {
            detailsView.setPhotoVisible(false);
        }
    }

    /**
     * Uses the same key that the new-equipment constructor reads, so this bundle restores the same
     * equipment.
     */
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("userEquipment", userEquipment);
        return bundle;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public void onScrolled(int offset) {
        if (pagerView != null) {
            // The scroll offset is negated before being passed as the page position.
            pagerView.setPage(-offset);
        }
    }

    /**
     * Ignored while a delayed switch is pending. Navigation is blocked until size and color are
     * both set; the size error wins when both are missing. For example, with size set and color
     * unset, this calls setFieldsEnabled(false, true) and shows the no-color error.
     */
    public void onPageSelected(final int page) {
        if (!pageChanging && pagerView != null) {
            if (userEquipment.color == null || !userEquipment.color.isSet() || userEquipment.size == null) {
                detailsView.setFieldsEnabled(userEquipment.size == null, userEquipment.color == null || !userEquipment.color.isSet());
                if (userEquipment.size == null) {
                    pagerView.showError(EquipmentResources.String.equipment_fields_error_no_size);
                } else {
                    pagerView.showError(EquipmentResources.String.equipment_fields_error_no_color);
                }
                return;
            } else {
                pagerView.clearErrors();
            }
            // Save is enabled only on target page 0 and only with a photo.
            pagerView.setSaveEnabled(userEquipment.hasPhoto() && page == 0, !isEditing);
            // From page 0 the pager switches at once. From other pages it closes the details,
            // resets the sub-views, shows loading and switches after 500 ms, with pageChanging
            // dropping selections in between.
            if (pagerView.getCurrentPage() == 0) {
                pagerView.getViewPager().setCurrentItem(page);
            } else {
                if (detailsView != null) {
                    detailsView.close();
                }
                if (historyView != null) {
                    historyView.hideLoading();
                }
                if (distanceView != null) {
                    distanceView.resetView();
                }
                pageChanging = true;
                pagerView.setLoading(true);
                // pagerView is rechecked because it may be detached during the delay.
                pagerView.getViewPager().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pagerView != null) {
                            pagerView.setPage(0);
                            pagerView.getViewPager().setCurrentItem(page);
                            pagerView.setLoading(false);
                        }
                        pageChanging = false;
                    }
                }, 500);
            }
        }
    }

    public RetirementPresenter createRetirementPresenter() {
        // Replaces any earlier instance. Mileage updates are forwarded to the newest one.
        retirementPresenter = new RetirementPresenter(userEquipment);
        return retirementPresenter;
    }

    public void onMileageRequested() {
        historyView.showInUseSince(userEquipment.inUseSince);
    }

    public void onInUseSinceChanged(long inUseSince) {
        userEquipment.inUseSince = inUseSince;
        if (historyView != null && historyDataSource != null) {
            String dateLabel = null;
            // Today and future dates get no label. Earlier dates use the default locale's medium
            // date format.
            if (inUseSince < startOfToday()) {
                java.text.DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
                dateLabel = dateFormatter.format(inUseSince);
            }
            historyView.showDateLabel(dateLabel);
            // The old history is hidden before the load. onDataLoaded may arrive later, possibly
            // after the view has been detached.
            historyView.hideHistory();
            historyDataSource.loadHistory(inUseSince, sportTypes, this);
        }
    }

    @Override
    public void onDataLoaded(List<HistorySessionGroup> sessions) {
        historySessions = sessions;
        // Runs before the sessions are shown, so reloaded groups take the remembered per-sport
        // choices.
        restoreSportTypeSelection();
        if (historyView != null) {
            historyView.showSessions(historySessions);
            // Empty only when no sessions came back and the completed distance is zero.
            historyView.setHistoryEmpty(historySessions.isEmpty() && userEquipment.getCompletedDistance() == 0);
            updateMileage();
        }
    }

    public void onResume() {
        if (historySessions == null) {
            return;
        }
        updateMileage();
        // Order matters here. Mileage is recomputed from the current isSelected flags, and then
        // those flags are saved for the next load.
        refreshSessionSelection();
    }

    /**
     * The reverse of restoreSportTypeSelection: copies each group's current isSelected into the
     * map, overwriting older entries.
     */
    private void refreshSessionSelection() {
        if (sportTypeSelection == null) {
            sportTypeSelection = new SparseArray<>();
        }
        for (HistorySessionGroup sessionGroup : historySessions) {
            sportTypeSelection.put(sessionGroup.sportType, sessionGroup.isSelected);
        }
    }

    private void restoreSportTypeSelection() {
        if (sportTypeSelection == null) {
            sportTypeSelection = new SparseArray<>();
        }

        // The first time a sport type is seen, its group's flag is recorded. After that the
        // remembered flag wins. For example, if running was deselected before a reload, the new
        // running group becomes unselected even though it loaded as selected.
        for (HistorySessionGroup sessionGroup : historySessions) {
            Boolean selected = sportTypeSelection.get(sessionGroup.sportType);
            if (selected == null) {
                sportTypeSelection.put(sessionGroup.sportType, sessionGroup.isSelected);
            } else {
                sessionGroup.isSelected = selected;
            }
        }
    }

    /**
     * Sums getGroupDistance over selected groups. For example, selected groups of 12000 and 8000
     * plus an unselected group of 5000 give a mileage of 20000. Views are then given
     * getCompletedDistance() rather than the raw sum.
     */
    private void updateMileage() {
        float mileage = 0;
        for (HistorySessionGroup sessionGroup : historySessions) {
            if (sessionGroup.isSelected) {
                mileage += sessionGroup.getGroupDistance();
            }
        }
        userEquipment.mileage = mileage;
        if (historyView != null) {
            historyView.showCompletedDistance(userEquipment.getCompletedDistance());
        }
        if (distanceView != null) {
            // Passing true lets the retirement presenter store its adjusted retirement distance.
            retirementPresenter.onMileageLoaded(userEquipment.getCompletedDistance(), true);
        }
    }

    public boolean isRetired() {
        return userEquipment.isRetired();
    }

    public void onAdditionalDistanceChanged(float additionalDistance) {
        userEquipment.additionalDistance = additionalDistance;
        historyView.showCompletedDistance(userEquipment.getCompletedDistance());

        // With sessions present, the empty state is left alone. Otherwise the history counts as
        // empty only when the additional distance is exactly 0.
        if (historySessions != null && !historySessions.isEmpty()) {
            //we have sessions, regardless of the distance value we are ok
        } else {
            historyView.setHistoryEmpty(additionalDistance == 0);
        }

        if (distanceView != null) {
            retirementPresenter.onMileageLoaded(userEquipment.getCompletedDistance(), true);
        }
    }

    public void onDistanceRequested() {
        historyView.showAdditionalDistance(userEquipment.additionalDistance);
    }
}
