package minezo.binding;

import android.content.Context;

/**
 * Resource lookup by name and the value conversions used between views and view models.
 */
public class Utility {
	private static String sResourcePackageName;

	/**
	 * Names the package whose resources resolveResourceId searches; without it, the package of
	 * the context is used.
	 */
	public static void setResourceLookupPackageName(String packageName) {
		sResourcePackageName = packageName;
	}

	/**
	 * Resolves "name", "type/name" or "@type/name" to a resource id; 0 when there is none.
	 */
	public static int resolveResourceId(String name, Context context, String defaultType) {
		if (name == null || context == null) {
			return 0;
		}
		String type = defaultType;
		String entry = name.trim();
		if (entry.startsWith("@+")) {
			entry = entry.substring(2);
		} else if (entry.startsWith("@")) {
			entry = entry.substring(1);
		}
		int slash = entry.indexOf('/');
		if (slash >= 0) {
			type = entry.substring(0, slash);
			entry = entry.substring(slash + 1);
		}
		String packageName = sResourcePackageName != null ? sResourcePackageName : context.getPackageName();
		int id = context.getResources().getIdentifier(entry, type, packageName);
		if (id == 0 && !packageName.equals(context.getPackageName())) {
			id = context.getResources().getIdentifier(entry, type, context.getPackageName());
		}
		return id;
	}

	/**
	 * Converts a value to the given type where a plain conversion exists (text to numbers and
	 * back, numbers to other number types); any other value is returned as it is.
	 */
	public static Object convert(Object value, Class<?> type) {
		if (value == null || type == null) {
			return value;
		}
		if (type == String.class || type == CharSequence.class) {
			return value.toString();
		}
		if (type.isInstance(value)) {
			return value;
		}
		try {
			if (value instanceof Number) {
				Number n = (Number) value;
				if (type == Integer.class) return n.intValue();
				if (type == Long.class) return n.longValue();
				if (type == Float.class) return n.floatValue();
				if (type == Double.class) return n.doubleValue();
				if (type == Short.class) return n.shortValue();
				if (type == Boolean.class) return n.intValue() != 0;
			}
			if (value instanceof CharSequence) {
				String s = value.toString().trim();
				if (type == Integer.class) return s.length() == 0 ? null : Integer.valueOf(s);
				if (type == Long.class) return s.length() == 0 ? null : Long.valueOf(s);
				if (type == Float.class) return s.length() == 0 ? null : Float.valueOf(s);
				if (type == Double.class) return s.length() == 0 ? null : Double.valueOf(s);
				if (type == Boolean.class) return Boolean.valueOf(s);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return value;
	}
}
