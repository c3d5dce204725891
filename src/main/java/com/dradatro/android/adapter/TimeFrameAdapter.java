/*
 * Supplies a fixed four-entry time-frame choice: week, month, year and all. The ArrayAdapter holds
 * no items, so getCount is overridden, and both view methods build their text from the position
 * alone. In the drop-down list, a go-pro marker appears on every entry except month unless the
 * project configuration is pro.
 */
package com.dradatro.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.mountainbike.pro.R;

public class TimeFrameAdapter extends ArrayAdapter<Void>
{
	private Context context;
	private LayoutInflater inflater;

	public TimeFrameAdapter(Activity context, int resId)
	{
		super(context, resId);

		this.context = context;
		this.inflater = context.getLayoutInflater();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.list_item_time_frame_dropdown, parent, false);
		}

		View goProView = convertView.findViewById(R.id.list_item_time_frame_go_pro);
		CheckedTextView checkboxView = (CheckedTextView)convertView.findViewById(R.id.list_item_time_frame_checkbox);

		boolean isPro = false;
		// Month (position 1) is open to every user; the other entries show the go-pro marker in
		// non-pro configurations.
		if(ApplicationStatus.getInstance().getProjectConfiguration().isPro() || position == 1)
		{
			isPro = true;
		}

		// Text comes only from the position, since the adapter's Void item list is empty.
		checkboxView.setText(this.getTimeFrameName(position));
		goProView.setVisibility(isPro ? View.GONE : View.VISIBLE);
		
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.list_item_time_frame, parent, false);
		}

		TextView textView = (TextView)convertView.findViewById(R.id.list_item_time_frame_text);
		textView.setText(this.getTimeFrameName(position));

		return convertView;
	}

	@Override
	public int getCount()
	{
		// Must match the four cases in getTimeFrameName; changing one without the other yields
		// null labels or unreachable entries.
		return 4;
	}

	private String getTimeFrameName(int position)
	{
		switch (position)
		{
			case 0:
				return this.context.getString(R.string.week);
			case 1:
				return this.context.getString(R.string.month);
			case 2:
				return this.context.getString(R.string.year);
			case 3:
				return this.context.getString(R.string.all);
			default:
				// Positions outside 0 to 3 get null; getCount keeps the list within that range.
				return null;
		}
	}
}
