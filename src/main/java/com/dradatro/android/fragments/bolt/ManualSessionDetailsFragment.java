/*
 * Edits the details of a manually entered workout: sport type, duration, distance, calories, and
 * start date and time. The fragment keeps no session values of its own. It reads and writes every
 * value through its parent AddManualSessionFragment, so it fails at attach time under any other
 * parent. Picker dialogs return their results through ResultReceivers. Each result updates the
 * parent, recalculates calories where that applies, and refreshes the labels through setUiText.
 * When the view is created, the parent's session id decides the starting values: either defaults
 * taken from earlier session statistics, or the values already held by the parent. A behaviour
 * trigger can also add a card inviting guests to log in so calories can be calculated more
 * accurately.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.util.LongSparseArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.fragment.BaseFragment;
import com.dradatro.android.common.fragment.TitleListener;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.ui.activities.base.ActivityHost;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.events.bolt.OpenLoginScreenEvent;
import com.dradatro.android.fragments.CaloriesPickerDialog;
import com.dradatro.android.fragments.DistancePickerDialog;
import com.dradatro.android.fragments.SessionDurationDialogFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.CardInfoViewHolder;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.LocationUtil;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.WorkoutUiHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class ManualSessionDetailsFragment extends BaseFragment<ManualSessionDetailsFragment.Callbacks> implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, View.OnClickListener {

    private static final String ARG_SPORTTYPE_ID = "sporttype_id";
    /**
     * View references filled by ButterKnife.bind in onCreateView and released in onDestroyView;
     * they are only valid between those two calls.
     */
    @Bind(R.id.fragment_manual_session_details_distance_text)
    TextView distanceText;
    @Bind(R.id.fragment_manual_session_details_distance_unit)
    TextView distanceUnit;
    @Bind(R.id.fragment_manual_session_details_distance)
    ViewGroup distanceLayout;
    @Bind(R.id.fragment_manual_session_details_duration)
    ViewGroup durationLayout;
    @Bind(R.id.fragment_manual_session_details_start_date)
    ViewGroup startDateLayout;
    @Bind(R.id.fragment_manual_session_details_start_time)
    ViewGroup startTimeLayout;
    @Bind(R.id.fragment_manual_session_details_sporttype)
    ViewGroup sportTypeLayout;
    @Bind(R.id.fragment_manual_session_details_calories)
    ViewGroup caloriesLayout;
    @Bind(R.id.fragment_manual_session_details_duration_text)
    TextView durationText;
    @Bind(R.id.fragment_manual_session_details_start_date_text)
    TextView startDateText;
    @Bind(R.id.fragment_manual_session_details_start_time_text)
    TextView startTimeText;
    @Bind(R.id.framgent_manual_session_details_sporttype_text)
    TextView sportTypeText;
    @Bind(R.id.fragment_manual_session_details_sporttype_image)
    ColoredImageView sportTypeImage;
    @Bind(R.id.fragment_manual_session_details_start_date_error)
    ImageView startDateError;
    @Bind(R.id.fragment_manual_session_details_duration_error)
    ImageView durationError;
    @Bind(R.id.fragment_manual_session_details_calories_unit)
    TextView caloriesUnit;
    @Bind(R.id.fragment_manual_session_details_calories_text)
    TextView caloriesText;
    @Bind(R.id.fragment_manual_session_details_start_time_error)
    ImageView startTimeError;
    @Bind(R.id.fragment_manual_session_details_container)
    LinearLayout detailsContainer;
    /**
     * Sport type currently shown; calculateCalories and the init methods read it, and
     * changeSportType rewrites it.
     */
    private int sportTypeId;
    private AddManualSessionFragment addManualSessionFragment;
    /**
     * Created when the fragment is constructed, so every picker ResultReceiver delivers its
     * onReceiveResult on that thread's looper instead of the dialog's.
     */
    private final Handler resultReceiverHandler = new Handler();
    /**
     * Locale-dependent short date style, used for the start date label.
     */
    private DateFormat shortDateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the save item from menu_add_manual_session would never be inflated.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // All session values live in the parent, so any other parent is rejected here rather than
        // failing later with a null reference.
        if (getParentFragment() instanceof AddManualSessionFragment)
            addManualSessionFragment = (AddManualSessionFragment) getParentFragment();
        else {
            throw new IllegalStateException("Parentfragment has to be instance of AddManualSessionFragment");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_manual_session, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_manual_session_save:
                // Saving is left to the host through the callbacks; this fragment only offers
                // validate for checking the values.
                getCallbacks().onSaveClicked();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the labels on every resume so changes made in the parent while the fragment
        // was hidden show up.
        setUiText();
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "activity_manual");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual_session_details, container, false);
        ButterKnife.bind(this, view);

        durationLayout.setOnClickListener(this);
        distanceLayout.setOnClickListener(this);
        caloriesLayout.setOnClickListener(this);
        startDateLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        sportTypeLayout.setOnClickListener(this);

        // Runs before the init methods below, with whatever sportTypeId the field holds at this
        // point; both init methods then read the parent's sport type and apply it again.
        changeSportType(sportTypeId);

        final boolean metric = UserSettings2.getInstance().isMetricUnitSystem();
        caloriesUnit.setText(metric ? R.string.calories_short : R.string.calories_imp_short);
        distanceUnit.setText(metric ? R.string.km_short : R.string.miles_short);

        // Registers the login card condition for this screen; the trigger system decides when
        // onSatisfied runs.
        BehaviourReporter.registerCondition(134217749L, getDradatroActivity(), new LoginForCalorieCalculation());

        // A session id of -1 means there is no existing session, so defaults are loaded; any other
        // id keeps the values the parent already has.
        if (addManualSessionFragment.getSessionId() == -1)
            initDefaultManualSession();
        else
            initManualSessionAfterIndoorSession();

        return view;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_manual_session_details_calories:
                changeCalories();
                break;
            case R.id.fragment_manual_session_details_distance:
                // The distance dialog's receiver recalculates the calories once a new distance
                // arrives; a cancelled dialog keeps the calories as they are.
                changeDistance();
                break;
            case R.id.fragment_manual_session_details_duration:
                changeDuration();
                break;
            case R.id.fragment_manual_session_details_sporttype:
                getCallbacks().onSportTypeClicked();
                break;
            case R.id.fragment_manual_session_details_start_date:
                changeStartDate();
                break;
            case R.id.fragment_manual_session_details_start_time:
                changeStartTime();
                break;
        }
    }

    private void changeSportType(int sportTypeId) {
        // Any exception from looking up the icon or label is printed and swallowed, so the field
        // may already hold the new id while the icon and label stay stale.
        try {
            this.sportTypeId = sportTypeId;
            final int sportTypeImageId = WorkoutUiHelper.getSportTypeIconResId(sportTypeId, getActivity());
            sportTypeImage.setImageResource(sportTypeImageId);
            sportTypeText.setText(SportTypes.getSportTypeLabel(getActivity(), this.sportTypeId));
            setUiText();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void changeDuration() {

        // Splits the stored milliseconds for the dialog; for example, 5,025,000 ms gives hour 1,
        // then remainder 1,425,000 gives minute 23 and second 45.
        long duration = addManualSessionFragment.getDuration();
        int hour = (int) (duration / 3600000);
        duration = duration % 3600000;
        int minute = (int) (duration / 60000);
        int second = (int) (duration % 60000 / 1000);

        SessionDurationDialogFragment dialogFragment = SessionDurationDialogFragment.newInstance(new ResultReceiver(resultReceiverHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null && resultData.containsKey("duration")) {
                    long newDuration = resultData.getLong("duration");
                    addManualSessionFragment.setDuration(newDuration);
                    // Moves the start back if needed so that start plus duration is not after now;
                    // with now at 18:00, a start of 17:30 and a new 1 h duration, the start
                    // becomes 17:00.
                    addManualSessionFragment.setStartTime(Math.min(System.currentTimeMillis() - addManualSessionFragment.getDuration(), addManualSessionFragment.getStartTime()));
                    calculateCalories();
                    setUiText();
                }
            }
        }, hour, minute, second);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "durationDialog");
    }

    /**
     * Static, so it outlives this fragment; it holds a distance the user entered so it can be put
     * back on a sport type that shows distance, and becomes 0 whenever defaults are applied.
     */
    private static float bufferedDistance;

    /**
     * Opens the distance picker.
     */
    public void changeDistance() {
        float distance = addManualSessionFragment.getDistance();
        int distanceInt = 0;
        int distanceDec = 0;
        // Metric splits the stored distance into whole thousands and the remainder, so 12,345
        // gives 12 and 345.
        if (UserSettings2.getInstance().isMetricUnitSystem()) {
            distanceInt = (int) (distance / 1000);
            distanceDec = (int) (distance % 1000);
        } else {
            // Converts to miles and then splits off the fraction as thousandths; 3.25 miles gives
            // 3 and 250.
            double miles = SessionUtils.roundToScale(distance * 0.000621371192, 2, 6);
            distanceInt = (int) miles;
            distanceDec = (int) Math.round((miles - distanceInt) * 1000);
        }
        DistancePickerDialog dialog = DistancePickerDialog.newInstance(new ResultReceiver(resultReceiverHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null && resultData.containsKey("distance")) {
                    float newDistance = resultData.getFloat("distance");
                    addManualSessionFragment.setDistance(newDistance);
                    calculateCalories();
                    setUiText();
                }
            }
        }, distanceInt, distanceDec, 500);
        dialog.setValidationEnabled(false);
        dialog.show(getActivity().getSupportFragmentManager(), "distanceDialog");
    }

    public void changeCalories() {
        CaloriesPickerDialog.newInstance(new ResultReceiver(resultReceiverHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null && resultData.containsKey("calories")) {
                    int calories = resultData.getInt("calories");
                    addManualSessionFragment.setCalories(calories);
                    setUiText();
                }
            }
        }, addManualSessionFragment.getCalories()).show(getActivity().getSupportFragmentManager(), "caloriesDialog");
    }

    public void changeStartDate() {
        long time = addManualSessionFragment.getStartTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // The dialog reports back to this fragment through onDateSet.
        DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), this,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        pickerDialog.show();
    }

    public void changeStartTime() {
        long time = addManualSessionFragment.getStartTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Follows the device's 12/24-hour setting; the dialog reports back through onTimeSet.
        boolean hour24 = android.text.format.DateFormat.is24HourFormat(getActivity());
        TimePickerDialog pickerDialog = new TimePickerDialog(getActivity(), this,
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), hour24);
        pickerDialog.show();
    }

    private void setUiText() {
        durationText.setText(WorkoutUiHelper.formatDuration(addManualSessionFragment.getDuration()));
        distanceText.setText(WorkoutUiHelper.formatDistance(addManualSessionFragment.getDistance()));
        caloriesText.setText(WorkoutUiHelper.formatCalories(addManualSessionFragment.getCalories()));
        // Only the start-time and duration error icons are hidden here; the start-date icon keeps
        // whatever validate last set.
        startTimeError.setVisibility(View.GONE);
        durationError.setVisibility(View.GONE);

        Date date = new Date(addManualSessionFragment.getStartTime());
        startDateText.setText(shortDateFormat.format(date));
        startTimeText.setText(WorkoutUiHelper.formatTime(getActivity(), addManualSessionFragment.getStartTime()));
    }

    private void calculateCalories() {
        // Speed comes from the parent's distance and duration and is passed on with the duration
        // to SportTypes.getCalories.
        float speedKmh = LocationUtil.getSpeedKmh(addManualSessionFragment.getDistance(), addManualSessionFragment.getDuration());

        try {
            boolean sex;
            float weight;
            if (UserSettings2.getInstance().isLoggedIn()) {
                final UserSettings2 settings2 = UserSettings2.getInstance();
                // Any gender value other than "m" (compared ignoring case) counts as false.
                sex = settings2.gender.get().equalsIgnoreCase("m");
                weight = settings2.weight.get().floatValue();
            } else {
                // Guests are calculated with a fixed weight of 75 and the sex flag set to true.
                weight = 75.0f;
                sex = true;
            }

            //Calculate the calories
            int calories = SportTypes.getCalories(speedKmh, addManualSessionFragment.getDuration(), weight, sportTypeId, sex);
            addManualSessionFragment.setCalories(calories);
        } catch (Exception e) {
            // On failure, such as a missing gender or weight setting, the error is only logged and
            // the previous calorie value stays.
            Log.i("dradatro", "ManualSessionDetailsFragment::updateCalories, calories::calculateValues " + e.toString());
        }
    }

    /**
     * Static snapshot of the distance and duration last applied as defaults, kept across fragment
     * instances; -1 means no defaults applied yet.
     */
    private static float lastManualSessionDistance = -1.0f;
    private static long lastManualSessionDuration = -1L;


    /**
     * A zero start time or zero duration shows its error icon; the result is true only when both
     * values are greater than zero.
     */
    public boolean validate() {
        startDateError.setVisibility(addManualSessionFragment.getStartTime() == 0 ? View.VISIBLE : View.GONE);
        durationError.setVisibility(addManualSessionFragment.getDuration() == 0L ? View.VISIBLE : View.GONE);
        return addManualSessionFragment.getStartTime() > 0L && addManualSessionFragment.getDuration() > 0L;
    }

    public static ManualSessionDetailsFragment newInstance() {
        return new ManualSessionDetailsFragment();
    }

    /**
     * Puts the snapshot back to -1 so the next initDefaultManualSession treats the screen as fresh
     * and loads defaults again.
     */
    public static void resetDefaultValuesChangedFlag() {
        lastManualSessionDistance = -1.0f;
        lastManualSessionDuration = -1L;
    }

    /**
     * Trigger condition that adds a login invitation card to the details container.
     */
    private class LoginForCalorieCalculation extends TriggerCondition {

        private CardInfoViewHolder cardInfoViewHolder;

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> states) {
            // True only while the state for the requested id has a count of zero and the user is
            // not logged in; states holds that id because getRequestedIds asks for it.
            return states.get(184549396L).getCount() == 0 && !UserSettings2.getInstance().isLoggedIn();
        }

        @Override
        public void onSatisfied(TaskQueue.Completion completion) {
            // Completes the trigger task right away; building and adding the card below does not
            // hold up the queue.
            completion.complete(true);

            final RelativeLayout cardInfoview = CardInfoViewHolder.createView(ManualSessionDetailsFragment.this.getActivity(), 0, 12, 0, 0);
            cardInfoViewHolder = new CardInfoViewHolder(cardInfoview);
            cardInfoViewHolder.setVisibleParts(31);
            cardInfoViewHolder.title.setText(R.string.accuracy_counts);
            cardInfoViewHolder.description.setText(R.string.login_for_calorie_calculation);
            cardInfoViewHolder.button1.setText(R.string.join_now);
            cardInfoViewHolder.button2.setText(R.string.no_thanks);
            cardInfoViewHolder.image.setImageResource(R.drawable.ic_values_calories);

            cardInfoViewHolder.button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posts an event only; opening the login screen is left to whoever listens on
                    // the default EventBus.
                    EventBus.getDefault().post(new OpenLoginScreenEvent());
                }
            });

            cardInfoViewHolder.button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the same id that evaluateInternally checks, then hides the card on
                    // this screen.
                    BehaviourReporter.reportBehaviour(184549396L, ManualSessionDetailsFragment.this.getActivity());
                    cardInfoview.setVisibility(View.GONE);
                }
            });

            detailsContainer.addView(cardInfoview);
        }

        @Override
        public void destroy() {

        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{184549396L};
        }
    }

    private ActivityHost getDradatroActivity() {
        // Unchecked cast; the activity must implement ActivityHost.
        return (ActivityHost) getActivity();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
        // Keeps the existing date and seconds and replaces only the hour and minute.
        long time = addManualSessionFragment.getStartTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minutes);
        onDateTimeChanged(cal);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        long time = addManualSessionFragment.getStartTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // monthOfYear is zero-based, the same as Calendar.MONTH, so it is set without adjusting;
        // the time of day is kept.
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        onDateTimeChanged(cal);
    }

    public void onDateTimeChanged(Calendar cal) {
        // Clamps the chosen start so the session ends no later than now: with now at 18:00 and a 1
        // h duration, choosing 17:30 gives 17:00, while choosing 16:00 is kept.
        long startTime = Math.min(System.currentTimeMillis() - addManualSessionFragment.getDuration(), cal.getTimeInMillis());
        addManualSessionFragment.setStartTime(startTime);
        setUiText();
    }

    private void initManualSessionAfterIndoorSession() {
        // Uses the sport type and values the parent already holds instead of loading defaults.
        sportTypeId = addManualSessionFragment.getSportTypeId();
        setUiText();
        changeSportType(sportTypeId);

        // Excluded sport types hide the distance row and store a distance of 0; other types show
        // the row and get back a buffered non-zero distance.
        if (SportTypes.isExcluded(sportTypeId)) {
            distanceLayout.setVisibility(View.GONE);
            addManualSessionFragment.setDistance(0f);
        } else {
            distanceLayout.setVisibility(View.VISIBLE);
            if (bufferedDistance != 0)
                addManualSessionFragment.setDistance(bufferedDistance);
        }
    }

    private void initDefaultManualSession() {
        sportTypeId = addManualSessionFragment.getSportTypeId();
        setUiText();
        changeSportType(sportTypeId);

        // the user changed the values since the defaults were last applied
        boolean valuesChanged = false;
        // On the first run the snapshot is -1, so defaults always load; after that, a distance or
        // duration that differs from the last applied defaults means the user edited them, so
        // their values are kept.
        if ((addManualSessionFragment.getDistance() != lastManualSessionDistance
                || addManualSessionFragment.getDuration() != lastManualSessionDuration)
                && lastManualSessionDistance != -1f) {
            valuesChanged = true;
        }

        if (!valuesChanged) {
            // Statistics for this sport type: index 1 is used as the duration and index 0 as the
            // distance.
            int[] res = ContentProviderDataManager.getInstance(getActivity()).getSessionStatistics(sportTypeId);

            if (res != null) {
                addManualSessionFragment.setDuration(res[1]);
                addManualSessionFragment.setDistance(res[0]);
            } else {
                // With no statistics, the default is one hour (3,600,000 ms) and no distance.
                addManualSessionFragment.setDuration(1 * 60 * 60 * 1000);
                addManualSessionFragment.setDistance(0f);
            }

            // Starts the default session so that it ends exactly now.
            addManualSessionFragment.setStartTime(System.currentTimeMillis() - addManualSessionFragment.getDuration());
            bufferedDistance = 0;
        } else if (addManualSessionFragment.getDistance() != 0) {
            // Keeps the user's distance so it can be restored later when the distance row is
            // shown.
            bufferedDistance = addManualSessionFragment.getDistance();
        }

        if (SportTypes.isExcluded(sportTypeId)) {
            distanceLayout.setVisibility(View.GONE);
            addManualSessionFragment.setDistance(0f);
        } else {
            distanceLayout.setVisibility(View.VISIBLE);
            if (bufferedDistance != 0)
                addManualSessionFragment.setDistance(bufferedDistance);
        }
        // Runs after the distance has been decided, so excluded sport types are calculated with a
        // distance of 0.
        calculateCalories();

        if (!valuesChanged) {
            // Saves the values just applied, so the next visit can tell whether the user changed
            // them.
            lastManualSessionDistance = addManualSessionFragment.getDistance();
            lastManualSessionDuration = addManualSessionFragment.getDuration();
        }

    }

    @Override
    public int getTitleResId() {
        return R.string.add_manual_session;
    }

    /**
     * Host callbacks reached through getCallbacks(): opening the sport type choice and saving from
     * the menu item.
     */
    public interface Callbacks extends TitleListener {
        void onSportTypeClicked();

        void onSaveClicked();
    }

    public interface ManualSessionDetailsSubmitListener {

        void onManualSessionDetailsSubmit();

    }
}
