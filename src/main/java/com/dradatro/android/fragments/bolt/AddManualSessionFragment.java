/*
 * Hosts the screen for entering a workout by hand, or for editing one already stored, and holds
 * the single ManualSessionData that the details and sport-type child fragments read and write
 * through the getters and setters here. The container starts on ManualSessionDetailsFragment as
 * its root and swaps in SportTypeListFragment when a sport type is being picked. The sessionId
 * decides the mode: INVALID_SESSION_ID means a new entry, and any other value loads that stored
 * summary for editing. On a valid save the data is either inserted or updated,
 * AdditionalInfoActivity is opened with the resulting id, and the host activity is finished. The
 * id and the unsaved data survive recreation through the instance-state bundle.
 */
package com.dradatro.android.fragments.bolt;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dradatro.android.activities.AdditionalInfoActivity;
import com.dradatro.android.common.fragment.ContainerFragment;
import com.dradatro.android.common.ui.InterpolatorProvider;
import com.dradatro.android.common.util.tracking.PushWooshHelper;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.data.bolt.ManualSessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.notification.LocalNotification;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.LocationUtil;

public class AddManualSessionFragment extends ContainerFragment implements ManualSessionDetailsFragment.Callbacks, SportTypeListFragment.Callbacks {

    private static final String KEY_MANUAL_SESSION_DATA = "manualSessionData";
    private static final String KEY_SESSION_ID = "sessionId";
    /**
     * -1 marks a new, unsaved session. Any other value is the id of an existing record, and the
     * save, back and create paths below all branch on this comparison.
     */
    private static final int INVALID_SESSION_ID = -1;

    /**
     * Shared model that the child fragments edit through this fragment's accessors. It is
     * serialized in onSaveInstanceState so edits outlive recreation.
     */
    private ManualSessionData sessionData;

    private int sessionId = INVALID_SESSION_ID;


