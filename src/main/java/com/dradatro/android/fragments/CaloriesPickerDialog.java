/*
 * Shows a dialog with one numeric field that starts at the "calories" argument. On OK it sends the
 * entered value, clamped to 0..99999, to a ResultReceiver under the same key with RESULT_OK.
 * newInstance keeps the receiver in a field and the start value in the arguments.
 * onSaveInstanceState writes the receiver into the saved state so that onCreateDialog can restore
 * it after recreation. The OK handler is attached in the show listener, because the positive
 * button exists only once the dialog is shown, and that handler dismisses the dialog itself.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradatro.android.mountainbike.pro.R;

@SuppressLint("ValidFragment")
public class CaloriesPickerDialog extends DialogFragment
{
    private EditText editText;
    /**
     * Not part of the arguments, so it survives fragment recreation only through
     * onSaveInstanceState and the restore at the top of onCreateDialog.
     */
    private ResultReceiver receiver;

    public static CaloriesPickerDialog newInstance(ResultReceiver receiver, int calories)
    {
        CaloriesPickerDialog dialog = new CaloriesPickerDialog();
        dialog.receiver = receiver;

        Bundle args = new Bundle();
        args.putInt("calories", calories);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        //restore the receiver after the fragment has been recreated
        if (savedInstanceState != null && savedInstanceState.containsKey("receiver"))
        {
            receiver = savedInstanceState.getParcelable("receiver");
        }

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_single_entry, null);

        Bundle bundle = getArguments();
        // Stays 0 when the key is absent, and 0 leaves the field empty because only positive
        // values are written into it.
        int value = 0;

        if (bundle.containsKey("calories"))
            value = bundle.getInt("calories");

        editText = (EditText) v.findViewById(R.id.fragment_single_entry_edt);
        final InputFilter[] filterArray = new InputFilter[1];
        // Limits input to 5 characters, the length of "99999", so typed text can't run far beyond
        // the clamp applied on OK.
        filterArray[0] = new InputFilter.LengthFilter(String.valueOf(99999).length());
        editText.setFilters(filterArray);

        //set default value
        if (value > 0)
            editText.setText(String.valueOf(value));

        TextView valueUnit = (TextView) v.findViewById(R.id.fragment_single_entry_unit);
        valueUnit.setText(getString(R.string.calories));
        valueUnit.setVisibility(View.VISIBLE);

        // The positive button gets a null listener here and its real handler in onShow, so
        // pressing OK runs only that handler, which decides when to dismiss.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.calories)
                .setView(v).setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                //do nothing
            }
        }).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(final DialogInterface dialogInterface)
            {
                // Selecting the prefilled text lets the first keystroke replace it instead of
                // appending to it.
                editText.selectAll();

                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

                b.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        String input = editText.getText().toString();
                        int value = 0;
                        // An empty field sends 0; for example "" gives 0 and "00250" parses to
                        // 250.
                        if (input != null && input.length() != 0)
                            value = Integer.parseInt(input);
                        value = Math.min(value, 99999);
                        value = Math.max(value, 0);

                        Bundle bundle = new Bundle();
                        bundle.putInt("calories", value);
                        // receiver must be non-null here; it comes from newInstance or from the
                        // saved state restored in onCreateDialog.
                        receiver.send(Activity.RESULT_OK, bundle);

                        dialog.dismiss();
                    }
                });
            }
        });

        //show the soft keyboard when the dialog opens
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setInverseBackgroundForced(true);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("receiver", receiver);
    }
}
