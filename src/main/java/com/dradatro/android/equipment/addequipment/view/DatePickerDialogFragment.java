/*
 * Shows a date picker seeded with a caller-given time and passes the chosen day back through a
 * ResultReceiver. newInstance puts the start time and the receiver in the fragment arguments.
 * onCreateDialog reads both back and builds the dialog. onDateSet turns the picked day into epoch
 * millis and sends it with RESULT_OK, unless that day lies after the current time.
 */
package com.dradatro.android.equipment.addequipment.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private ResultReceiver resultReceiver;

    public static DatePickerDialogFragment newInstance(long initialDate, ResultReceiver resultReceiver) {
        DatePickerDialogFragment instance = new DatePickerDialogFragment();
        instance.resultReceiver = resultReceiver;
        Bundle args = new Bundle();
        args.putLong("initialDate", initialDate);
        args.putParcelable("resultReceiver", resultReceiver);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        // -1 marks a missing start time, and in that case the calendar keeps the current time. The
        // receiver is read again from the arguments so it is present even when the fragment was
        // recreated instead of built through newInstance.
        long initialDate = getArguments().getLong("initialDate", -1);
        resultReceiver = getArguments().getParcelable("resultReceiver");
        if(initialDate != -1){
            calendar.setTimeInMillis(initialDate);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        //allow dates up to 1 hour from now
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + (1000 * 60 * 60));
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Bundle args = new Bundle();
        // The calendar is set to local midnight of the picked day, with the month still zero-based
        // as Calendar.MONTH supplied it. Near midnight the one-hour allowance can let the next day
        // be picked; its midnight lies after now, so nothing is sent.
        GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        if(calendar.after(new GregorianCalendar())) {
            return;
        }
        args.putLong("resultDate", calendar.getTimeInMillis());
        resultReceiver.send(Activity.RESULT_OK, args);
    }
}
