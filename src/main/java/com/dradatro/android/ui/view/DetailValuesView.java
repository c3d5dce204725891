package com.dradatro.android.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanPhoneData;

/**
 * The watch's page of live session values: duration, distance, speed, heart rate and calories, one
 * big value with its unit per row, as the phone sent them. On a round screen the rows keep clear
 * of the rim. {@link #resetUi()} blanks the values when the session is gone.
 */
public class DetailValuesView extends LinearLayout
{
    private static final String EMPTY = "--";

    private final TextView duration;
    private final TextView distance;
    private final TextView speed;
    private final TextView heartRate;
    private final TextView calories;
    private boolean round;

    public DetailValuesView(Context context)
    {
        this(context, null);
    }

    public DetailValuesView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        duration = addRow(24);
        distance = addRow(18);
        speed = addRow(18);
        heartRate = addRow(18);
        calories = addRow(18);
        applyPadding();
        resetUi();
    }

    private TextView addRow(int textSizeSp)
    {
        TextView row = new TextView(getContext());
        row.setGravity(Gravity.CENTER);
        row.setSingleLine();
        row.setTypeface(Typeface.DEFAULT_BOLD);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** A round screen gets a wider margin so no value is cut by the rim. */
    public void setIsRound(boolean round)
    {
        this.round = round;
        applyPadding();
    }

    private void applyPadding()
    {
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) ((round ? 24 : 8) * density);
        setPadding(padding, padding, padding, padding);
    }

    /** Shows the values of the phone's last update. */
    public void updateUi(CommunicationBeanPhoneData data)
    {
        if (data == null)
        {
            resetUi();
            return;
        }
        duration.setText(orEmpty(data.getDuration()));
        distance.setText(withUnit(data.getDistance(), data.getDistanceUnit()));
        speed.setText(withUnit(data.getSpeed(), data.getSpeedUnit()));
        heartRate.setText(withUnit(data.getHeartrate(), data.getHeartrateUnit()));
        calories.setText(withUnit(data.getCalories(), data.getCaloriesUnit()));
    }

    /** Blanks all values. */
    public void resetUi()
    {
        duration.setText(EMPTY);
        distance.setText(EMPTY);
        speed.setText(EMPTY);
        heartRate.setText(EMPTY);
        calories.setText(EMPTY);
    }

    private static String orEmpty(String value)
    {
        return value == null || value.length() == 0 ? EMPTY : value;
    }

    private static String withUnit(String value, String unit)
    {
        if (value == null || value.length() == 0)
        {
            return EMPTY;
        }
        return unit == null || unit.length() == 0 ? value : value + " " + unit;
    }
}
