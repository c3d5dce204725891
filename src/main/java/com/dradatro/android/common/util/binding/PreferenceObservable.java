/*
 * Keeps an observable value in sync with one entry of the default SharedPreferences. init must run
 * first, since it supplies the preferences and context every instance uses. Each instance
 * registers itself by key in a static map, which refreshFromPreferences uses to reload a value by
 * key. The stored value is read lazily on the first get(), and values are stored as converter text
 * when a converter is given, otherwise as the matching preference type.
 */
package com.dradatro.android.common.util.binding;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.StringRes;

import com.dradatro.android.common.util.Converter;

import minezo.binding.Observable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PreferenceObservable<T> extends Observable<T>
{
	private String key;
	private boolean loaded;
	private T defaultValue;
	private Converter<T> converter;
	private boolean suppressPersist = false; // while set, the dirty flag is not updated
	private boolean changed;
	private static SharedPreferences prefs;
	protected static Context context;
	
	/**
	 * Keyed by preference key; a later instance with the same key replaces the earlier one, and
	 * entries are never removed.
	 */
	private static Map<String, PreferenceObservable<?>> instances = new HashMap<String, PreferenceObservable<?>>();

	public PreferenceObservable(Class<T> type, String key, T defaultValue,	Converter<T> converter) 
	{
		super(type);
		this.key = key;
		instances.put(this.key, this);
		
		this.defaultValue = defaultValue;
		this.converter = converter;
		
		this.changed = false; // start freshly in any case... 
	}
	
	public static PreferenceObservable findByKey(String key)
	{
		return instances.get(key);
	}
	
	public static void refreshFromPreferences(String key)
	{
		PreferenceObservable obs = instances.get(key);
		if(obs == null)
		{
			return;
		}
		// With a converter the value was saved as text, so it is parsed from toString(), e.g. "42"
		// becomes 42 with integerConverter. A missing key leaves the value as it is.
		Map<String, ?> map = prefs.getAll();
		Object val = map.get(key);
		if(val == null)
		{
			return;
		}
		if(obs.converter == null)
		{
			obs.set(val);
		}else
		{
			obs.set(obs.converter.parse(val.toString()));
		}
		
	}
	
	public static void init(Context context)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		PreferenceObservable.context = context.getApplicationContext();
	}
	
	/*
	 * constructors that look up the preference key from a string resource
	 */
	public PreferenceObservable(Class<T> type, @StringRes int keyResId, T defaultValue, Converter<T> converter)
	{
		// Reads the static context, so init must have run before these constructors are used.
		this(type, context.getString(keyResId), defaultValue, converter);
	}
	public PreferenceObservable(Class<T> type, @StringRes int keyResId, T defaultValue)
	{
		this(type, context.getString(keyResId), defaultValue, null);
	}
	public PreferenceObservable(Class<T> type, String key, T defaultValue)
	{
		this(type, key, defaultValue, null);
	}
	
	/**
	 * Returns null when there is no instance or converter, or when parsing throws.
	 */
	public static <T>T parseValue(PreferenceObservable<T> obs, String value)
	{
		if(obs == null || obs.converter == null)
		{
			return null;
		}
		try
		{
			return obs.converter.parse(value);
			
		}catch(Exception ex)
		{
			return null;
		}
	}

	private void applyWithoutNotify(T val) 
	{
		// In memory only: doSetValue would persist, and read the value back while it loads.
		super.doSetValue(val, null);
	}

	private final void persist(T val, boolean commit) 
	{
		// A converter takes priority; without one the runtime class picks the typed put, and any
		// other type, or null, is not written. apply() writes asynchronously.
		if (this.converter != null) 
		{
			String result = this.converter.format(val);
			prefs.edit().putString(key, result).apply();
			
		}else if (val instanceof Float)
		{
			Float v = (Float) val;
			prefs.edit().putFloat(key, v).apply();
			
		}else if (val instanceof Integer) 
		{
			Integer v = (Integer) val;
			prefs.edit().putInt(key, v).apply();
			
		}else if (val instanceof String) 
		{
			String v = (String) val;
			prefs.edit().putString(key, v).apply();
			
		}else  if (val instanceof Long) 
		{
			Long v = (Long) val;
			prefs.edit().putLong(key, v).apply();
			
		}else if (val instanceof Boolean) 
		{
			Boolean v = (Boolean) val;
			prefs.edit().putBoolean(key, v).apply();
		}
	}

	private final void ensureLoaded() 
	{
		if (loaded) 
		{
			return;
		}
		
		if (this.converter != null) 
		{
			T val;
			// A missing entry falls back to the default's text, e.g. a Double default 1.5 becomes
			// "1.5" and is parsed back by doubleConverter.
			String storedText = prefs.getString(key, (defaultValue == null) ? null: defaultValue.toString());
			val = this.converter.parse(storedText);
			this.applyWithoutNotify(val);
		} 
		else if (getType().equals(Float.class)) 
		{
			Float val = prefs.getFloat(this.key, (Float) defaultValue);
			this.applyWithoutNotify((T) val);
		} 
		else if (getType().equals(Integer.class)) 
		{
			Integer val = prefs.getInt(this.key, (Integer) defaultValue);
			this.applyWithoutNotify((T) val);
		} 
		else if (getType().equals(Long.class)) 
		{
			Long val = prefs.getLong(this.key, (Long) defaultValue);
			this.applyWithoutNotify((T) val);
		} 
		else if (getType().equals(Boolean.class)) 
		{
			Boolean val = prefs.getBoolean(this.key, (Boolean) defaultValue);
			this.applyWithoutNotify((T) val);
		} 
		else if (getType().equals(String.class))
		{
			String val = prefs.getString(this.key, (String) defaultValue);
			this.applyWithoutNotify((T) val);
		}
		// Set even when the type matched no branch, so such a value is never read from the store.
		loaded = true;
	}
	
	@Override
	protected void doSetValue(T newValue, Collection<Object> propertyChangeDelegate)
	{
		if(newValue == null)
		{
			// null means default, e.g. set(null) on an instance with default 3 stores 3.
			newValue = defaultValue;
		}
		if(!suppressPersist)
		{
			T oldValue = this.get();
			// The flag only moves from false to true here, and only when an old value exists;
			// clearDirty or commit resets it.
			if(oldValue != null && changed == false)
			{
				changed = !(oldValue.equals(newValue));
			}
		}
		this.persist(newValue, true);
		super.doSetValue(newValue, propertyChangeDelegate);
	}
	
	public boolean hasConverter()
	{
		return this.converter != null;
	}

	public boolean isDirty()
	{
		return changed;
	}
	
	public void clearDirty()
	{
		changed = false;
	}
	
	@Override
	public T get()
	{
		this.ensureLoaded();
		return super.get();
	}

	public void resetToDefault() 
	{
		// Changes memory only; the stored entry stays, and if nothing was loaded yet the next
		// get() replaces this default with it.
		this.applyWithoutNotify(this.defaultValue);
	}

	public void applyDefault(boolean setIfDefault) 
	{
		// With false only the in-memory value is reset; with true the default goes through set()
		// like any other value.
		if (!setIfDefault) 
		{
			this.resetToDefault();
			return;
		}
		this.set(this.defaultValue);
	}
	
	public void clearStored() 
	{
		this.applyWithoutNotify(this.defaultValue);
		// commit() writes synchronously, unlike the apply() in persist; a later load finds no
		// entry and falls back to the default.
		prefs.edit().remove(key).commit();
	}
	
	public void assign(T value)
	{
		// A null value removes the stored entry instead of being stored.
		if(value == null)
		{
			this.clearStored();
			return;
		}
		this.set(value);
	}

	public T getDefaultValue() 
	{
		return defaultValue;
	}

	public String getKey() 
	{
		return key;
	}
	
	/**
	 * Writes the value held in memory (e.g. one set with setWithoutPersist) to the preferences.
	 */
	public void commit()
	{
		persist(get(), true);
		// Clears the dirty flag after writing the current value back.
		changed = false;
	}
	
	public void setWithoutPersist(T val)
	{
		suppressPersist = true;
		super.set(val);
		suppressPersist = false;
	}
	
	public boolean hasNoStoredValue() 
	{
		// Checks the store only, whatever value is held in memory.
		return !prefs.contains(key);
	}
	
 	public static Converter<Integer> integerConverter = new Converter<Integer>() 
	{
		@Override
		public Integer parse(String val) 
		{
			// Throws NumberFormatException on text that is not an integer, unlike doubleConverter.
			return Integer.parseInt(val);
		}
	
		@Override
		public String format(Integer val) 
		{
			return val.toString();
		}
	};
	
	public static Converter<Long> longConverter = new Converter<Long>() 
	{
		@Override
		public Long parse(String val) 
		{
			return Long.parseLong(val);
		}
	
		@Override
		public String format(Long val) 
		{
			return val.toString();
		}
	};
	
	public static Converter<Float> floatConverter = new Converter<Float>()
	{
		@Override
		public Float parse(String val) 
		{
			return Float.parseFloat(val);
		}
	
		@Override
		public String format(Float val) 
		{
			return val.toString();
		}
	};
	
	public static Converter<CharSequence> charSequenceConverter = new Converter<CharSequence>() 
	{
		@Override
		public CharSequence parse(String val) 
		{
			return val;
		}
	
		@Override
		public String format(CharSequence val)
		{
			return val.toString();
		}
	};
	
	public static Converter<Double> doubleConverter = new Converter<Double>()
	{
		@Override
		public Double parse(String val) 
		{
			try
			{
				// Unparsable text yields 0.0 instead of an exception, e.g. "abc" parses to 0.0.
				return Double.parseDouble(val);
			}catch(NumberFormatException nfe)
			{
				return 0d;
			}
		}
	
		@Override
		public String format(Double val) 
		{
			return val.toString();
		}
	};
}
