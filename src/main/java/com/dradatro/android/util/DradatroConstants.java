/*
 * Holds app-wide constants: conversion factors, lookup tables, a map-type enum with reverse lookup
 * by id, a sport-id grouping function, and store names for three app variants. The enum's reverse
 * map and the country table are filled when their class loads, so lookups never build anything
 * lazily. Members declared in the interface are implicitly public, static and final, so
 * implementing classes can use them unqualified.
 */
package com.dradatro.android.util;

import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.common.util.UnitConverter;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public interface DradatroConstants extends CommonConstants
{
	/**
	 * Metres in a statute mile.
	 */
	float METERS_PER_MILE = 1609.344f;

	// placeholder values
	static final byte[] keyBytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Keys are lowercase two-letter codes plus a "default" entry, and every value is a
	 * three-element int array.
	 */
	static final Map<String, int[]> countryValues = new HashMap<String, int[]>()
	{
		{
			put("at", new int[] { 38342, 260525, 12855 });
			put("de", new int[] { 37748, 257061, 12626 });
			put("es", new int[] { 37711, 256934, 15838 });
			put("fr", new int[] { 37727, 256976, 7269 });
			put("uk", new int[] { 38319, 260457, 8878 });
			put("default", new int[] { 38323, 260469, 12855 });
		}
	};

	static final Float elevationThreshold = 20.0f;

	static final float unitFactor = UnitConverter.convert(1.0, 8, 4);

	static class INVALID_VALUES
	{
		public static final Direction DIRECTION = Direction.NotSet;
	}

	/**
	 * Pairs each map type with a unique numeric id, from 1 to 5, and a flag for whether it is an
	 * OSM layer.
	 */
	public static enum DradatroMapTypeEntry
	{
		GOOGLE_MAP(false, 1),
		GOOGLE_SATELLITE(false, 2),
		GOOGLE_TERRAIN(false, 3),
		OSM_OPENCYCLEMAP(true, 4),
		OSM_MAPNIK(true, 5);

		private final boolean isOsm;
		private final int typeId;
		private static final Map<Integer, DradatroMapTypeEntry> byTypeId = new HashMap<Integer, DradatroMapTypeEntry>();
		/**
		 * Runs after all enum constants are constructed, so allOf sees every entry; a duplicate
		 * typeId would silently keep only the last entry.
		 */
		static
		{
			for (final DradatroMapTypeEntry item : EnumSet.allOf(DradatroMapTypeEntry.class))
			{
				DradatroMapTypeEntry.byTypeId.put(item.getTypeId(), item);
			}
		}

		DradatroMapTypeEntry(final boolean isOsm, final int typeId)
		{
			this.isOsm = isOsm;
			this.typeId = typeId;
		}

		public final int getTypeId()
		{
			return this.typeId;
		}

		/**
		 * Returns null for any id without an entry, for example 0 or 6.
		 */
		public static DradatroMapTypeEntry fromTypeId(final int typeId)
		{
			return DradatroMapTypeEntry.byTypeId.get(Integer.valueOf(typeId));
		}
	}

	public final static class LIFE_FITNESS
	{
		private static final Integer[] firstGroupIds = new Integer[]
			{ 12, 30, 32, 31, 52, 56 };
		private static final Integer[] excludedIds = new Integer[]
			{ 11, 27, 29, 28, 0, 51, 55 };
		private static final Integer[] thirdGroupIds = new Integer[]
			{ 4, 14, 18, 21, 22, 23, 1, 266, 19, 41, 49, 53, 262, 265 };
		private static final Integer[] secondGroupIds = new Integer[]
			{ 5, 6, 16, 17, 24, 26, 25, 2, 50, 54, 43, 260, 263 };

		/**
		 * Checks in order: an id in the first or the excluded list gives 15, for example 12 or 0;
		 * an id only in the second list gives 16, for example 5; anything else gives 14, for
		 * example 4 from the third list or 99 from none. No id is in both the second and third
		 * lists, so the third-list test does not change any current result.
		 */
		public static final int getGroupCode(Integer sportTypeId)
		{
			if (DradatroUtils.contains(LIFE_FITNESS.firstGroupIds, sportTypeId)
					|| DradatroUtils.contains(LIFE_FITNESS.excludedIds, sportTypeId))
			{
				return 15;
			}
			else if (!DradatroUtils.contains(LIFE_FITNESS.thirdGroupIds, sportTypeId)
					&& DradatroUtils.contains(LIFE_FITNESS.secondGroupIds, sportTypeId))
			{
				return 16;
			}
			else
			{
				return 14;
			}
		}
	}

	/**
	 * Sorted from largest to smallest.
	 */
	static final Integer[] intervals = { 30, 15, 10, 5, 4, 3, 2, 1 };

	/**
	 * The three Market classes hold the same three store names; storeName fields are not final, so
	 * code elsewhere can reassign them.
	 */
	static class Market_Dradatro
	{
		public static class GoogleMarket
		{
			public static String storeName = "GOOGLE";
		}

		public static class AmazonAppStore
		{
			public static String storeName = "AMAZON";
		}

		public static class SamsungApps
		{
			public static String storeName = "SAMSUNG";
		}
	}

	static class Market_Roadbike
	{
		public static class GoogleMarket
		{
			public static String storeName = "GOOGLE";
		}

		public static class AmazonAppStore
		{
			public static String storeName = "AMAZON";
		}

		public static class SamsungApps
		{
			public static String storeName = "SAMSUNG";
		}
	}

	static class Market_Mountainbike
	{
		public static class GoogleMarket
		{
			public static String storeName = "GOOGLE";
		}

		public static class AmazonAppStore
		{
			public static String storeName = "AMAZON";
		}

		public static class SamsungApps
		{
			public static String storeName = "SAMSUNG";
		}
	}
}
