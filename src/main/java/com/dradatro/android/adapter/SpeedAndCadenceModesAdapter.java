/*
 * Fills list rows for connectivity modes by inflating one row layout per mode and configuring it
 * through the static bindMode, which can also be called without an adapter instance.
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
import com.dradatro.android.viewmodel.ConnectivitySettings.ConnectivityMode;

import java.util.List;

public class SpeedAndCadenceModesAdapter extends ArrayAdapter<ConnectivityMode> {

	public SpeedAndCadenceModesAdapter(Context context, int textViewResourceId, List<ConnectivityMode> objects) {
		super(context, 0, objects);
		
		inflater = LayoutInflater.from(context);
		
	}
	
	LayoutInflater inflater;
	
	@Override
	public int getPosition(ConnectivityMode item) {
		// Compares by identity, which suits enum constants; an item that is not in the list yields
		// position 0, the first row, rather than -1.
		for (int i =0; i < getCount(); i++) {
			if (getItem(i) == item) {
				return i;
			}
		}
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_heart_rate_mode, null);
		}
		bindMode(getItem(position), convertView);
		return convertView;
	}
	
	public static void bindMode(ConnectivityMode mode, View view) {
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView nameSub = (TextView) view.findViewById(R.id.name_sub);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		
		// Only BLE sets the row up: it hides the main name, shows the cadence sensor label on the
		// sub-line and shows the BLE logo. Any other mode leaves the row as it was inflated or
		// last recycled.
		switch(mode) {
		
		case BLE:
			name.setVisibility(View.GONE);
			nameSub.setText(R.string.settings_cadence_sensor);
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.ic_logo_ble);
			
			break;
		
		default:
			break;
		}
		
	}

}
