/*
 * A bindable command that, when invoked from a view, shows a dialog with a number picker tied to
 * an IntegerObservable. Each picker change is written to the observable immediately. The optional
 * negative button puts back the value captured when the dialog was built. Configuration is
 * gathered in the nested Builder, whose createCommand requires an observable, and the range can
 * later be changed with setRange.
 */
package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.common.ui.layout.DialogFactory;
import com.dradatro.android.common.ui.layout.NumberPicker;
import com.dradatro.android.common.ui.layout.OnChangedListener;
import com.dradatro.android.mountainbike.pro.R;

import minezo.binding.Command;
import minezo.binding.observables.IntegerObservable;

public class NumberPickerCommand extends Command {

	/**
	 * Copied from the builder at construction. setRange changes them for later invocations only.
	 */
	private int minValue;
	private int maxValue;

	/**
	 * Rebuilt on each Invoke, so it holds the picker of the most recent dialog.
	 */
	private NumberPicker picker;

	final Builder builder;
	
	NumberPickerCommand(Builder b) {
		this.builder = b;
		this.minValue = b.minValue;
		this.maxValue = b.maxValue;
	}

	private NumberPicker createNumberPicker(Context context, final IntegerObservable observable, int min, int max, int step) {
		final NumberPicker picker = new NumberPicker(context);
		picker.setGravity(Gravity.CENTER);
		picker.setBackgroundColor(context.getResources().getColor(R.color.white));
		picker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		picker.setBigStep(step);
		// The picker starts at the observable's current value.
		picker.setRange(min, max, observable.get());
		// Writes every change straight back, so bound views update while the dialog is open,
		// before any button is pressed.
		picker.setOnChangeListener(new OnChangedListener() {
			@Override
			public void onChanged(NumberPicker picker, int oldVal, int newVal) {
				observable.set(newVal);
			}
		});
		
		return picker;
	}

	private AlertDialog createDialog(Context context, NumberPicker picker) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		// The positive button appears only when a listener is set; a label alone does not add it.
		if (this.builder.positiveButtonListener!=null) {
			builder.setPositiveButton(this.builder.positiveButtonString, this.builder.positiveButtonListener);
		}
		
		// The negative button depends on its label instead, and its listener is optional.
		if (this.builder.negativeButtonString != null) {
			// Captured when the dialog is built. For example, with the observable at 5 and the
			// picker moved to 9, a negative press sets it back to 5.
			final int originalValue = this.builder.observable.get();
			
			builder.setNegativeButton(this.builder.negativeButtonString, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					NumberPickerCommand.this.builder.observable.set(originalValue);
					if (NumberPickerCommand.this.builder.negativeButtonListener!=null) {
						NumberPickerCommand.this.builder.negativeButtonListener.onClick(dialog, which);
					}
				}
			});
		}
		
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		layout.addView(picker, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		final AlertDialog dialog = builder.create();
		
		// No spacing around the white picker layout.
		dialog.setView(layout, 0, 0, 0, 0);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View titleView = inflater.inflate(R.layout.popupheader, null,false);
        
        TextView titleTextView = (TextView)titleView.findViewById(R.id.popup_txt_title);
	    titleTextView.setText(this.builder.title);
	    
		// A custom header inflated from popupheader replaces the standard dialog title.
		dialog.setCustomTitle(titleView);
		
		return dialog;
	}

	@Override
	public void Invoke(View view, Object... args) {
		picker = createNumberPicker(view.getContext(), builder.observable, minValue, maxValue, builder.bigStep);
		AlertDialog dialog = createDialog(view.getContext(), picker);
		// The view's context must be an Activity; otherwise the cast throws ClassCastException.
		DialogFactory.show((Activity)view.getContext(), dialog);
	}
	
	public void setRange(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	public static class Builder {
		IntegerObservable observable;
		
		String title;
		
		/**
		 * The default large step for the picker is 1.
		 */
		int bigStep = 1;
		
		String positiveButtonString;
		String negativeButtonString;
		DialogInterface.OnClickListener positiveButtonListener;
		DialogInterface.OnClickListener negativeButtonListener;
		
		int minValue;
		int maxValue;
		
		public Builder setBigStep(int bigStep) {
			this.bigStep = bigStep;
			return this;
		}
		
		public Builder setNumberPickerValues(IntegerObservable observable) {
			this.observable = observable;
			return this;
		}
		
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setMaxValue(int maxValue) {
			this.maxValue = maxValue;
			return this;
		}
		
		public Builder setMinValue(int minValue) {
			this.minValue = minValue;
			return this;
		}
		
		public Builder setPositiveButtonString(String positiveButtonString) {
			this.positiveButtonString = positiveButtonString;
			return this;
		}
		
		public Builder setNegativeButtonString(String negativeButtonString) {
			this.negativeButtonString = negativeButtonString;
			return this;
		}
		
		public Builder setPositiveButtonListener(DialogInterface.OnClickListener positiveButtonListener) {
			this.positiveButtonListener = positiveButtonListener;
			return this;
		}
		
		public Builder setNegativeButtonListener(DialogInterface.OnClickListener negativeButtonListener) {
			this.negativeButtonListener = negativeButtonListener;
			return this;
		}
		
		public NumberPickerCommand createCommand() {
			// Only the observable is checked. Min and max default to 0 when not set, and a missing
			// title or missing labels pass through as null.
			if (observable == null) {
				throw new IllegalArgumentException("no valid picker values!");
			}
			
			return new NumberPickerCommand(this);
		}
	}
}
