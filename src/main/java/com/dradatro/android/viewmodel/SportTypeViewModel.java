/*
 * Backs a sport-type picker in two ways. An instance builds three bindable sections: the current
 * session's type, every configured type sorted by label, and the most used types read from the
 * content provider. Static helpers build an AlertDialog whose list ranks types by their stored
 * counts. The CheckItem command reads ClickedItem, writes the chosen id to both the current
 * session and the general settings, then dismisses the dialog handed in through setDialog.
 * SportTypeWrapper, its comparator and SportTypeListAdapter serve the static dialog path.
 */
package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.data.SportType;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.mountainbike.pro.R;

import minezo.binding.Command;
import minezo.binding.Observable;
import minezo.binding.collections.ArrayListObservable;
import minezo.binding.collections.TrackedCursorCollection;
import minezo.binding.cursor.IdField;
import minezo.binding.cursor.RowModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SportTypeViewModel
{
	/**
	 * Set by setDialog; CheckItem dismisses it after a pick, and leaves it open if setDialog was
	 * never called.
	 */
	Dialog dialog;
	/**
	 * Kept as a string because it is appended to the sort-order text of the query in the
	 * constructor.
	 */
	private static final String NUMBER_OF_MOST_USED_SPORTTYPES = "5";
	public ArrayListObservable<SportTypeItemViewModel> SectionCurrent = new ArrayListObservable<SportTypeItemViewModel>(SportTypeItemViewModel.class);
	public ArrayListObservable<SportTypeItemViewModel> SectionAll = new ArrayListObservable<SportTypeItemViewModel>(SportTypeItemViewModel.class);
	public TrackedCursorCollection<SportTypeItemViewModel> SectionMost = new TrackedCursorCollection<SportTypeItemViewModel>(SportTypeItemViewModel.class);
	public Observable<Boolean> show = new Observable<Boolean>(Boolean.class, false);

	public Observable<Object> ClickedItem = new Observable<Object>(Object.class);
	/**
	 * Acts on whatever ClickedItem holds when invoked, so ClickedItem must be set before invoking;
	 * any object that is not a SportTypeItemViewModel is ignored and nothing changes.
	 */
	public Command CheckItem = new Command()
	{
		@Override
		public void Invoke(View view, Object... args)
		{
			CurrentSessionViewModel currentViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
			Object item = SportTypeViewModel.this.ClickedItem.get();

			if(item instanceof SportTypeItemViewModel)
			{
				int newSportTypeId = ((SportTypeViewModel.SportTypeItemViewModel) item).Id.get().intValue();
				// The id goes to both the current session and the general settings, so both agree
				// on the new sport type.
				currentViewModel.sportType.set(newSportTypeId);
				DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().sportType.set(newSportTypeId);
				if (dialog != null)
					dialog.dismiss();
			}
		}
	};

	public SportTypeViewModel(Activity owner)
	{
		this.SectionCurrent.add(new SportTypeViewModel.SportTypeItemViewModel(DradatroViewModel.getInstance().getCurrentSessionViewModel().sportType.get(), SportType.getSportTypeLabel(owner, DradatroViewModel.getInstance().getCurrentSessionViewModel().sportType.get())));

		// The configured order of these ids is replaced by the label sort below.
		int[] sportTypeIdsAllByPriority = ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).getSportTypeIds(1);
		List<SportTypeViewModel.SportTypeItemViewModel> allVm = new ArrayList<SportTypeItemViewModel>();
		for(int i = 0 ; i < sportTypeIdsAllByPriority.length ; i++)
			allVm.add(new SportTypeItemViewModel(sportTypeIdsAllByPriority[i], SportType.getSportTypeLabel(owner, sportTypeIdsAllByPriority[i])));

		Collections.sort(allVm);
		SectionAll.addAll(allVm);

		// The limit rides in the sort-order argument, so the provider receives "count desc limit
		// 5" as its sort order; the selected column name sportType matches the name given to the
		// IdField of SportTypeItemViewModel.
		Cursor c = owner.getApplicationContext().getContentResolver().query(DradatroContentProvider.SPORT_TYPE_COUNT_URI, new String[]{ "count(*) as count", "sportType" }, null, null, "count desc limit " + NUMBER_OF_MOST_USED_SPORTTYPES);
		if (c != null)
		{
			Uri notificationUri = DradatroContentProvider.NOTIFICATION_URI;
			// show becomes true only when at least one counted row exists, and stays false if the
			// query returns null.
			show.set(c.getCount() > 0);
			SectionMost.setCursor(c);
			// Tracks NOTIFICATION_URI rather than the count URI that was queried.
			SectionMost.setContentObserverTrackingUri(owner, notificationUri, true);
		}
	}

	public void setDialog(Dialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Returns the types configured for the given priority, each labelled and given its stored
	 * count as priority when the count map has one; other types keep NOT_IN_HISTORY. Example:
	 * counts {3: 7, 5: 2} with types 1, 3 and 5 give the order 3, 5, then 1.
	 */
	public static List<SportTypeWrapper> getAllSportTypesStringListPriority(Context context, int priority)
	{
		Map<Integer, Integer> averageValues = ContentProviderManager.getInstance(context).getCountsByType(-1);

		List<SportTypeWrapper> list = new LinkedList<SportTypeWrapper>();
		int[] sportTypes = ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).getSportTypeIds(priority);
		for(int i = 0 ; i < sportTypes.length ; i++)
		{
			int id = sportTypes[i];
			String label = SportType.getSportTypeLabel(context, id);

			SportTypeWrapper wrapper = new SportTypeWrapper(label, id);
			Integer count = averageValues.get(id);

			if (count != null)
				wrapper.setPriority(count.intValue());

			list.add(wrapper);
		}

		Collections.sort(list, new SportTypeWrapper.SportTypeComparator());
		return list;
	}

	/**
	 * sortOrder is passed straight through as the configuration priority.
	 * selectedSportTypeListener must be non-null, since a click calls it without a check;
	 * onCancelListener may be null.
	 */
	public static AlertDialog getAllSportTypesDialog(Context context, DialogInterface.OnCancelListener onCancelListener, final SelectedSportTypeListener selectedSportTypeListener, int sortOrder)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.pick);

		if (onCancelListener != null)
			builder.setOnCancelListener(onCancelListener);

		final ArrayAdapter<SportTypeWrapper> adapter = new SportTypeListAdapter(context, android.R.layout.simple_list_item_1, SportTypeViewModel.getAllSportTypesStringListPriority(context, sortOrder));
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// which is the clicked row index; it reads the same sorted list the adapter
				// displays, so it matches what the user saw.
				SportTypeWrapper item = adapter.getItem(which);
				selectedSportTypeListener.onItemSelected(dialog, item);
			}
		};

		builder.setAdapter(adapter, onClickListener);

		return builder.create();
	}

	/**
	 * Sorts by label; if either label is null, compareTo returns 0.
	 */
	public static class SportTypeItemViewModel extends RowModel implements Comparable<SportTypeItemViewModel>
	{
		@Override
		public int compareTo(SportTypeItemViewModel other)
		{
			if (name != null && other.name != null)
				return name.compareTo(other.name);

			return 0;
		}

		private String name;
		public IdField Id = new IdField("sportType");

		public SportTypeItemViewModel(int id, String name)
		{
			this.Id.set((long) id);
			this.name = name;
		}

		/**
		 * Leaves name null, which makes compareTo return 0 for this item.
		 */
		public SportTypeItemViewModel()
		{
		}
	}

	public interface SelectedSportTypeListener
	{
		public void onItemSelected(DialogInterface dialog, SportTypeWrapper selectedSportType);
	}

	public static class SportTypeWrapper
	{
		private static class SportTypeComparator implements Comparator<SportTypeWrapper>
		{
			@Override
			public int compare(SportTypeWrapper object1, SportTypeWrapper object2)
			{
				if (object1.getPriority() != SportTypeWrapper.NOT_IN_HISTORY || object2.getPriority() != SportTypeWrapper.NOT_IN_HISTORY)
				{
					if (object1.getPriority() != SportTypeWrapper.NOT_IN_HISTORY && object2.getPriority() != SportTypeWrapper.NOT_IN_HISTORY)
					{
						int difference = object2.getPriority() - object1.getPriority();
						if (difference == 0)
							return object1.getSportTypeString().compareTo(object2.getSportTypeString());
						else
							return difference;
					}
					// OK here one of the objects is -1, lower order element
					else if (object1.getPriority() != SportTypeWrapper.NOT_IN_HISTORY)
						return -1;
					else return 1;
				}

				return object1.getSportTypeString().compareTo(object2.getSportTypeString());
			}
		}

		/**
		 * Priority marker for a type absent from the count map; the comparator places these after
		 * all counted types.
		 */
		static final int NOT_IN_HISTORY = -1;
		private String sportTypeString;
		private int sportTypeId;
		private int priority;

		SportTypeWrapper(String sportTypeString, int sportTypeId)
		{
			this.sportTypeId = sportTypeId;
			this.sportTypeString = sportTypeString;
			priority = NOT_IN_HISTORY;
		}

		SportTypeWrapper(String sportTypeString, int sportTypeId, int priority)
		{
			this.sportTypeId = sportTypeId;
			this.sportTypeString = sportTypeString;
			this.priority = priority;
		}

		public int getSportTypeId()
		{
			return sportTypeId;
		}

		public String getSportTypeString()
		{
			return sportTypeString;
		}

		void setSportTypeId(int sportTypeId)
		{
			this.sportTypeId = sportTypeId;
		}

		void setSportTypeString(String sportTypeString)
		{
			this.sportTypeString = sportTypeString;
		}

		@Override
		public String toString()
		{
			return sportTypeString;
		}

		int getPriority()
		{
			return priority;
		}

		void setPriority(int priority)
		{
			this.priority = priority;
		}
	}

	/**
	 * Keeps its own reference to the list passed in, so getItem reads the same sorted list the
	 * base adapter displays.
	 */
	static class SportTypeListAdapter extends ArrayAdapter<SportTypeWrapper>
	{
		private final List<SportTypeWrapper> items;

		public SportTypeListAdapter(Context context, int textViewResourceId, List<SportTypeWrapper> objects)
		{
			super(context, textViewResourceId, objects);
			items = objects;
		}

		@Override
		public SportTypeWrapper getItem(int arg0)
		{
			return items.get(arg0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses the base row view and forces black text only when that view is a TextView.
			View view = super.getView(position, convertView, parent);
			if (view instanceof TextView)
			{
				TextView tv = (TextView) view;
				tv.setTextColor(Color.BLACK);
			}
			return view;
		}
	}

}
