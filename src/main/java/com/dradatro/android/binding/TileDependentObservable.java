package com.dradatro.android.binding;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradatro.android.viewmodel.CurrentSessionViewModel.Tile;
import com.dradatro.android.viewmodel.CurrentSessionViewModel.TileViewModel;

import minezo.binding.Binder;
import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

/**
 * The model of one dashboard tile. A plain tile shows the value of its first dependent: its
 * TileViewModel gets that value as text. An active tile slot (created with a key) shows whatever
 * tile it is pointed at with changeTileViewModel, and remembers the chosen Tile under its key in
 * the default shared preferences.
 */
public class TileDependentObservable extends DependentObservable<TileViewModel>
{
	protected final TileViewModel tileViewModel;
	private final String key;

	public TileDependentObservable(TileViewModel tileViewModel, IObservable<?>... dependents)
	{
		super(TileViewModel.class, dependents);
		this.tileViewModel = tileViewModel;
		this.key = null;
	}

	/**
	 * An active tile slot showing tile; the choice is stored under key.
	 */
	public TileDependentObservable(TileViewModel tileViewModel, String key, Tile tile, DependentObservable<?>... dependents)
	{
		super(TileViewModel.class, dependents);
		this.tileViewModel = tileViewModel;
		this.key = key;
		storeTile(key, tile);
	}

	/**
	 * The tile's model with the first dependent's value as text.
	 */
	@Override
	public TileViewModel calculateValue(Object... values) throws Exception
	{
		if (key != null && values.length > 0 && values[0] instanceof TileViewModel)
		{
			return (TileViewModel) values[0];
		}
		if (tileViewModel != null)
		{
			tileViewModel.text = values.length > 0 ? values[0] : null;
		}
		return tileViewModel;
	}

	/**
	 * Points this slot at another tile: it now follows source, shows model at once and, for a
	 * regular tile (one with a name), remembers it under the slot's key.
	 */
	public void changeTileViewModel(TileViewModel model, Context context, DependentObservable<TileViewModel> source)
	{
		for (IObservable<?> dependent : mDependents)
		{
			if (dependent != null)
			{
				dependent.unsubscribe(this);
			}
		}
		mDependents = source == null ? new IObservable<?>[0] : new IObservable<?>[] { source };
		if (source != null)
		{
			source.subscribe(this);
		}
		if (key != null && model != null && model.name != null)
		{
			try
			{
				storeTile(context, key, Tile.valueOf(model.name));
			}
			catch (IllegalArgumentException e)
			{
				// not one of the regular tiles: nothing to remember
			}
		}
		set(model);
	}

	public String getKey()
	{
		return key;
	}

	private static SharedPreferences preferences(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context != null ? context : Binder.getApplicationContext());
	}

	private static void storeTile(String key, Tile tile)
	{
		storeTile(null, key, tile);
	}

	private static void storeTile(Context context, String key, Tile tile)
	{
		if (key != null && tile != null)
		{
			preferences(context).edit().putString(key, tile.name()).apply();
		}
	}

	public static boolean hasTile(String key)
	{
		return preferences(null).contains(key);
	}

	/**
	 * The tile stored under key; speed when none (or an unknown one) is stored.
	 */
	public static Tile getTile(String key)
	{
		return getTile(key, Tile.speed);
	}

	/**
	 * The tile stored under key, or defaultTile when none is stored.
	 */
	public static Tile getTile(String key, Tile defaultTile)
	{
		String name = preferences(null).getString(key, null);
		if (name != null)
		{
			try
			{
				return Tile.valueOf(name);
			}
			catch (IllegalArgumentException e)
			{
				// an unknown stored name falls back to the default
			}
		}
		return defaultTile;
	}

	/**
	 * Tiles that show a value computed from a session value.
	 */
	public static class TileDependentObservableFactory
	{
		/**
		 * Shows how much of target is left: target minus the current value, never below 0.
		 */
		public static TileDependentObservable create(TileViewModel tileViewModel, IObservable<?> current, final float target)
		{
			return new TileDependentObservable(tileViewModel, current)
			{
				@Override
				public TileViewModel calculateValue(Object... values) throws Exception
				{
					float value = values[0] instanceof Number ? ((Number) values[0]).floatValue() : 0f;
					return super.calculateValue(Math.max(0f, target - value));
				}
			};
		}

		public static TileDependentObservable createRemainingFloat(TileViewModel tileViewModel, IObservable<?> current, float target)
		{
			return create(tileViewModel, current, target);
		}

		/**
		 * Shows the current interval (counted from 1) and how much of the workout is done, in
		 * percent.
		 */
		public static TileDependentObservable createIntervalFraction(TileViewModel tileViewModel, IObservable<Float> percentage,
				IObservable<Integer> index)
		{
			return new TileDependentObservable(tileViewModel, percentage, index)
			{
				@Override
				public TileViewModel calculateValue(Object... values) throws Exception
				{
					int interval = values[1] instanceof Number ? ((Number) values[1]).intValue() + 1 : 1;
					int percent = values[0] instanceof Number ? Math.round(((Number) values[0]).floatValue()) : 0;
					return super.calculateValue(interval + " (" + percent + "%)");
				}
			};
		}

		/**
		 * Shows the long value (a time in ms) as it is.
		 */
		public static TileDependentObservable createLongValue(TileViewModel tileViewModel, IObservable<Long> value)
		{
			return new TileDependentObservable(tileViewModel, value);
		}
	}
}
