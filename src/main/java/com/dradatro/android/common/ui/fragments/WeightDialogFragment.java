/*
 * Lets the user pick a weight with two number pickers, one for whole units and one for tenths,
 * shown either in kilograms or in pounds. The value passed in and the value reported back are both
 * in kilograms. In pound mode they are converted with the factor 2.2046 on the way in and on the
 * way out. The Callbacks target comes from onAttach or setCallbacks, and onCreate reads the
 * arguments. onCreateDialog builds an AlertDialog whose positive button reports the picked weight
 * and whose neutral button reports a neutral click.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.common.ui.R;

import java.text.DecimalFormat;

import net.simonvt.numberpicker.NumberPicker;
import android.content.DialogInterface;

public class WeightDialogFragment extends DialogFragment
{
  NumberPicker integerPicker;
  NumberPicker decimalPicker;
  boolean metric;
  /**
   * May stay null, and both button listeners check for null before calling it.
   */
  Callbacks callbacks;
  private float currentValue;
  private TextView decimalSeparatorView;
  private TextView unitLabel;

  public static WeightDialogFragment newInstance(float currentValue, boolean metric)
  {
    WeightDialogFragment fragment = new WeightDialogFragment();
    Bundle args = new Bundle();
    args.putFloat("currentValue", currentValue);
    args.putBoolean("isMetric", metric);
    fragment.setArguments(args);
    return fragment;
  }

  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // The activity is checked first, and the parent fragment only if the activity does not
    // implement Callbacks. If neither does, any target given earlier through setCallbacks stays.
    if ((activity instanceof Callbacks))
      this.callbacks = ((Callbacks)activity);
    else if ((getParentFragment() != null) && ((getParentFragment() instanceof Callbacks)))
      this.callbacks = ((Callbacks)getParentFragment());
  }

  public final void setCallbacks(Callbacks callbacks)
  {
    this.callbacks = callbacks;
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Requires the arguments set by newInstance.
    this.currentValue = getArguments().getFloat("currentValue");
    this.metric = getArguments().getBoolean("isMetric");
  }

  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // The neutral button's label depends on the unit mode.
    int neutralButtonText;
    if (this.metric)
      neutralButtonText = R.string.A;
    else
      neutralButtonText = R.string.z;
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setInverseBackgroundForced(true);
    builder.setTitle(R.string.D);
    if (this.metric)
    {
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.i, null);
      // Clamping to 15–350 keeps the derived picker values inside the pickers' ranges set below.
      if (this.currentValue < 15.0F)
        this.currentValue = 15.0F;
      else if (this.currentValue > 350.0F)
        this.currentValue = 350.0F;
      // Rounds to tenths and splits the result. For example, 72.46 gives round(724.6) = 725, which
      // becomes integer 72 and decimal 5.
      int tenths = Math.round(10.0F * this.currentValue);
      int decimalValue = tenths - 10 * (tenths / 10);
      int integerValue = tenths / 10;
      this.integerPicker = ((NumberPicker)view.findViewById(R.id.q));
      this.integerPicker.setMinValue(15);
      this.integerPicker.setMaxValue(350);
      this.integerPicker.setValue(integerValue);
      this.decimalPicker = ((NumberPicker)view.findViewById(R.id.r));
      this.decimalPicker.setMinValue(0);
      this.decimalPicker.setMaxValue(9);
      this.decimalPicker.setValue(decimalValue);
      this.decimalSeparatorView = ((TextView)view.findViewById(R.id.p));
      DecimalFormat decimalFormat = (DecimalFormat)DecimalFormat.getInstance();
      this.decimalSeparatorView.setText(String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()));
      this.unitLabel = ((TextView)view.findViewById(R.id.s));
      this.unitLabel.setText(getString(R.string.n));
      builder.setView(view);
    }
    else
    {
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.i, null);
      if (this.currentValue < 15.0F)
        this.currentValue = 15.0F;
      else if (this.currentValue > 350.0F)
        this.currentValue = 350.0F;
      // value is kept in kg, the pickers show pounds
      int tenths = Math.round(10.0F * (2.2046F * this.currentValue));
      // For example, 70 kg gives 154.322 lb, then round(1543.22) = 1543, which becomes 154 and 3.
      int decimalValue = tenths - 10 * (tenths / 10);
      int integerValue = tenths / 10;
      this.integerPicker = ((NumberPicker)view.findViewById(R.id.q));
      // 15 kg is about 33.07 lb, which rounds to 33, so this minimum is 33.
      this.integerPicker.setMinValue(33);
      // 350 kg is 771.61 lb, so tenths = 7716, which gives integer 771 and decimal 6 and fits this
      // maximum.
      this.integerPicker.setMaxValue(771);
      this.integerPicker.setValue(integerValue);
      this.decimalPicker = ((NumberPicker)view.findViewById(R.id.r));
      this.decimalPicker.setMinValue(0);
      this.decimalPicker.setMaxValue(9);
      this.decimalPicker.setValue(decimalValue);
      this.decimalSeparatorView = ((TextView)view.findViewById(R.id.p));
      DecimalFormat decimalFormat = (DecimalFormat)DecimalFormat.getInstance();
      this.decimalSeparatorView.setText(String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()));
      this.unitLabel = ((TextView)view.findViewById(R.id.s));
      this.unitLabel.setText(getString(R.string.o));
      builder.setView(view);
    }
    // The negative button has no listener, so it only closes the dialog.
    builder.setNegativeButton(17039360, null);
    builder.setPositiveButton(17039370, new WeightSetClickListener(this));
    builder.setNeutralButton(neutralButtonText, new NeutralClickListener(this));
    return builder.create();
  }

  public static abstract interface Callbacks
  {
    public abstract void onWeightSet(float weight);

    public abstract void onNeutralClicked();
  }

  static class WeightSetClickListener
    implements DialogInterface.OnClickListener
  {
    final WeightDialogFragment fragment;

    WeightSetClickListener(WeightDialogFragment fragment)
    {
      this.fragment = fragment;
    }

    /**
     * The pickers are read at click time. Without a callbacks target the click reports nothing.
     */
    public void onClick(DialogInterface dialog, int which)
    {
      if (this.fragment.callbacks != null)
      {
        WeightDialogFragment.Callbacks callbacks = this.fragment.callbacks;
        // The round trip through pounds is not exact. For example, 154.3 lb gives 154.3 / 2.2046 ≈
        // 69.99 kg, and the pound minimum of 33.0 gives about 14.97 kg.
        float weight;
        // the callback always receives kg
        if (this.fragment.metric)
          weight = this.fragment.integerPicker.getValue() + this.fragment.decimalPicker.getValue() / 10.0F;
        else
          weight = (this.fragment.integerPicker.getValue() + this.fragment.decimalPicker.getValue() / 10.0F) / 2.2046F;
        callbacks.onWeightSet(weight);
      }
    }
  }

  static class NeutralClickListener
    implements DialogInterface.OnClickListener
  {
    final WeightDialogFragment fragment;

    NeutralClickListener(WeightDialogFragment fragment)
    {
      this.fragment = fragment;
    }

    /**
     * Only forwards the event. The AlertDialog closes itself after any button click.
     */
    public void onClick(DialogInterface dialog, int which)
    {
      if (this.fragment.callbacks != null)
        this.fragment.callbacks.onNeutralClicked();
    }
  }
}
