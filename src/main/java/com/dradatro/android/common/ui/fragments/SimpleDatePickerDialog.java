/*
 * An alert dialog that holds a DatePicker, starts at the date in a Calendar, and reports the
 * chosen date to a DatePickerDialog.OnDateSetListener when Set is pressed. The dialog itself acts
 * as the positive button's click listener and as the picker's change listener. Cancel has no
 * listener and only closes the dialog. The picker's year, month and day are saved to and restored
 * from the instance state bundle.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.dradatro.android.common.AppResources;

import java.util.Calendar;

public class SimpleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        DatePicker.OnDateChangedListener {

    private final DatePicker datePicker;
    private final DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * Theme 0 selects the default alert dialog theme.
     */
    public SimpleDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener, Calendar calendar,
            @StringRes int titleRes) {
        this(context, 0, listener, calendar, titleRes);
    }

    public SimpleDatePickerDialog(Context context, int theme,
            DatePickerDialog.OnDateSetListener listener, Calendar calendar,
            @StringRes int titleRes) {
        super(context, theme);
        this.dateSetListener = listener;
        // getContext returns the themed context, so the button texts and the inflated layout
        // follow the dialog theme.
        final Context themeContext = getContext();

        setButton(DialogInterface.BUTTON_POSITIVE, themeContext.getText(AppResources.StringRes.set), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, themeContext.getText(AppResources.StringRes.cancel),
                (DialogInterface.OnClickListener) null);
        setIcon(0);
        setTitle(titleRes);

        final LayoutInflater inflater = (LayoutInflater) themeContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(AppResources.LayoutIds.dialog_simple_date_picker, null);
        setView(view);
        datePicker = (DatePicker) view.findViewById(AppResources.ViewIds.dialog_simple_date_picker_picker);

        // Months are zero-based, as in Calendar, so a Calendar set to March passes 2.
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button reaches here; clearing focus first commits any value still
        // being typed into the picker, so the reported date includes it.
        if (dateSetListener != null) {
            datePicker.clearFocus();
            dateSetListener.onDateSet(datePicker,
                    datePicker.getYear(), datePicker.getMonth(),
                    datePicker.getDayOfMonth());
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        datePicker.init(year, monthOfYear, dayOfMonth, null);
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // These keys are read back by onRestoreInstanceState.
        state.putInt("year", datePicker.getYear());
        state.putInt("month", datePicker.getMonth());
        state.putInt("day", datePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        final int year = savedInstanceState.getInt("year");
        final int month = savedInstanceState.getInt("month");
        final int day = savedInstanceState.getInt("day");
        // Also registers this dialog as the change listener again.
        datePicker.init(year, month, day, this);
    }
}