    /**
     * The base arguments name ManualSessionDetailsFragment as the root fragment, which
     * onSaveClicked relies on when it casts rootFragment. Pass INVALID_SESSION_ID to create a new
     * session.
     */
    public static AddManualSessionFragment newInstance(int sessionId) {
        AddManualSessionFragment fragment = new AddManualSessionFragment();
        Bundle args = getBaseFragmentArguments(ManualSessionDetailsFragment.class);
        args.putInt(AddManualSessionFragment.KEY_SESSION_ID, sessionId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the id comes from the arguments. After recreation the saved bundle is
        // used instead, with -1 as the fallback in both cases.
        if (savedInstanceState == null) {
            this.sessionId = getArguments().getInt(KEY_SESSION_ID, INVALID_SESSION_ID);
        } else {
            this.sessionId = savedInstanceState.getInt(KEY_SESSION_ID, INVALID_SESSION_ID);
        }

        // A restored bundle keeps whatever the user had typed. Only on a fresh start is the data
        // built anew, either with a default sport type for a new entry or filled from the stored
        // summary through setSessionData in edit mode.
        if (savedInstanceState != null) {
            this.sessionData = (ManualSessionData) savedInstanceState.getSerializable(KEY_MANUAL_SESSION_DATA);
        } else {
            this.sessionData = new ManualSessionData();

            //we set the sport type to the default
            if (this.sessionId == INVALID_SESSION_ID) {

                // The int read here is used as the sport type. A result of -1 falls back to the
                // sport type held by CurrentSessionModel.
                int lastType = ContentProviderDataManager.getInstance(getActivity()).getCurrentUserSessionCount();

                if (lastType == -1)
                    lastType = CurrentSessionModel.getInstance().sportType.get();
                this.sessionData.setSportType(lastType);
                // Clears a static flag kept by ManualSessionDetailsFragment, and only when a new
                // entry starts fresh.
                ManualSessionDetailsFragment.resetDefaultValuesChangedFlag();
            } else {
                //session id = a session does exist

                this.sessionData = new ManualSessionData();

                //get the correct session
                setSessionData(ContentProviderDataManager.getInstance(getActivity()).getSessionSummaryRecord(this.sessionId));
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving both the id and the data lets onCreate restore the mode as well as the edits.
        outState.putSerializable(KEY_MANUAL_SESSION_DATA, this.sessionData);
        outState.putInt(KEY_SESSION_ID, sessionId);
    }

    /**
     * Fills in the derived fields before inserting. Speed comes from distance and duration, and
     * the end time is the start time plus the duration in the same units, so a start of 1000 and a
     * duration of 3600000 give an end of 3601000. The id returned by the insert is handed to
     * AdditionalInfoActivity, a next-summary notification is scheduled, and the host activity is
     * closed.
     */
    private void saveSession() {
        this.sessionData.setAvgSpeed(LocationUtil.getSpeedKmh(this.sessionData.getDistance(), this.sessionData.getDuration()));
        // Pace is minutes per unit, taken from speed per hour. For example, 20 km/h gives 60 / 20
        // = 3 min/km. It depends on avgSpeed being set on the line above. A speed of 0 gives a
        // pace of 0.
        this.sessionData.setAvgPace(this.sessionData.getAvgSpeed() > 0 ? 60.0f / this.sessionData.getAvgSpeed() : 0f);
        this.sessionData.setEndTime(this.sessionData.getStartTime() + this.sessionData.getDuration());
        this.sessionData.setMetric(UserSettings2.getInstance().isMetricUnitSystem());
        this.sessionData.setWorkoutType(WorkoutType.Type.ManualEntry.getCode());
        // This local id shadows the field, so the field keeps INVALID_SESSION_ID after the insert.
        int sessionId = ContentProviderDataManager.getInstance(getActivity()).insertManualSession(this.sessionData);

        Intent intent = new Intent(getActivity(), AdditionalInfoActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("isNewSession", true);
        startActivity(intent);

        LocalNotification.getInstance(getActivity()).scheduleNextSummary();

        getActivity().finish();
    }

    public long getDuration() {
        return this.sessionData.getDuration();
    }

    public void setDuration(long duration) {
        this.sessionData.setDuration(duration);
    }

    public float getDistance() {
        return this.sessionData.getDistance();
    }

    public void setDistance(float distance) {
        this.sessionData.setDistance(distance);
    }

    public int getCalories() {
        return this.sessionData.getCalories();
    }

    public void setCalories(int calories) {
        this.sessionData.setCalories(calories);
    }

    public long getStartTime() {
        return this.sessionData.getStartTime();
    }

    public void setStartTime(long startTime) {
        this.sessionData.setStartTime(startTime);
    }

    @Override
    public void onSportTypeClicked() {
        // Pushes the list with the current sport type preselected. The 2 and true are passed
        // through as they stand.
        setFragment(SportTypeListFragment.newInstance(2, true, this.sessionData.getSportType()));
    }

    @Override
    public void onSportTypeSelected(int sportType) {
        // Stores the pick, and goToRoot returns the container to the details fragment.
        this.sessionData.setSportType(sportType);
        goToRoot();
    }

    public int getSportTypeId() {
        return this.sessionData.getSportType();
    }

    @Override
    public void onSaveClicked() {
        // The cast holds because newInstance makes ManualSessionDetailsFragment the root. When
        // validation fails nothing is stored and only a toast is shown. The PushWoosh sync runs
        // only after an insert or an update.
        if (((ManualSessionDetailsFragment) rootFragment).validate()) {

            if (sessionId == INVALID_SESSION_ID) {
                saveSession();
            } else {
                updateSession();
            }

            PushWooshHelper.syncUserAndTags();
        } else {
            Toast.makeText(getActivity(), R.string.fill_in_mandatory_fields, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = super.onCreateView(inflater, container, savedInstanceState);

        // The entry animation runs only on API 21 and above. The listener removes itself on the
        // first layout, so the view slides up once from 400 px below while fading from transparent
        // to opaque.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    root.removeOnLayoutChangeListener(this);
                    root.setAlpha(0f);
                    root.setTranslationY(400);

                    root.animate().alpha(1f).translationY(0f).setInterpolator(InterpolatorProvider.getInterpolator());
                }
            });
        }

        return root;
    }

    /**
     * Writes the edited data over the existing record. Unlike saveSession, it does not recompute
     * speed, pace or end time, and it schedules no notification.
     */
    private void updateSession() {
        ContentProviderDataManager.getInstance(getActivity()).updateManualSession(sessionId, sessionData);

        Intent intent = new Intent(getActivity(), AdditionalInfoActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("isNewSession", false);
        startActivity(intent);

        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        // In edit mode, pressing back stores the current edits without calling validate and
        // finishes the activity. For a new entry this method does not save anything.
        if (sessionId != INVALID_SESSION_ID) {
            updateSession();
        }

        return super.onBackPressed();
    }


    /**
     * Copies each field from the stored summary, except the metric flag. That flag comes from the
     * current user setting rather than from the record.
     */
    private void setSessionData(SessionSummary sessionSummary) {
        this.sessionData.setAvgPace(sessionSummary.getAvgPace());
        this.sessionData.setAvgSpeed(sessionSummary.getAvgSpeed());
        this.sessionData.setCalories(sessionSummary.getCalories());
        this.sessionData.setDistance(sessionSummary.getDistance());
        this.sessionData.setDuration(sessionSummary.getDuration());
        this.sessionData.setEndTime(sessionSummary.getEndTime());
        this.sessionData.setMetric(UserSettings2.getInstance().isMetricUnitSystem());
        this.sessionData.setSportType(sessionSummary.getSportType());
        this.sessionData.setStartTime(sessionSummary.getStartTime());
        this.sessionData.setWorkoutType(sessionSummary.getWorkoutType());
    }


    public int getSessionId(){
        return sessionId;
    }
}
