/*
 * Converts latitude and longitude in degrees to spherical-Mercator pixel coordinates at zoom
 * levels 0 to 30. The four tables are parallel and indexed by zoom, and project reads one entry
 * from each. Results go into a PointF that the caller supplies, so repeated calls allocate
 * nothing. A zoom outside 0 to 30 makes the array lookups throw ArrayIndexOutOfBoundsException.
 */
package com.dradatro.android.map;

import android.graphics.PointF;

/**
 * Mercator projection based on precomputed per-zoom tables.
 * Works only until Zoom 30
 */
public class MercatorProjection {

    /**
     * Entry z is 128 times 2^z, which is half the world width in pixels at that zoom. It is added
     * to both x and y, so latitude 0, longitude 0 lands at (pixelCount, pixelCount), for example
     * (128, 128) at zoom 0. The values are long because from zoom 24 on they exceed the int range.
     */
    private final static long[] pixelCounts = new long[]{
            128L, //0
            256L,
            512L,
            1024L,
            2048L,
            4096L,
            8192L,
            16384L,
            32768L,
            65536L,
            131072L,
            262144L,
            524288L,
            1048576L,
            2097152L, // 14
            4194304L,
            8388608L,
            16777216L,
            33554432L,
            67108864L,
            134217728L,
            268435456L,
            536870912L,
            1073741824L,
            2147483648L,
            4294967296L,
            8589934592L,
            17179869184L,
            34359738368L,
            68719476736L, // 29
            137438953472L
    };

    /**
     * Each entry is pixelCounts[z] / 180 (128 / 180 = 0.7111 at zoom 0). Longitude -180 therefore
     * maps to x = 0 and +180 maps to 2 × pixelCount.
     */
    private final static float[] pixelsPerDegree = new float[]{
            0.71111111111111116f,
            1.4222222222222223f,
            2.8444444444444446f,
            5.6888888888888891f,
            11.377777777777778f, // 4
            22.755555555555556f,
            45.511111111111113f,
            91.022222222222226f,
            182.04444444444445f,
            364.08888888888891f, // 9
            728.17777777777781f,
            1456.3555555555556f,
            2912.7111111111112f,
            5825.4222222222224f,
            11650.844444444445f, // 14
            23301.688888888889f,
            46603.377777777779f,
            93206.755555555559f,
            186413.51111111112f,
            372827.02222222224f,
            745654.04444444447f,
            1491308.0888888889f,
            2982616.1777777779f,
            5.9652325E6f,
            1.1930465E7f, // 24
            2.386093E7f,
            4.772186E7f,
            9.544372E7f,
            1.9088744E8f,
            3.8177488E8f, // 29
            7.6354976E8f //30
    };

    /**
     * Each entry is -pixelCounts[z] / π (-128 / π ≈ -40.74 at zoom 0). The sign is negative so
     * that y grows southward.
     */
    private final static float[] negativeScale = new float[]{
            -40.743664692062255f,
            -81.487329384124511f,
            -162.97465876824902f,
            -325.94931753649804f,
            -651.89863507299608f, // 4
            -1303.7972701459922f,
            -2607.5945402919843f,
            -5215.1890805839687f,
            -10430.378161167937f,
            -20860.756322335875f, // 9
            -41721.512644671749f,
            -83443.025289343497f,
            -166886.05057868699f,
            -333772.10115737399f,
            -667544.20231474797f, // 14
            -1335088.4046294959f,
            -2670176.8092589918f,
            -5340353.6185179836f,
            -10680707.237035967f,
            -21361414.474071934f,
            -42722828.948143869f,
            -85445657.896287737f,
            -1.70891315792575475E8f,
            -3.417826315851509E8f,
            -6.835652631703019E8f, // 24
            -1.3671305263406038E9f,
            -2.734261052681207840E9f,
            -5.468522E9f,
            -1.0937044E10f,
            -2.1874088E10f, // 29
            -4.3748176E10f //30
    };

    /**
     * This is -pixelCounts[z] / (2π), which combines the 1/2 of the Mercator formula with the
     * scale. It reads negativeScale, so it must stay declared after that table.
     */
    private static final float[] halfScale = new float[]{
            negativeScale[0] / 2.0f, //0
            negativeScale[1] / 2.0f,
            negativeScale[2] / 2.0f,
            negativeScale[3] / 2.0f,
            negativeScale[4] / 2.0f, // 4
            negativeScale[5] / 2.0f,
            negativeScale[6] / 2.0f,
            negativeScale[7] / 2.0f,
            negativeScale[8] / 2.0f,
            negativeScale[9] / 2.0f, // 9
            negativeScale[10] / 2.0f,
            negativeScale[11] / 2.0f,
            negativeScale[12] / 2.0f,
            negativeScale[13] / 2.0f,
            negativeScale[14] / 2.0f, // 14
            negativeScale[15] / 2.0f,
            negativeScale[16] / 2.0f,
            negativeScale[17] / 2.0f,
            negativeScale[18] / 2.0f,
            negativeScale[19] / 2.0f,
            negativeScale[20] / 2.0f,
            negativeScale[21] / 2.0f,
            negativeScale[22] / 2.0f,
            negativeScale[23] / 2.0f,
            negativeScale[24] / 2.0f, // 24
            negativeScale[25] / 2.0f,
            negativeScale[26] / 2.0f,
            negativeScale[27] / 2.0f,
            negativeScale[28] / 2.0f,
            negativeScale[29] / 2.0f, // 29
            negativeScale[30] / 2.0f //30
    };

    /**
     * The zoom is used directly as the table index. Only out.x and out.y are written.
     */
    public static void project(final float lat, final float lon, final int Zoom, PointF out) {
        long pixelCount = pixelCounts[Zoom];
        // 0.017453292 is π / 180, which converts degrees to radians.
        double sin = Math.sin(lat * 0.017453292f);
        // Clamping keeps (1 + sin) / (1 - sin) finite and positive. At a pole, sin = ±1 would give
        // a division by zero or the log of zero.
        if (sin < -0.9999) {
            sin = -0.99989998340606689;
        } else if (sin > 0.9999) {
            sin = 0.99989998340606689;
        }
        // Example at zoom 1, longitude 90: 256 + 1.4222 × 90 = 384.
        out.x = pixelCount + pixelsPerDegree[Zoom] * lon;
        // ln((1 + sin) / (1 - sin)) is 2·atanh(sin), the Mercator y term. At latitude 0 the log is
        // 0, so y = pixelCount. Northern latitudes make the log positive, and the negative
        // halfScale then moves y above pixelCount on screen.
        out.y = (float) ((double) pixelCount + (double) halfScale[Zoom] * Math.log((1.0 + sin) / (1.0 - sin)));
    }

}
