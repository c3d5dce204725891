/*
 * Presents twelve shoe colour swatches, of which at most one is ticked, and sends the chosen index
 * wrapped in a ShoeColor to a ResultReceiver when OK is pressed. onCreateDialog wires the
 * swatches, ticks and click areas by tag, applies the initial colour from the arguments and builds
 * the dialog. onSaveInstanceState keeps the receiver across recreation. selectedColorIndex is the
 * state shared between the click handlers and the OK button.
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
import com.dradatro.android.equipment.data.data.ShoeColor;
import com.dradatro.android.equipment.data.util.ShoeColorUtils;

public class ShoeColorPickerDialogFragment extends DialogFragment {

    private View[] colorViews;
    private View[] tickViews;
    /**
     * Index into tickViews of the ticked swatch, or -1 when no swatch is ticked.
     */
    private int selectedColorIndex;
    private ResultReceiver resultReceiver;

    public static ShoeColorPickerDialogFragment newInstance(ResultReceiver resultReceiver, ShoeColor initialColor) {
        ShoeColorPickerDialogFragment instance = new ShoeColorPickerDialogFragment();
        instance.resultReceiver = resultReceiver;
        Bundle args = new Bundle();
        args.putParcelable("initialColor", initialColor);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // newInstance sets the receiver only on the field, not in the arguments. After recreation
        // it therefore comes from the state that onSaveInstanceState wrote under this key.
        if(savedInstanceState != null && savedInstanceState.containsKey("receiver")){
            resultReceiver = savedInstanceState.getParcelable("receiver");
        }

        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_shoe_color_picker, null);
        ShoeColor initialColor = getArguments().getParcelable("initialColor");
        colorViews = new View[12];
        tickViews = new View[12];
        // The layout must hold views tagged color0 to color11, tick0 to tick11 and clickArea0 to
        // clickArea11; a missing tag makes the lookup return null.
        for (int i = 0; i < 12; i++) {
            colorViews[i] = layout.findViewWithTag("color" + i);
            tickViews[i] = layout.findViewWithTag("tick" + i);
            colorViews[i].setBackground(ShoeColorUtils.getCircleShapedDrawableByIndex(getContext(), i));
            final int index = i;
            layout.findViewWithTag("clickArea" + i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the current tick first, then either moves the selection to this swatch
                    // or, if the same swatch is tapped again, clears it. For example, tapping 4
                    // while 2 is ticked hides 2 and shows 4, and tapping 4 again leaves nothing
                    // ticked.
                    if (selectedColorIndex != -1) {
                        tickViews[selectedColorIndex].setVisibility(View.GONE);
                    }
                    if (index != selectedColorIndex) {
                        selectedColorIndex = index;
                        tickViews[selectedColorIndex].setVisibility(View.VISIBLE);
                    } else {
                        tickViews[selectedColorIndex].setVisibility(View.GONE);
                        selectedColorIndex = -1;
                    }
                }
            });
        }

        // The selection is not saved with the instance state, so a recreated dialog starts again
        // from the initial colour in the arguments.
        if (initialColor != null && initialColor.isSet()) {
            selectedColorIndex = initialColor.colorIndex;
            tickViews[selectedColorIndex].setVisibility(View.VISIBLE);
        } else {
            selectedColorIndex = -1;
        }

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When nothing is ticked, the colour is built with index -1.
                        ShoeColor color = new ShoeColor(selectedColorIndex);
                        Bundle args = new Bundle();
                        args.putParcelable("resultColor", color);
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
                // Button colours are set in onShow because the AlertDialog buttons are only
                // available once the dialog is shown.
                dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.LTGRAY);
                dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.equipment_primary));
            }
        });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("receiver", resultReceiver);
    }
}
