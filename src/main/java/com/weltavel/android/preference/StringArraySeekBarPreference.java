/*
 * Presents a string-array preference as a dialog with a seek bar, one step per entry, and a large
 * label showing the current entry's text. The constructor reads the android:entries,
 * android:entryValues and android:defaultValue attributes. onCreateDialogView then finds the
 * stored value's position in entryValues and starts the bar there. Each bar movement updates the
 * label and, when the preference persists, immediately stores the matching entryValues item, so
 * the OK button only closes the dialog.
 */
package com.weltavel.android.preference;

import android.app.Dialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradatro.android.mountainbike.pro.R;

public class StringArraySeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private Context context;
	
	/**
	 * entries and entryValues are parallel arrays: an index found in entryValues is used to read
	 * entries, so both must have the same length.
	 */
	private String[] entries;
	private String[] entryValues;
	private String defaultValue;
	private String persistedValue;
	/**
	 * Keeps its last value, initially 0, when the stored value matches no entryValues item.
	 */
	private int selectedIndex = 0;
	private TextView valueView;
	private SeekBar seekBar;
	
	public StringArraySeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		
		// A missing attribute yields resource id 0, for which getStringArray throws
		// Resources.NotFoundException.
		int entriesRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", 
				"entries", 0);
		entries = context.getResources()
				.getStringArray(entriesRes);
		
		int entryValuesRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", 
				"entryValues", 0);
		entryValues = context.getResources().getStringArray(entryValuesRes);	
		
		// Kept as raw attribute text and used only as the fallback passed to getPersistedString.
		defaultValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", 
				"defaultValue");
	}

	@Override
	protected View onCreateDialogView() {

       LinearLayout.LayoutParams params;
	   LinearLayout layout = new LinearLayout(context);
	   layout.setOrientation(LinearLayout.VERTICAL);
	   layout.setPadding(6, 6, 6, 6);
	   params = new LinearLayout.LayoutParams(500,
	           LayoutParams.FILL_PARENT);
	   layout.setLayoutParams(params);

	   valueView = new TextView(context);
	   valueView.setGravity(Gravity.CENTER_HORIZONTAL);
	   valueView.setTextSize(32);
	   params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
               LayoutParams.FILL_PARENT);
	   valueView.setPadding(6, 6, 6, 6);
	   layout.addView(valueView, params);
	   
	   // The stored value is reread each time the dialog opens, so the bar starts at whatever was
	   // last saved.
	   persistedValue = getPersistedString(defaultValue);
	   findSelectedIndex();
	   valueView.setText(entries[selectedIndex]);
	   seekBar = new SeekBar(context);
	      
	   View spacer = new View(context);
	   layout.addView(spacer, new LinearLayout.LayoutParams(500, 1));
	   
	   layout.addView(seekBar, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	   seekBar.setPadding(6, 6, 6, 6);
	   
	   Button ok = new Button(context);
	   ok.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Dialog dialog = getDialog();
		    	if(dialog != null) {
		    		dialog.dismiss();
		    	}
		    }
		});
	   ok.setText(context.getString(R.string.ok));
	   layout.addView(ok, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	   
	   // With n entries the bar runs from 0 to n-1, so progress can be used directly as an index;
	   // for example, 5 entries give a max of 4.
	   seekBar.setMax(entries.length-1);
	   seekBar.setProgress(selectedIndex);
	   // The listener is attached after setProgress, so setting the starting position does not
	   // persist anything.
	   seekBar.setOnSeekBarChangeListener(this);

	   return layout;
	}

	/**
	 * Compares with equals, so a null persisted value matches nothing and leaves selectedIndex
	 * unchanged.
	 */
	private void findSelectedIndex() {
		for(int i=0; i<entryValues.length; i++)
			if(entryValues[i].equals(persistedValue)) {
				selectedIndex = i;
				break;
			}
	}

	public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
		selectedIndex = progress;		
		valueView.setText(entries[selectedIndex]);
		// shouldPersist is false without a key or when persistence is off; in that case the label
		// still changes but nothing is stored or reported.
		if(shouldPersist()) {
			setSummary(entries[selectedIndex]);
			persistString(entryValues[selectedIndex]);
			callChangeListener(entryValues[selectedIndex]);
		}
	}

	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
	}

}
