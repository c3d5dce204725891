/*
 * Lets the user pick a shoe size as a unit system, a value and a fraction, each on its own
 * NumberPicker, and sends the result as a ShoeSize through a ResultReceiver on OK. onCreateDialog
 * sets up the three pickers from the initial size, or else from getUserDefaultShoeSizeInfo.
 * updatePickers reloads the value and fraction pickers whenever sizeInfo changes. sizeInfo and the
 * two picker fields are shared by the unit listener, updatePickers and the OK handler.
 */
package com.dradatro.android.equipment.addequipment.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.dradatro.android.equipment.R;
import com.dradatro.android.equipment.data.data.ShoeSize;
import com.dradatro.android.equipment.data.data.ShoeSizeInfo;
import com.dradatro.android.equipment.data.util.ShoeSizeUtils;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;

public class ShoeSizePickerDialogFragment extends DialogFragment {

    private ResultReceiver resultReceiver;
    private NumberPicker valuePicker;
    private NumberPicker fractionPicker;
    /**
     * Size table of the unit system currently shown. Its values and fractionValues arrays fill the
     * value and fraction pickers.
     */
    private ShoeSizeInfo sizeInfo;

    public static ShoeSizePickerDialogFragment newInstance(ResultReceiver resultReceiver, ShoeSize initialSize) {
        ShoeSizePickerDialogFragment instance = new ShoeSizePickerDialogFragment();
        instance.resultReceiver = resultReceiver;
        Bundle args = new Bundle();
        args.putParcelable("initialSize", initialSize);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restored here because newInstance puts the receiver only on the field;
        // onSaveInstanceState writes it under this key.
        if(savedInstanceState != null && savedInstanceState.containsKey("receiver")){
            resultReceiver = savedInstanceState.getParcelable("receiver");
        }

        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_shoe_size_picker, null);

        final ShoeSize initialSize = getArguments().getParcelable("initialSize");

        NumberPicker unitSystemPicker = (NumberPicker) layout.findViewById(R.id.fragment_shoe_size_picker_picker_unit);
        valuePicker = (NumberPicker) layout.findViewById(R.id.fragment_shoe_size_picker_picker_value);
        fractionPicker = (NumberPicker) layout.findViewById(R.id.fragment_shoe_size_picker_picker_fraction_value);
        unitSystemPicker.setDisplayedValues(ShoeSizeUtils.UNIT_SYSTEMS);
        // The range is 0 to length-1, so each picker value is an index into UNIT_SYSTEMS.
        unitSystemPicker.setMaxValue(ShoeSizeUtils.UNIT_SYSTEMS.length - 1);

        // Without an initial size, the info comes from getUserDefaultShoeSizeInfo, and the value
        // and fraction pickers stay at index 0.
        sizeInfo = initialSize != null ? initialSize.info : ShoeSizeUtils.getUserDefaultShoeSizeInfo(getContext());
        unitSystemPicker.setValue(sizeInfo.unitSystemIndex);
        // updatePickers resets both pickers to index 0, so the initial indices must be applied
        // after it and not before.
        updatePickers();
        if(initialSize != null) {
            valuePicker.setValue(initialSize.valueIndex);
            fractionPicker.setValue(initialSize.fractionValueIndex);
        }

        unitSystemPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
                // Changing the unit swaps in that unit's table and resets value and fraction to
                // their first entries, which discards the earlier choice.
                sizeInfo = ShoeSizeUtils.getShoeSizeInfoByIndex(newVal);
                updatePickers();
            }
        });

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result carries the table's info together with the two picked
                        // indices, not the displayed strings.
                        ShoeSize shoeSize = new ShoeSize();
                        shoeSize.info = sizeInfo;
                        shoeSize.valueIndex = valuePicker.getValue();
                        shoeSize.fractionValueIndex = fractionPicker.getValue();

                        Bundle args = new Bundle();
                        args.putParcelable("resultSize", shoeSize);
                        resultReceiver.send(Activity.RESULT_OK, args);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.LTGRAY);
                dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.equipment_primary));

            }
        });
        return dialog;
    }

    private void updatePickers() {
        // The max is dropped to 0 before the displayed values are replaced, so the old range is
        // not applied to a new array that may be shorter. The max is then set to length-1; for
        // example, 20 entries give a range of 0 to 19.
        valuePicker.setMaxValue(0);
        valuePicker.setDisplayedValues(sizeInfo.values);
        valuePicker.setMaxValue(sizeInfo.values.length - 1);
        valuePicker.setValue(0);

        fractionPicker.setMaxValue(0);
        fractionPicker.setDisplayedValues(sizeInfo.fractionValues);
        fractionPicker.setMaxValue(sizeInfo.fractionValues.length - 1);
        fractionPicker.setValue(0);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the receiver is saved. sizeInfo and the picker positions are rebuilt from the
        // arguments when the dialog is recreated.
        outState.putParcelable("receiver", resultReceiver);
    }
}
