/*
 * Array adapter listing heart-rate ConnectivityMode values. The static bindModeView fills one
 * row's name, sub-name and icon for a mode, getView inflates or recycles a row and delegates to
 * it, and getPosition maps a mode back to its row.
 */
package com.dradatro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.ConnectivitySettings;

import java.util.List;

public class HeartRateModesAdapter
    extends ArrayAdapter
{

    LayoutInflater inflater;

    public HeartRateModesAdapter(Context context, int i, List list)
    {
        // Resource 0 is passed since getView inflates list_item_heart_rate_mode itself.
        super(context, 0, list);
        inflater = LayoutInflater.from(context);
    }

	/**
	 * Public and static, so any view carrying the name, name_sub and icon ids can be filled
	 * outside this adapter. Each handled mode sets both the name and icon visibility, so a
	 * recycled row switching modes shows the right views.
	 */
	public static void bindModeView(ConnectivitySettings.ConnectivityMode connectivityMode, View view)
	{
		TextView nameView = (TextView)view.findViewById(R.id.name);
		TextView subNameView = (TextView)view.findViewById(R.id.name_sub);
		ImageView iconView = (ImageView)view.findViewById(R.id.icon);
		switch(connectivityMode)
		{
		// Unhandled modes leave the row exactly as a previous binding left it.
		default:
			return;

		case ANT:
			nameView.setText(R.string.settings_heart_rate_ant);
			nameView.setVisibility(View.VISIBLE);
			subNameView.setText("");
			iconView.setVisibility(View.GONE);
			return;

		case BLE:
			// Hidden here; the ANT and headset branches show it again for recycled views
			// that showed a BLE or Bluetooth row.
			nameView.setVisibility(View.GONE);
			subNameView.setText(R.string.settings_heart_rate_ble);
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(R.drawable.ic_logo_ble);
			return;

		case HEADSET:
			nameView.setText(R.string.heart_rate_dongle_frequency);
			nameView.setVisibility(View.VISIBLE);
			subNameView.setText(R.string.settings_heart_rate_headset);
			iconView.setVisibility(View.GONE);
			return;

		case BLUETOOTH:
			nameView.setVisibility(View.GONE);
			subNameView.setText(R.string.heart_rate_legacy_bluetooth);
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(R.drawable.ic_logo_bluetooth);
			return;
		}
	}

	/**
	 * Identity comparison works for enum constants; a mode not in the list yields 0, so the first
	 * row is selected rather than -1.
	 */
	@Override
	public int getPosition(Object item)
	{
		ConnectivitySettings.ConnectivityMode connectivityMode = (ConnectivitySettings.ConnectivityMode)item;
		for(int i = 0; i < getCount(); i++)
		{
			if(getItem(i) == connectivityMode)
				return i;
		}

		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		View itemView = view;
		if(itemView == null)
			itemView = inflater.inflate(R.layout.list_item_heart_rate_mode, null);
		bindModeView((ConnectivitySettings.ConnectivityMode)getItem(i), itemView);
		return itemView;
	}
}
