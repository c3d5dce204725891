/*
 * Shows a dialog that asks for a calorie count and returns it through a ResultReceiver.
 * newInstance stores the receiver in a field and the starting value under the "calories" argument.
 * onCreateDialog pre-fills the field from that argument. When OK is pressed, the entry is parsed,
 * clamped to 0..99999 and sent under "calories" with RESULT_OK. The receiver is also saved to and
 * restored from the instance state, so a recreated fragment can still deliver its result.
 */
package com.dradatro.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.dradatro.android.mountainbike.pro.R;

@SuppressLint("ValidFragment")
@Instrumented
public class CalorieEntryDialogFragment
        extends DialogFragment
        implements TraceFieldInterface
{
    /**
     * Assigned in onCreateDialog and read later by the OK click handler and onShow, so it must be
     * set before the dialog is shown.
     */
    private EditText caloriesEdit;
    /**
     * Set by newInstance, or restored from the "receiver" key of the saved state; the OK handler
     * calls send on it with no null check.
     */
    private ResultReceiver receiver;

    public CalorieEntryDialogFragment()
    {
    }

    /**
     * The receiver is only ever given through this factory or the saved state, and onCreateDialog
     * reads getArguments() without a null check, so creating the fragment with the bare
     * constructor leaves both unset.
     */
    public static CalorieEntryDialogFragment newInstance(ResultReceiver receiver, int calories) {

        CalorieEntryDialogFragment f = new CalorieEntryDialogFragment();
        f.receiver = receiver;

        Bundle args = new Bundle();
        args.putInt("calories", calories);
        f.setArguments(args);

        return f;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A fragment recreated by the system comes back through the no-argument constructor with
        // an empty field, so the receiver put there by onSaveInstanceState is read back first.
        if (savedInstanceState != null && savedInstanceState.containsKey("receiver"))
        {
            receiver = savedInstanceState.getParcelable("receiver");
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.fragment_single_entry, null);
        Bundle args = getArguments();
        int calories = 0;

        if (args.containsKey("calories"))
        {
            calories = args.getInt("calories");
        }

        caloriesEdit = (EditText) view.findViewById(R.id.fragment_single_entry_edt);
        // The limit is the digit count of 99999, which is 5 characters, so typed input cannot
        // exceed the upper clamp applied on OK.
        caloriesEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(String.valueOf(99999).length())
        });

        // A zero or negative start value leaves the field empty instead of showing "0".
        if (calories > 0)
        {
            caloriesEdit.setText(String.valueOf(calories));
        }

        final TextView unitView = (TextView) view.findViewById(R.id.fragment_single_entry_unit);
        unitView.setText(getString(R.string.calories));
        unitView.setVisibility(View.VISIBLE);

        // The positive button gets a null listener here; its real handler is attached in onShow,
        // because getButton has no button until the dialog is shown.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.calories)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface arg0, int arg1)
                    {
                    }

                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                caloriesEdit.selectAll();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String valueString = caloriesEdit.getText().toString();
                        // Empty text counts as 0. Otherwise the text is parsed and clamped into
                        // 0..99999, for example "250" gives 250.
                        int value = valueString == null || valueString.length() == 0 ? 0 : Integer.parseInt(valueString);
                        value = Math.min(value, 99999);
                        value = Math.max(value, 0);
                        Bundle res = new Bundle();
                        res.putInt("calories", value);
                        receiver.send(Activity.RESULT_OK, res);
                        dialog.dismiss();
                    }
                });
            }
        });
        // Asks for the soft keyboard to be visible as soon as the dialog opens, so the user can
        // type at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setInverseBackgroundForced(true);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keeps the receiver across recreation; onCreateDialog reads it back under the same key.
        outState.putParcelable("receiver", receiver);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Reports the start and stop to the monitoring agent's ApplicationStateMonitor as if an
        // activity had started or stopped.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    /** The trace the monitoring agent hands in for this fragment's lifecycle calls. */
    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace)
    {
        this._nr_trace = trace;
    }
}
