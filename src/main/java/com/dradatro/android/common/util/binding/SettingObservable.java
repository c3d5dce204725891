/*
 * Binds one typed setting to the default SharedPreferences and keeps every instance in a static
 * map by key. initializeSetting must run before any constructor, because each constructor reads
 * the stored value through the shared preferences at once. A value either passes through a string
 * mapper or is stored natively as Float, Integer, Long, Boolean or String. Each write commits to
 * storage and sets a dirty flag when the value changes, which setClean clears.
 */
package com.dradatro.android.common.util.binding;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradatro.android.common.util.SettingValueMapper;

import minezo.binding.Observable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SettingObservable<T> extends Observable<T> {

	/**
	 * Shared converters; passing one to the constructor makes the setting stored and loaded as a
	 * string.
	 */
	public static SettingValueMapper<Integer> mapperInt = new IntegerValueMapper();
	public static SettingValueMapper<Float> mapperFloat = new FloatValueMapper();
	public static SettingValueMapper<CharSequence> mapperCharSequence = new CharSequenceValueMapper();
	public static SettingValueMapper<Double> mapperDouble = new DoubleValueMapper();

	private static SharedPreferences sharedPref;
	/**
	 * Registry by key; a later instance with the same key replaces the earlier entry.
	 */
	private static Map<String, SettingObservable<?>> settingsMap = new HashMap<String, SettingObservable<?>>();

	private String settingKey;
	private T defaultValue;
	private boolean dirty;
	private boolean setClean = false; // this is used, in order to make a single set operation also a clean operation
	private SettingValueMapper<T> mapper;

	public SettingObservable(Class<T> clazz, String key, T defaultValue, SettingValueMapper<T> mapper) {
		super(clazz);
		this.settingKey = key;
		settingsMap.put(settingKey, this);
		this.defaultValue = defaultValue;
		this.mapper = mapper;

		loadValue();
		dirty = false;
	}

	public SettingObservable(Class<T> clazz, String key, T defaultValue) {
		this(clazz, key, defaultValue, null);
	}

	public static Set<String> getSettingKeys() {
		return settingsMap.keySet();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <E> void updateSetting(String key, E value) {
		((Observable) settingsMap.get(key)).set(value);
	}

	public static void initializeSetting(Context ctx) {
		sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	private void checkDataType(Class<T> clazz) {
		if (mapper != null || !clazz.getClass().equals(String.class.getName()) && !clazz.getClass().equals(Float.class.getName())
				&& !clazz.getClass().equals(Integer.class.getName()) && !clazz.getClass().equals(Long.class.getName())
				&& !clazz.getClass().getName().equals(Boolean.class.getName())) {
			throw new RuntimeException("no mapper defined for settings datatype: " + clazz.getName());
		}
	}

	/**
	 * Does not notify binding framework
	 */
	private void setSetting(T value) {
		setWithoutNotify(value);
	}

	/**
	 * A mapper takes precedence over the type checks; a value of any other type with no mapper is
	 * not written.
	 */
	@SuppressWarnings("unchecked")
	private final void storeValue(T value, boolean notify) {
		if (mapper != null) {
			String v = mapper.from(value);
			sharedPref.edit().putString(settingKey, v).commit();
		} else if (value instanceof Float) {
			Float v = (Float) value;
			sharedPref.edit().putFloat(settingKey, v).commit();
		} else if (value instanceof Integer) {
			Integer v = (Integer) value;
			sharedPref.edit().putInt(settingKey, v).commit();
		} else if (value instanceof String) {
			String v = (String) value;
			sharedPref.edit().putString(settingKey, v).commit();
		} else if (value instanceof Long) {
			Long v = (Long) value;
			sharedPref.edit().putLong(settingKey, v).commit();
		} else if (value instanceof Boolean) {
			Boolean v = (Boolean) value;
			sharedPref.edit().putBoolean(settingKey, v).commit();
		}
	}

	/**
	 * Each branch reads the stored value or the default, applies it without notifying, and writes
	 * it back so the key exists afterwards; with no mapper and an unlisted type nothing is loaded.
	 */
	@SuppressWarnings("unchecked")
	private final void loadValue() {
		if (mapper != null) {
			// With nothing stored, the default's toString text is what the mapper parses.
			String value = sharedPref.getString(settingKey, defaultValue.toString());
			setSetting(mapper.to(value));
			// re-save the string in its mapped form
			sharedPref.edit().putString(settingKey, mapper.from(mapper.to(value))).commit();
		} else if (getType().equals(Float.class)) {
			float v = sharedPref.getFloat(settingKey, (Float) defaultValue);
			setSetting((T) Float.valueOf(v));
			sharedPref.edit().putFloat(settingKey, v).commit();
		} else if (getType().equals(Integer.class)) {
			int v = sharedPref.getInt(settingKey, (Integer) defaultValue);
			setSetting((T) Integer.valueOf(v));
			sharedPref.edit().putInt(settingKey, v).commit();
		} else if (getType().equals(Long.class)) {
			long v = sharedPref.getLong(settingKey, (Long) defaultValue);
			setSetting((T) Long.valueOf(v));
			sharedPref.edit().putLong(settingKey, v).commit();
		} else if (getType().equals(Boolean.class)) {
			boolean v = sharedPref.getBoolean(settingKey, (Boolean) defaultValue);
			setSetting((T) Boolean.valueOf(v));
			sharedPref.edit().putBoolean(settingKey, v).commit();
		} else if (getType().equals(String.class)) {
			String v = sharedPref.getString(settingKey, (String) defaultValue);
			setSetting((T) v);
			sharedPref.edit().putString(settingKey, v).commit();
		}
	}

	@Override
	protected void doSetValue(T value, Collection<Object> sources) {
		// Null is replaced by the default, so this path never stores or hands on null.
		if (value == null)
			value = defaultValue;

		// only perform dirty check or set if needed
		if (!setClean) { 
			// Once dirty, the flag stays set until setClean(): with current 5, setting 5 keeps it
			// false, 7 sets it, and 5 again leaves it true; a null current value skips the check.
			T current = get();
			if (current != null && !dirty) {
				dirty = !current.equals(value);
			}
		}

		// save value to persistent storage
		storeValue(value, true);

		super.doSetValue(value, sources);
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Only clears the flag; the stored and current values are untouched.
	 */
	public void setClean() {
		dirty = false;
	}

	@Override
	public T get() {
		return super.get();
	}

	public void restoreDefaultValue() {
		setSetting(defaultValue);
	}

	public void restoreDefaultValue(boolean notify) {
		if (!notify) {
			restoreDefaultValue();
		} else {
			// this will trigger the update
			set(defaultValue);
		}
	}

	public T getDefaultValue() {
		return defaultValue;
	}
	
	/**
	 * Raising the flag makes doSetValue skip the dirty check, so this write leaves the dirty state
	 * as it was.
	 */
	public void setClean(T value) {
		setClean = true;
		super.set(value);
		setClean = false;
	}

}
