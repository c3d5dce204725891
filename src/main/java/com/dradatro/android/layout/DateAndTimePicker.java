/*
 * A compound view that edits either a duration or a start time with a TimePicker, a DatePicker and
 * a button that switches between them. In duration mode only the 24-hour time picker shows,
 * preloaded with the manual session's duration, and getDuration reads it back as milliseconds. In
 * any other mode both pickers start at the current time and the button swaps which one is visible.
 * getStartTime combines both into epoch milliseconds.
 */
package com.dradatro.android.layout;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.Date;
import java.util.GregorianCalendar;

public class DateAndTimePicker extends LinearLayout
{

	public static final int SET_DURATION_MODE = 0;
	public static final int SET_STARTTIME_MODE = 1;

	boolean timeShown;

	private Button dateOrTimeButton;
	private DatePicker datePicker;
	private TimePicker timePicker;

	public DateAndTimePicker(final Context context)
	{
		// Mode 0 is SET_DURATION_MODE, so this constructor and the two-argument one, which layout
		// inflation uses, give duration mode.
		this(context, null, 0);
	}

	public DateAndTimePicker(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public DateAndTimePicker(Context context, AttributeSet attrs, int mode)
	{
		super(context, attrs);

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.date_and_time, this);

		dateOrTimeButton = (Button) findViewById(R.id.DateOrTimeButton);
		datePicker = (DatePicker) findViewById(R.id.DatePicker);
		timePicker = (TimePicker) findViewById(R.id.TimePicker);
		// 24-hour mode lets hours 0–23 map straight onto the duration's hour part.
		timePicker.setIs24HourView(true);

		if (mode == SET_DURATION_MODE)
		{
			dateOrTimeButton.setVisibility(View.GONE);
			datePicker.setVisibility(View.GONE);
			// Milliseconds become whole minutes, truncating seconds: 5,430,000 ms gives 90 min, so
			// 1 h 30 min.
			int totalMin = (int) (DradatroViewModel.getInstance().getManualSessionViewModel().duration.get() / 60000L);
			int hours = totalMin / 60;
			int minutes = totalMin % 60;
			// The calendar round-trip gives back the same hour and minute for durations under 24
			// hours; larger hour counts roll into the day, so 25 h shows as 1.
			GregorianCalendar calendar = new GregorianCalendar(0, 0, 0, hours, minutes);
			timePicker.setCurrentHour(calendar.getTime().getHours());
			timePicker.setCurrentMinute(calendar.getTime().getMinutes());
		}
		else
		{
			// Show the timePicker by default
			timeShown = true;

			// Set the two pickers to the current time/date
			dateOrTimeButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Flips between date and time; updatePickerVisibility also relabels the button
					// to name the picker that is hidden.
					timeShown = !timeShown;
					updatePickerVisibility();
				}
			});

			initPickersToNow(datePicker, timePicker);
			updatePickerVisibility();
		}
	}

	final void updatePickerVisibility()
	{
		if (timeShown)
		{
			datePicker.setVisibility(View.GONE);
			timePicker.setVisibility(View.VISIBLE);
			dateOrTimeButton.setText(R.string.change_date);
		}
		else
		{
			datePicker.setVisibility(View.VISIBLE);
			timePicker.setVisibility(View.GONE);
			dateOrTimeButton.setText(R.string.change_time);
		}
	}

	/**
	 * Resets pickers inside a dialog to now; the dialog must contain views with the DatePicker and
	 * TimePicker ids.
	 */
	public static void setStartTime(Dialog dialog)
	{
		DatePicker datePicker = (DatePicker) (dialog.findViewById(R.id.DatePicker));
		TimePicker timePicker = (TimePicker) (dialog.findViewById(R.id.TimePicker));
		initPickersToNow(datePicker, timePicker);
	}

	private static void initPickersToNow(DatePicker datePicker, TimePicker timePicker)
	{
		Date startDate = new Date();
		timePicker.setCurrentHour(startDate.getHours());
		timePicker.setCurrentMinute(startDate.getMinutes());
		// Date.getYear counts years since 1900 and getMonth is zero-based, which is what
		// DatePicker.updateDate expects.
		datePicker.updateDate(startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate());
	}

	public long getDuration()
	{
		timePicker.clearFocus();
		// clearFocus commits typed-in picker text before reading; 1:30 gives (3600 + 1800) * 1000
		// = 5,400,000 ms.
		return ((timePicker.getCurrentHour() * 3600 + timePicker.getCurrentMinute() * 60) * 1000L);
	}

	public long getStartTime()
	{
		timePicker.clearFocus();
		datePicker.clearFocus();

		int year = datePicker.getYear();
		int month = datePicker.getMonth();
		int day = datePicker.getDayOfMonth();
		int hour = timePicker.getCurrentHour();
		int minute = timePicker.getCurrentMinute();

		// The month is zero-based on both sides and passes straight through; seconds are zero and
		// the default time zone applies.
		return (new GregorianCalendar(year, month, day, hour, minute)).getTimeInMillis();
	}

}
