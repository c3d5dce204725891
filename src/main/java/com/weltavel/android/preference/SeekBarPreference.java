/*
 * A dialog preference that holds an integer chosen with a seek bar. It shows the value as large
 * text with an optional suffix, or a deactivated string at zero. In distance-interval mode the
 * seek bar position and the stored integer differ: position 0 stores 0, position 1 stores 500
 * (0.5), and a position n above 1 stores n-1. onSetInitialValue and onCreateDialogView map the
 * stored value to a position, and onProgressChanged maps it back and persists it on every move.
 */
package com.weltavel.android.preference;

import android.app.Dialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradatro.android.mountainbike.pro.R;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener
{
	private static final String androidns="http://schemas.android.com/apk/res/android";
	private SeekBar seekBar;
	/**
	 * Text shown for the half step in distance mode, whose stored value is 500.
	 */
	public static final String aHalf ="0.5";
	private TextView valueView;
	private Context context;
	
	private String dialogMessage,suffix;
	/**
	 * Seek bar position, which in distance mode is not the stored integer.
	 */
	private int progress=0;
	private int defaultValue,max;
	/**
	 * Empty by default, so a zero value shows blank text until setDeactivatedString is called.
	 */
	private String deactivatedString ="";
	private boolean distanceIntervall=false;
	private TextView messageView;

	public SeekBarPreference(Context context, AttributeSet attrs) 
	{ 
		this(context,attrs,0); 
	}
	
	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context,attrs,defStyle); 
		this.context = context;
		 
		// Attributes are read from the android namespace: a missing max gives 100 and a missing
		// default gives 0, while a missing message or text leaves null, which the display code
		// checks.
		dialogMessage = attrs.getAttributeValue(androidns, "dialogMessage");
		suffix = attrs.getAttributeValue(androidns, "text");
		defaultValue = attrs.getAttributeIntValue(androidns, "defaultValue", 0);
		max = attrs.getAttributeIntValue(androidns, "max", 100);
	}
	         
	
	@Override 
	protected View onCreateDialogView() 
	{
		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6,6,6,6);
		
		params = new LinearLayout.LayoutParams(500, 
				LinearLayout.LayoutParams.FILL_PARENT);
		
		layout.setLayoutParams(params);
		
		messageView = new TextView(context);
		if (dialogMessage != null){
			messageView.setText(dialogMessage);
		}
		
		layout.addView(messageView);
		
		valueView=new TextView(context);
		valueView.setGravity(Gravity.CENTER_HORIZONTAL);
		valueView.setTextSize(32);
		params = new LinearLayout.LayoutParams(		
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT);
		valueView.setPadding(6, 6, 6, 6);
		layout.addView(valueView,params);
		
		//in distance mode shift the persisted value up by one, so 0 means deactivated and 1 means 0.5 (persisted as 500)
		if (shouldPersist()){
			// Trace: stored 500 gives position 1, stored 3 gives position 4, and stored 0 stays 0.
			int persistedInt = getPersistedInt(defaultValue); 
			if(isDistanceIntervall()){
				if (persistedInt ==500){	//500 == 0.5 
					persistedInt =1;
				}else if (persistedInt>0){
					persistedInt++;
				}
			}
			progress = persistedInt ;
		}
		
		String halfString =aHalf;
		String valueProgress=String.valueOf((progress));
		// In distance mode, position 4 gives halfProgress "3", the stored value, so the text
		// matches what is saved.
		String halfProgress=String.valueOf((progress-1));
		if (isDistanceIntervall()){			//better text representation of distance
			if (progress==0){
				valueView.setText(deactivatedString);
			}else if(progress==1){
				if (suffix == null){
					valueView.setText(halfString);
				}else{
					valueView.setText(halfString+suffix);
				}
				
			}else {
				
				if (suffix == null){
					valueView.setText(halfProgress);
				}else{
					valueView.setText(halfProgress+suffix);
				}
			}
		}else if (progress ==0){
			valueView.setText(deactivatedString);
		}else if (suffix == null){
			valueView.setText(valueProgress);
		}else{
			valueView.setText(valueProgress+suffix);
		}
		
		seekBar=new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		// An empty 500-by-1 view acts as a spacer between the value text and the seek bar.
		layout.addView(new View(context), new LinearLayout.LayoutParams(500, 1));
		layout.addView(seekBar,new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		seekBar.setPadding(6, 6, 6, 6);
		

		Button buttonOK = new Button(context);
		buttonOK.setOnClickListener(new View.OnClickListener() { 
			// the ok button closes the dialog
			public void onClick(View v) {
				Dialog d = getDialog();
				if (d != null)
				{
				  d.dismiss();
				}
			}
			
		});
		buttonOK.setText(context.getString(R.string.ok));
		layout.addView(buttonOK,
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT));
		// The max is set before the progress so that a progress above the seek bar's default max
		// of 100 is not clamped.
		seekBar.setMax(max);
		seekBar.setProgress(progress);
		
		return layout;
	}
	
	@Override
	protected void onBindDialogView(View v) 
	{
		super.onBindDialogView(v);
		// The max and progress are applied again each time the dialog is bound, so changes made
		// while it was closed show up.
		seekBar.setMax(max);
		boolean test = isDistanceIntervall(); 
		seekBar.setProgress(progress);
	}

	@Override
	public void onSetInitialValue(boolean restore, Object defaultValue)
	{
		super.onSetInitialValue(restore, defaultValue); 
		// The saved value is read with the XML default in this.defaultValue. The defaultValue
		// argument is used only when restore is false, and it must be an Integer for the cast
		// below.
		int persistedInt = getPersistedInt(this.defaultValue);	//get the progress for the seek bar
		if (restore){	// depending on the state set the progress
			if(isDistanceIntervall()){
				// A preference that does not persist starts at position 0.
				if (!shouldPersist()){
					progress= 0;
				}else if (persistedInt ==500){
					progress= 1;
				}else {
					if (persistedInt>0){
						persistedInt ++;
					}
					progress = persistedInt ;
				}
			}else{
				if (!shouldPersist()){
					progress= 0;
				}else{
					progress = persistedInt ;
				}
			}
		}else {
			progress = (Integer)defaultValue;
		}
	}
	
	public void onProgressChanged(SeekBar seek, int newProgress, boolean fromUser)
	{
		String halfString =aHalf;
		String valueProgress=String.valueOf((newProgress));
		String halfProgress=String.valueOf((newProgress-1));
		// Position 0 shows the deactivated string in both modes. Position 1 shows 0.5 only in
		// distance mode.
		if (newProgress ==0){
			valueView.setText(deactivatedString);
		}else if (newProgress ==1){		
			if (isDistanceIntervall()){			//better text representation of distance
				if (suffix == null){
					valueView.setText(halfString);
				}else{
					valueView.setText(halfString+suffix);
				}
			
			}else{
				if (suffix == null){	
					valueView.setText(valueProgress);
				}else{
					valueView.setText(valueProgress+suffix);
				}
			}
		}else{
			if (isDistanceIntervall()){			//better text representation of distance
				if (suffix == null){
					valueView.setText(halfProgress);
				}else{
					valueView.setText(halfProgress+suffix);
				}
			}else{
				if (suffix == null){
					valueView.setText(valueProgress);
				}else{
					valueView.setText(valueProgress+suffix);
				}
			}
		}
		
		//in distance mode 1 is persisted as 500 (0.5) and higher values are shifted down by one
		if (shouldPersist()){
			if (isDistanceIntervall()){ 
				// Trace: position 1 stores and reports 500, position 5 stores 4, and position 0
				// stores 0. The change listener always gets the same value that is stored.
				if (newProgress==1){
					persistInt(500);//0.5 distance represented by the integer 500
					this.callChangeListener(500);
				}else if (newProgress>0){
					persistInt(newProgress-1);
					this.callChangeListener(newProgress-1);
					
				}else{
					persistInt(0);
					this.callChangeListener(0);
				}
			}else{
				persistInt(newProgress);
				this.callChangeListener(newProgress);
			}
		}
	}

	public void onStartTrackingTouch(SeekBar seek) {}
	public void onStopTrackingTouch(SeekBar seek) {}

	public void setMax(int max) { this.max = max; }
	public int getMax() { return max; }
	
	public void setProgress(int progress) { 
		this.progress = progress;
		// seekBar stays null until the dialog view is first created, and until then only the field
		// changes.
		if (seekBar != null)
		{
		  seekBar.setProgress(progress);
		}
	}
	public int getProgress() { return progress; }

	public String getSuffix() { return suffix; }
	public void setSuffix(String text) { suffix=text; }
	public String getDeactivatedString() { return deactivatedString; }
	public void setDeactivatedString(String text) { deactivatedString=text; }

	/**
	 * Every mapping and text choice reads this flag, so it has to be set before values are loaded
	 * or shown.
	 */
	public void setDistanceIntervall(boolean distanceIntervall) { this.distanceIntervall = distanceIntervall; }

	public boolean isDistanceIntervall() {  return distanceIntervall; }

	/**
	 * Takes the stored value, not the seek bar position. 0 shows the deactivated text, and 500
	 * shows 0.5 with the suffix in distance mode, while outside that mode it leaves the summary
	 * unchanged. Any other value is shown as it is, so stored 4 reads "4" plus the suffix.
	 */
	public void setPrefSummery(int newProgress) {
		String halfString = aHalf;
		String valueProgress = String.valueOf((newProgress));
		if (newProgress == 0) {
				this.setSummary(deactivatedString);
		} else if (newProgress == 500) {
			if (isDistanceIntervall()) {
				if (suffix == null) {
					this.setSummary(halfString);
				} else {
					this.setSummary(halfString + suffix);
				}
			}
		}else{
			if (suffix == null) {
					this.setSummary(valueProgress);
				} else {
					this.setSummary(valueProgress + suffix);
			}
		}
	}

}
