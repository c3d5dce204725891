/*
 * Builds the indoor session page in code as a vertical, centered column of four label and value
 * pairs, and keeps the value views in fields. While the fragment is started, it listens on the
 * default EventBus for DashboardDataChangedEvent. Each event only triggers a re-read of the
 * CurrentSessionModel singleton; the event's own contents are never used. Because the subscription
 * is sticky, the most recent sticky event is delivered at registration, so values can appear as
 * soon as the page starts.
 */
package com.dradatro.android.fragments.bolt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.events.bolt.DashboardDataChangedEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The session page indoor sports get in place of the map: duration, distance, calories and heart
 * rate in large type, refreshed with every dashboard update.
 */
public class IndoorPagerFragment extends Fragment {

    /**
     * The value views are null until onCreateView runs, which is why the event handler checks for
     * null before using them.
     */
    private TextView duration;
    private TextView distance;
    private TextView calories;
    private TextView heartRate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // The order of these calls sets the top-to-bottom order on screen, because each call
        // appends to root.
        duration = addValue(root, R.string.duration);
        distance = addValue(root, R.string.distance);
        calories = addValue(root, R.string.calories);
        heartRate = addValue(root, R.string.heart_rate);
        return root;
    }

    /**
     * Appends a plain label built from the string resource, then a 34sp value view below it, and
     * returns only the value view so the caller can update it later.
     */
    private TextView addValue(LinearLayout root, int labelRes) {
        TextView label = new TextView(getActivity());
        label.setText(labelRes);
        label.setGravity(Gravity.CENTER);
        root.addView(label);
        TextView value = new TextView(getActivity());
        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
        value.setGravity(Gravity.CENTER);
        root.addView(value);
        return value;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits updates to the time the
        // fragment is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DashboardDataChangedEvent event) {
        // Skips events that arrive before the views exist or after the fragment has detached; the
        // distance formatter needs the activity.
        if (duration == null || getActivity() == null) {
            return;
        }
        CurrentSessionModel model = CurrentSessionModel.getInstance();
        duration.setText(WorkoutUiHelper.formatDuration(model.duration.get()));
        distance.setText(WorkoutUiHelper.formatDistanceWithUnit(model.distance.get(), getActivity()));
        // Calories are printed as the raw value with no unit or formatting.
        calories.setText(String.valueOf(model.calories.get()));
        Integer hr = model.heartRate.get();
        // A missing or non-positive reading shows a dash. For example, null or 0 gives "-", and
        // 142 gives "142".
        heartRate.setText(hr != null && hr > 0 ? String.valueOf(hr) : "-");
    }
}
