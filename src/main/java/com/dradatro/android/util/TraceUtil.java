/*
 * Converts a list of map coordinates to a compact binary blob and back. encodeGpsTrace writes a
 * 4-byte big-endian point count followed by one fixed 38-byte record per point.
 * decodeGpsTraceForMaps reads that same layout, so field order and widths in the two loops must
 * stay in step. Neither method throws: failures are logged under TAG and yield an empty array or
 * the points decoded so far.
 */
package com.dradatro.android.util;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.LinkedList;
import java.util.List;

public class TraceUtil {

    private static final String TAG = "TraceUtil";

    /**
     * Null or empty input gives an empty array rather than a header with count 0. Each point takes
     * 8+4+4+4+2+4+4+4+2+2 = 38 bytes, so two points encode to 4 + 76 = 80 bytes. Coordinates are
     * narrowed from double to float, losing precision.
     */
    public static byte[] encodeGpsTrace(final List<LatLng> _totalgpstrace) {
        byte[] result;

        if (_totalgpstrace != null && _totalgpstrace.size() != 0) {
            try {
                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                final DataOutputStream os = new DataOutputStream(bos);

                os.writeInt(_totalgpstrace.size());

                for (LatLng _data : _totalgpstrace) {
                    // only longitude and latitude are stored, all other fields of a record are written as zero
                    os.writeLong(0);
                    // Longitude is written before latitude, and the decoder depends on this order.
                    os.writeFloat((float) _data.longitude);
                    os.writeFloat((float) _data.latitude);
                    os.writeFloat((float) 0);
                    os.writeShort(0);
                    os.writeFloat((float) 0);
                    os.writeInt(0);
                    os.writeInt(0);
                    os.writeShort(0);
                    os.writeShort(0);
                }

                result = bos.toByteArray();
            } catch (Exception e) {
                Log.e(TAG, "Can't encode gps trace: ", e);
                // Any exception discards the partly written stream and returns an empty array.
                result = new byte[]{};
            }
        }
        else {
            result = new byte[]{};
        }

        return result;
    }

    /**
     * Null or empty input returns an empty, non-null list.
     */
    public static LinkedList<LatLng> decodeGpsTraceForMaps(final byte[] _traceinformation) {
        LinkedList<LatLng> _totalgpstrace = new LinkedList<LatLng>();
        if (_traceinformation != null && _traceinformation.length != 0) {
            try {
                final ByteArrayInputStream bis = new ByteArrayInputStream(_traceinformation);
                final DataInputStream is = new DataInputStream(bis);
                // The count is taken as given: a negative value reads no records, and a count
                // larger than the data makes a read fail partway.
                final int size = is.readInt();

                for (int _i = 0; _i < size; ++_i) {
                    // only longitude and latitude are used, the other fields of a record are skipped
                    is.readLong();
                    final float longitude = is.readFloat();
                    final float latitude = is.readFloat();
                    is.readFloat();
                    is.readShort();
                    is.readFloat();
                    is.readInt();
                    is.readInt();
                    is.readShort();
                    is.readShort();
                    // LatLng takes latitude first, so the two floats are swapped back relative to
                    // the stored order.
                    _totalgpstrace.add(new LatLng(latitude, longitude));
                }
            } catch (Exception ex) {
                Log.e(TAG, "Can't decode gps trace: ", ex);
            }
        }

        return _totalgpstrace;
    }

}
