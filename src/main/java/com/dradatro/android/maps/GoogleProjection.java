/*
 * Converts a latitude and longitude into pixel coordinates at a zoom level, using a Mercator-style
 * formula with per-zoom lookup tables. The single static method reads three tables built once at
 * class load and writes the result into a caller-supplied PointF.
 */
package com.dradatro.android.maps;

import android.graphics.PointF;

public class GoogleProjection {

	/**
	 * z must be 0 to 30, since each table has 31 entries. The result overwrites out, so callers
	 * can reuse a single PointF.
	 */
	static public void fromLatLngToPixel(float lat, float lon, int z, PointF out) {
		double ssin;

		long center = pixelSizes[z];
		// Converts degrees to radians for Math.sin; lon stays in degrees and is scaled by
		// degreesToPixels.
		lat *= 0.0174532925f;
		ssin = Math.sin(lat);

		PointF pixelPoint = out;

		// Keeps the sine away from plus or minus 1, where the log argument would be 0 or infinite
		// and y would not be finite.
		if (ssin < -0.9999) ssin = -0.9999f;
		else if (ssin > 0.9999) ssin = 0.9999f;

		pixelPoint.x = center + degreesToPixels[z] * lon;
		// The coefficient is negative, so northern latitudes give y above the center. Example: z 0
		// at lat 0, lon 0 gives x = y = 128; lon 180 gives x = 128 + 0.7111 × 180 = 256.
		pixelPoint.y = (float) (center + halfNegativeOrigins[z] * Math.log((1 + ssin) / (1 - ssin)));
	}

	/**
	 * Each entry doubles the one before it, one entry per zoom level from 0 to 30.
	 */
	private static final long[] pixelSizes
		= new long[] {
				128, 256, 512, 1024, 2048, 4096,
				8192, 16384, 32768, 65536, 131072,
				262144, 524288, 1048576, 2097152, 4194304,
				8388608, 16777216, 33554432, 67108864, 134217728,
				268435456, 536870912, 1073741824, 2147483648l, 4294967296l,
				8589934592l, 17179869184l, 34359738368l, 68719476736l, 137438953472l
	};

	private static final float[] degreesToPixels
		= new float[] {
			0.711111111111111f, 1.42222222222222f, 2.84444444444444f, 5.68888888888889f, 11.3777777777778f, 22.7555555555556f,
			45.5111111111111f, 91.0222222222222f, 182.044444444444f, 364.088888888889f, 728.177777777778f, 1456.35555555556f,
			2912.71111111111f, 5825.42222222222f, 11650.8444444444f, 23301.6888888889f, 46603.3777777778f, 93206.7555555556f,
			186413.511111111f, 372827.022222222f, 745654.044444444f, 1491308.08888889f, 2982616.17777778f, 5965232.35555556f,
			11930464.7111111f, 23860929.4222222f, 47721858.8444444f, 95443717.6888889f, 190887435.377778f, 381774870.755556f,
			763549741.511111f
	};

	private static final float[] negativeOrigins
		= new float[] {
			-40.7436640625f, -81.487328125f, -162.97465625f, -325.9493125f, -651.898625f, -1303.79725f,
			-2607.5945f, -5215.189f, -10430.378f, -20860.756f, -41721.512f, -83443.024f,
			-166886.048f, -333772.096f, -667544.192f, -1335088.384f, -2670176.768f, -5340353.536f,
			-10680707.072f, -21361414.144f, -42722828.288f, -85445656.576f, -170891313.152f, -341782626.304f,
			-683565252.608f, -1367130505.216f, -2734261010.432f, -5468522020.864f, -10937044041.728f, -21874088083.456f,
			-43748176166.912f
	};
	/**
	 * Static fields initialize in textual order, so negativeOrigins must be declared above this
	 * table or this table would read null.
	 */
	private static final float[] halfNegativeOrigins
		= new float[] {
			negativeOrigins[0] / 2.0f, negativeOrigins[1] / 2.0f, negativeOrigins[2] / 2.0f, negativeOrigins[3] / 2.0f,
			negativeOrigins[4] / 2.0f, negativeOrigins[5] / 2.0f, negativeOrigins[6] / 2.0f, negativeOrigins[7] / 2.0f,
			negativeOrigins[8] / 2.0f, negativeOrigins[9] / 2.0f, negativeOrigins[10] / 2.0f, negativeOrigins[11] / 2.0f,
			negativeOrigins[12] / 2.0f, negativeOrigins[13] / 2.0f, negativeOrigins[14] / 2.0f, negativeOrigins[15] / 2.0f,
			negativeOrigins[16] / 2.0f, negativeOrigins[17] / 2.0f, negativeOrigins[18] / 2.0f, negativeOrigins[19] / 2.0f,
			negativeOrigins[20] / 2.0f, negativeOrigins[21] / 2.0f, negativeOrigins[22] / 2.0f, negativeOrigins[23] / 2.0f,
			negativeOrigins[24] / 2.0f, negativeOrigins[25] / 2.0f, negativeOrigins[26] / 2.0f, negativeOrigins[27] / 2.0f,
			negativeOrigins[28] / 2.0f, negativeOrigins[29] / 2.0f, negativeOrigins[30] / 2.0f
	};
}
