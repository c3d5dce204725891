/*
 * Shows a checkable list of sport types and hands the chosen subset back to the hosting activity
 * as a result Intent. onCreateView reads two id lists from the arguments, records each id's state
 * in selectionStates, and sorts the ids by display label into sportIds, which the inner adapter
 * indexes by row position. Each tap toggles one id, redraws the list, adjusts the clear button and
 * calls returnResult; the clear button deselects all, returns the result and goes back. An empty
 * unselected list and an empty selected list both stand for every sport, so the code converts
 * between the two forms on the way in and on the way out.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class SportTypeFilterFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	/**
	 * Holds no items of its own; getView and getCount read sportIds and selectionStates instead.
	 */
	private SportTypeAdapter adapter;
	private ListView filterList;
	private Button clearButton;
	/**
	 * Ids in label order, where an index is a list row position; empty until onCreateView fills
	 * it.
	 */
	private Integer[] sportIds = new Integer[0];
	/**
	 * Keyed by sport id, with an entry for every id in sportIds, so the unboxing lookups in
	 * getView, onItemClick and returnResult never meet a missing key.
	 */
	private HashMap<Integer, Boolean> selectionStates = new HashMap<Integer, Boolean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sporttype_filter, container, false);
		// The caller must supply both lists; a null list would fail at the isEmpty call or in the
		// loops below.
		ArrayList<Integer> selectedIds = getArguments().getIntegerArrayList("selectedSports");
		ArrayList<Integer> unselectedIds = getArguments().getIntegerArrayList("unselectedSports");

		// Keyed by label so rows come out alphabetically; two ids with the same label would share
		// one key, and the later put would win the row.
		TreeMap<String, Integer> spinnerEntries = new TreeMap<String, Integer>();
		// Example: selected [1, 2] and unselected [] become selected [] and unselected [1, 2], so
		// all rows start grey and the clear button starts hidden.
		if(unselectedIds.isEmpty()) {
			unselectedIds.addAll(selectedIds);
			selectedIds.clear(); // hack to display nothing selected if everything is selected
		}
		
		for(int id : selectedIds) {
			spinnerEntries.put(SportTypes.getSportTypeLabel(getActivity(), id), id);
			selectionStates.put(id, true);
		}
		for(int id : unselectedIds) {
			spinnerEntries.put(SportTypes.getSportTypeLabel(getActivity(), id), id);
			selectionStates.put(id, false);
		}
		
		// values() iterates in key order, so labels "Cycling" for 3 and "Running" for 1 give
		// sportIds [3, 1].
		sportIds = spinnerEntries.values().toArray(new Integer[spinnerEntries.size()]);
		
		// Resource id 0 is passed because getView inflates its own row layout and never uses the
		// ArrayAdapter text view.
		adapter = new SportTypeAdapter(getActivity(), 0);
		filterList = (ListView)view.findViewById(R.id.fragment_sporttype_filter_list);
		filterList.setAdapter(adapter);
		filterList.setOnItemClickListener(this);
		
		clearButton = (Button)view.findViewById(R.id.fragment_sporttype_filter_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With every id unselected, returnResult reports the all-selected form, the same
				// form the arguments use for no filter.
				setAllSelection(false);
				
				adapter.notifyDataSetChanged();
				// The result must be set before onBackPressed, which may finish the activity and
				// deliver whatever result is in place.
				returnResult();				
				getActivity().onBackPressed();
			}
			
			private final void setAllSelection(boolean value) {
				for(Integer key : selectionStates.keySet()) {
					if(key == null) continue;
					selectionStates.put(key, value);
				}	
			}
		});
		
		if(selectedIds.isEmpty()) { // hack, see above
			clearButton.setVisibility(View.GONE);
		}

		return view;
	}	
	
	/**
	 * Extends ArrayAdapter only for its adapter plumbing; its own item list stays empty and the
	 * row count comes from sportIds.
	 */
	class SportTypeAdapter extends ArrayAdapter<Boolean> {
		public SportTypeAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    if (convertView == null) {
		        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_sporttype_filter, null);
		    }
		    
		    int sportType = sportIds[position];
		    // The icon background marks the state: the primary circle when selected, the grey
		    // circle when not.
		    boolean selected = selectionStates.get(sportType);
		    
		    TextView text = (TextView)convertView.findViewById(R.id.list_item_sporttype_filter_text);
		    ImageView image = (ImageView)convertView.findViewById(R.id.list_item_sporttype_filter_icon);
		    
		    if(selected) {
		    	image.setBackgroundResource(R.drawable.circle_primary);
		    } else {
		    	image.setBackgroundResource(R.drawable.circle_grey_disabled);
		    }
		    
		    text.setText(SportTypes.getSportTypeStringRes(sportType));		    
		    image.setImageResource(WorkoutUiHelper.sportTypeIconResId(sportType, getActivity()));
		    
		    return convertView;
		}
		
		@Override
		public int getCount() {
			return sportIds.length;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// Reads the old state and inverts it; turning one on shows the clear button directly,
		// while turning one off needs a scan, since other ids may still be on.
		boolean selected = selectionStates.get(sportIds[position]);
		selectionStates.put(sportIds[position], !selected);
		
		adapter.notifyDataSetChanged();
		
		if(!selected) { // an item got selected, so show clear button
			clearButton.setVisibility(View.VISIBLE);
		} else {
			updateClearVisibility(); // check if clear button should be hidden
		}
		
		returnResult();
	}

	/**
	 * Stops at the first selected id and hides the clear button only when every state is false.
	 */
	private void updateClearVisibility() {
		for(Integer key : selectionStates.keySet()) {
			if(key == null) continue;
			if(selectionStates.get(key)) { // if even one element is selected, keep the clear button
				return;
			}
		}
		
		// no selection found, hide clear button
		clearButton.setVisibility(View.GONE);
	}
	
	/**
	 * Splits sportIds by state, keeping label order, and sets both lists as a RESULT_OK Intent; it
	 * runs after every change, so the latest state is the one delivered when the activity
	 * finishes.
	 */
	private void returnResult() {
		ArrayList<Integer> selectedIds = new ArrayList<Integer>();
		ArrayList<Integer> unselectedIds = new ArrayList<Integer>();
		
		for(int id : sportIds) {
			if(selectionStates.get(id)) {
				selectedIds.add(id);
			} else {
				unselectedIds.add(id);
			}
		}
		
		// Example: nothing selected among [3, 1] gives selected [3, 1] and unselected [], the form
		// onCreateView turns back into all unselected.
		if(selectedIds.isEmpty()) { // hack, see above
			selectedIds.addAll(unselectedIds);
			unselectedIds.clear();
		}
		
		Intent returnValue = new Intent();
		returnValue.putIntegerArrayListExtra("selectedSports", selectedIds);
		returnValue.putIntegerArrayListExtra("unselectedSports", unselectedIds);
		getActivity().setResult(Activity.RESULT_OK, returnValue);
	}
}
