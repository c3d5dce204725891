/*
 * Static helpers for a sports-tracking app: they pack recorded traces (GPS, heart rate, cadence,
 * altitude, speed, route points) into compact big-endian byte arrays and read them back, convert
 * between point types, build the legend events that color a map track, and gate the Earth-view and
 * upgrade flows. Every encoder writes a 4-byte point count followed by fixed-width records, and
 * its decoder must read the same fields in the same order and widths, so the two sides of a pair
 * always change together. Encoders and decoders catch every exception, log it and return what they
 * built so far: an empty array, or a list holding the points decoded before the failure. Many
 * methods read shared settings through the DradatroViewModel or ViewModel singletons and
 * ApplicationStatus, so those must be set up before these helpers run.
 */
package com.dradatro.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.widget.TextView;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.GoProActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.data.SportType;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.common.viewmodel.VoiceFeedbackLanguageInfo;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutInterval;
import com.dradatro.android.data.WorkoutType.SubType;
import com.dradatro.android.data.WorkoutType.Type;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.events.ui.MapTrackColorChangedEvent;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.routes.RouteGpsData;
import com.dradatro.android.sensor.Sensor.SensorQuality;
import com.dradatro.android.sensor.Sensor.SensorQuality.SourceQuality;
import com.dradatro.android.sensor.Sensor.SourceType;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;
import com.dradatro.android.viewmodel.HistoryViewModel.SessionDetailViewModel;
import com.dradatro.android.viewmodel.RouteViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.converter.DISTANCEFORMAT;
import com.dradatro.android.viewmodel.converter.ELEVATIONFORMAT;
import com.dradatro.android.viewmodel.converter.HRFORMAT;
import com.dradatro.android.viewmodel.converter.PACEFORMAT;
import com.dradatro.android.viewmodel.converter.PERCENTFORMAT;
import com.dradatro.android.viewmodel.converter.SPEEDFORMATWITHUNIT;
import com.dradatro.android.viewmodel.converter.TIMEFORMAT;
import com.dradatro.android.webservice.callbacks.ProgressListener;

import minezo.binding.collections.ArrayListObservable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Every member is static; the class inherits CommonUtils, whose wrapInHtml is reached through
 * toHtmlDocument at the end.
 */
public class DradatroUtils extends CommonUtils {
	/**
	 * Use this to make the GoProActivity popup appear.
	 * 
	 * @param activity
	 *            The calling activity
	 * @param context
	 *            The text describing why the activity appears.
	 */
	public static void startGoProActivity(Activity activity, String context) {
		Intent startGoProPopupIntent = new Intent(activity, GoProActivity.class);
		// The text given as context travels as a string extra under GoProActivity.originExtra;
		// startEarthView passes "earth_view" here.
		startGoProPopupIntent.putExtra(GoProActivity.originExtra, context);
		activity.startActivity(startGoProPopupIntent);
	}
	

	// Always rounds to two decimals; the int arguments are not used.
	public static double roundToTwoDecimals(double d, int scale, int roundingMode) {
		// new BigDecimal(double) keeps the exact binary value, so half-even only applies to
		// doubles that are exact: 0.125 gives 0.12, while 2.675 is stored slightly below and gives
		// 2.67.
		BigDecimal bigd = new BigDecimal(d);
		return bigd.setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}

	/**
	 * Convert a DP value to a rounded length in pixels.
	 * 
	 * @param context
	 *            The context.
	 * @param dp
	 *            The value in DP that should be converted.
	 * @return The length in pixels.
	 */
	public static int dpToPx(Context context, float dp) {
		// density is the display scale factor; at 1.5, 10 dp gives 15 px, and 3 dp gives 4.5,
		// which Math.round turns into 5.
		final float scale = context.getResources().getDisplayMetrics().density;
		return Math.round(dp * scale);
	}

	/**
	 * This method encodes the passed gps trace data to a compact byte array. It
	 * is optimized for 'fast' serialization/deserialization.
	 * 
	 * @param gpsTrace
	 *            The gps data.
	 * @return A byte array representation of the passed gps data.
	 */
	public static byte[] encodeGpsTrace(final List<SessionGpsData> gpsTrace) {
		// Null or empty input returns a zero-length array with no count header, which
		// decodeGpsTrace reads back as an empty list.
		byte[] result = new byte[0];
		if ((gpsTrace == null) || (gpsTrace.size() == 0)) {
			return result;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// Layout per point, 38 bytes after the 4-byte count: timestamp long; longitude,
			// latitude and altitude floats; accuracy short; speed float; run time int; distance
			// int; elevation gain and loss shorts.
			dos.writeInt(gpsTrace.size());
			for (SessionGpsData gpsData : gpsTrace) {
				// Only the system timestamp is written; the location timestamp is not stored, so a
				// decoded point gets one value for both.
				dos.writeLong(gpsData.getSystemTimestamp());

				dos.writeFloat(gpsData.getLongitude());
				dos.writeFloat(gpsData.getLatitude());
				dos.writeFloat(gpsData.getAltitude());

				// Narrowing casts keep only the low bits: accuracy and elevation values outside
				// the short range wrap, and the int cast drops the fraction of the distance, so
				// 1234.9 is stored as 1234.
				dos.writeShort((short)gpsData.getAccuracy());
				dos.writeFloat(gpsData.getSpeed());

				dos.writeInt(gpsData.getRunTime());
				dos.writeInt((int)gpsData.getDistance());
				dos.writeShort((short)gpsData.getElevationGain());
				dos.writeShort((short)gpsData.getElevationLoss());
			}
			// Reached only if every write succeeded; an exception leaves result as the empty
			// array, never a partial buffer.
			result = bos.toByteArray();
		} catch (Exception e) {
			Log.error("dradatro", "Can't encode gps trace: ", e);
		}
		return result;
	}

	/**
	 * This method codes the passed gps data to a compact string representation.
	 * 
	 * @param gpsTrace
	 *            The gps data.
	 * @return A string representation of the passed gps data.
	 */
	public static String gpsTraceToString(final List<SessionGpsData> gpsTrace) {
		// A failed or empty encode hands a zero-length array to StringUtil.bytesToString, so the
		// string is only as complete as the bytes.
		byte[] raw = encodeGpsTrace(gpsTrace);
		return StringUtil.bytesToString(raw);
	}

	/**
	 * This method decodes the passed encoded gps trace data.
	 * 
	 * @param data
	 *            The compact byte array.
	 * @return A List of all encoded gps trace data points.
	 */
	
	public static List<SessionGpsData> decodeGpsTrace(byte[] data) {
		// A Vector is returned even when nothing decodes, so callers never receive null.
		List<SessionGpsData> res = new Vector<SessionGpsData>();
		if ((data == null) || (data.length == 0)) {
			return res;
		}
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);

			// The count comes from the data itself; if fewer records follow, a read throws
			// EOFException, which is caught, leaving the points already added. Example: count 3
			// with 80 bytes after the header gives two full 38-byte records, then EOF on the
			// third, so the list has 2 points.
			int size = dis.readInt();

			for (int i = 0; i < size; i++) {
				long locationTimestamp = dis.readLong();
				// Both timestamps take the single stored long, matching what encodeGpsTrace wrote.
				long systemTimestamp = locationTimestamp;

				float longitude = dis.readFloat();
				float latitude = dis.readFloat();
				float altitude = dis.readFloat();

				// Every read here follows the encoder's order and width; swapping or resizing any
				// one would shift all later fields of this and every following point.
				short accuracy = dis.readShort();
				float speed = dis.readFloat();

				int runTime = dis.readInt();
				int distance = dis.readInt();
				short elevationGain = dis.readShort();
				short elevationLoss = dis.readShort();

				// The system timestamp is passed before the location timestamp, then the remaining
				// fields in stored order.
				SessionGpsData gpsData = new SessionGpsData(systemTimestamp,
						locationTimestamp, longitude, latitude, altitude,
						accuracy, speed, runTime, distance, elevationGain,
						elevationLoss);

				res.add(gpsData);
			}
		} catch (Exception e) {
			Log.error("dradatro", "Can't decode gps trace: ", e);
		}
		return res;
	}

	/**
	 * Encodes the passed heart rate trace to a compact byte representation.
	 * 
	 * @param heartRateTrace
	 *            The heart rate trace data.
	 * @return A compact encoded byte array representation of the passed heart
	 *         rate trace data points.
	 */
	public static byte[] encodeHeartRateTrace(
			final List<HeartRateDataNew> heartRateTrace) {
		byte[] result = new byte[0];
		if ((heartRateTrace == null) || (heartRateTrace.size() == 0)) {
			return result;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			// Layout per point, 18 bytes after the count: timestamp long, heart rate as one byte,
			// a zero byte, duration int, distance int.
			dos.writeInt(heartRateTrace.size());

			for (HeartRateDataNew hrData : heartRateTrace) {
				dos.writeLong(hrData.getTimestamp());
				// The byte cast keeps the low 8 bits: 200 bpm is written as -56 and
				// decodeHeartRateTrace masks it back to 200 with & 0xFF, so values 0 to 255
				// round-trip.
				dos.writeByte((byte)hrData.getHeartRate());
				dos.writeByte((byte)0);
				dos.writeInt(hrData.getDuration());
				// The int cast drops any fraction of the distance.
				dos.writeInt((int)hrData.getDistance());
			}

			result = bos.toByteArray();
		} catch (Exception e) {
			Log.error("dradatro", "Can't encode heart rate trace: ", e);
		}
		return result;
	}

	/**
	 * This method codes the passed heart rate data to a compact string
	 * representation.
	 * 
	 * @param heartRateTrace
	 *            The heart rate data.
	 * @return A string representation of the passed heart rate data.
	 */
	public static String heartRateTraceToString(
			final List<HeartRateDataNew> heartRateTrace) {
		byte[] raw = encodeHeartRateTrace(heartRateTrace);
		return StringUtil.bytesToString(raw);
	}

	/**
	 * This method decodes the passed encoded heart rate trace data.
	 * 
	 * @param data
	 *            The compact byte array.
	 * @return A List of all encoded heart rate trace data points.
	 */
	public static List<HeartRateDataNew> decodeHeartRateTrace(final byte[] data) {
		List<HeartRateDataNew> res = new Vector<HeartRateDataNew>();

		if ((data == null) || (data.length == 0)) {
			return res;
		}

		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);

			int size = dis.readInt();

			// A truncated array ends the loop through the caught EOFException, so the result holds
			// only the complete records read before it.
			for (int i = 0; i < size; i++) {
				HeartRateDataNew hrData = new HeartRateDataNew();
				hrData.setTimestamp(dis.readLong());
				// Masking turns the signed byte back into 0..255; without it, rates above 127
				// would come back negative.
				hrData.setHeartRate(dis.readByte() & 0xFF);
				// Skips the zero byte the encoder wrote; dropping this read would misalign every
				// later field.
				dis.readByte();
				hrData.setDuration(dis.readInt());
				hrData.setDistance(dis.readInt());

				res.add(hrData);
			}
		} catch (Exception e) {
			Log.error("dradatro", "Can't decode heart rate trace: ", e);
		}
		return res;
	}

	/**
	 * Encodes the passed cadence trace to a compact byte array.
	 */
	public static byte[] encodeCadenceTrace(final List<BikeDataNew> cadenceTrace) {
		byte[] result = new byte[0];
		if ((cadenceTrace == null) || (cadenceTrace.size() == 0)) {
			return result;
		}

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			// Layout per point, 22 bytes after the count: timestamp long, cadence byte,
			// revolutions int, a zero byte, duration int, distance int; unlike the heart-rate
			// layout, the zero byte follows revolutions rather than the one-byte value.
			dos.writeInt(cadenceTrace.size());

			for (BikeDataNew cadenceData : cadenceTrace) {
				dos.writeLong(cadenceData.getTimestamp());
				// Cadence keeps only its low 8 bits, so values above 255 wrap.
				dos.writeByte((byte)cadenceData.getCadence());
				dos.writeInt(cadenceData.getRevolutions());
				dos.writeByte((byte)0);
				dos.writeInt(cadenceData.getDuration());
				dos.writeInt((int)cadenceData.getDistance());
			}

			result = bos.toByteArray();
		} catch (Exception e) {
			Log.error("dradatro", "Can't encode cadence trace: ", e);
		}
		return result;
	}

	/**
	 * Decodes the passed encoded cadence trace data.
	 */
	public static List<BikeDataNew> decodeCadenceTrace(final byte[] raw) {
		List<BikeDataNew> res = new Vector<BikeDataNew>();

		if ((raw == null) || (raw.length == 0)) {
			return res;
		}

		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(raw);
			DataInputStream dis = new DataInputStream(bis);

			int size = dis.readInt();

			for (int i = 0; i < size; i++) {
				BikeDataNew cadenceData = new BikeDataNew();
				cadenceData.setTimestamp(dis.readLong());
				// Cadence gets the same 0xFF mask as heart rate, so a stored -1 reads as 255.
				cadenceData.setCadence(dis.readByte() & 0xFF);
				cadenceData.setRevolutions(dis.readInt());
				// Discards the zero byte at the position the encoder wrote it, between revolutions
				// and duration.
				dis.readByte();
				cadenceData.setDuration(dis.readInt());
				cadenceData.setDistance(dis.readInt());

				res.add(cadenceData);
			}
		} catch (Exception e) {
			Log.error("dradatro", "Can't decode cadence trace: ", e);
		}

		return res;
	}

	/**
	 * This method codes the passed altitude data to a compact string
	 * representation.
	 * 
	 * @param data
	 *            The altitude data.
	 * @return A string representation of the passed altitude data.
	 */
	public static String altitudeTraceToString(final List<AltitudeData> data) {
		byte[] raw = encodeAltitudeTrace(data);
		return StringUtil.bytesToString(raw);
	}

	/**
	 * This method encodes the passed altitude trace data to a compact byte
	 * array. It is optimized for 'fast' serialization/deserialization.
	 * 
	 * @param altitudeTrace
	 *            The altitude data.
	 * @return A byte array representation of the passed altitude data.
	 */
	public static byte[] encodeAltitudeTrace(
			final List<AltitudeData> altitudeTrace) {
		byte[] result = new byte[0];
		if ((altitudeTrace == null) || (altitudeTrace.size() == 0)) {
			return result;
		}

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			// Layout per point, 25 bytes after the count: timestamp long, altitude int, source
			// type code byte, duration int, distance int, elevation gain and loss shorts.
			dos.writeInt(altitudeTrace.size());

			for (AltitudeData altitudeData : altitudeTrace) {
				dos.writeLong(altitudeData.getTimestamp());
				// Altitude is truncated toward zero, so 512.8 is stored as 512.
				dos.writeInt((int)altitudeData.getAltitude());
				// Only the low 8 bits of the source type code are written.
				dos.writeByte((byte)altitudeData.getSourceType().getCode());
				dos.writeInt(altitudeData.getDuration());
				dos.writeInt((int)altitudeData.getDistance());
				dos.writeShort((short)altitudeData.getElevationGain());
				dos.writeShort((short)altitudeData.getElevationLoss());
			}
			result = bos.toByteArray();
		} catch (Exception e) {
			Log.error("dradatro", "Can't encode altitude trace ", e);
		}

		return result;
	}

	/**
	 * This method decodes the passed encoded altitude trace data.
	 * 
	 * @param data
	 *            The compact byte array.
	 * @return A List of all encoded altitude trace data points.
	 */
	public static List<AltitudeData> decodeAltitudeTrace(final byte[] data) {
		List<AltitudeData> res = new Vector<AltitudeData>();

		if ((data == null) || (data.length == 0)) {
			return res;
		}

		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);

			int size = dis.readInt();

			for (int i = 0; i < size; i++) {
				AltitudeData altitudeData = new AltitudeData();
				altitudeData.setTimestamp(dis.readLong());
				altitudeData.setAltitude(dis.readInt());
				// The byte is sign-extended when widened to short, so codes 0..127 read back
				// unchanged.
				altitudeData.setSourceType((short)dis.readByte());
				altitudeData.setDuration(dis.readInt());
				altitudeData.setDistance(dis.readInt());
				altitudeData.setElevationGain(dis.readShort());
				altitudeData.setElevationLoss(dis.readShort());

				res.add(altitudeData);
			}
		} catch (Exception e) {
			Log.error("dradatro", "Can't decode altitude trace: ", e);
		}

		return res;
	}

	/**
	 * This method codes the passed speed data to a compact string
	 * representation.
	 * 
	 * @param speedTrace
	 *            The speed data.
	 * 
	 * @return A string representation of the passed speed data.
	 */
	public static String speedTraceToString(final List<SpeedData> speedTrace, Type sessionType, SubType subType) {
		byte[] raw = encodeSpeedTrace(speedTrace, sessionType, subType);
		return StringUtil.bytesToString(raw);
	}

	/**
	 * This method encodes the passed speed trace data to a compact byte array.
	 * It is optimized for 'fast' serialization/deserialization.
	 * 
	 * @param speedTrace
	 *            The speed data.
	 * 
	 * @return A byte array representation of the passed speed data.
	 */
	public static byte[] encodeSpeedTrace(final List<SpeedData> speedTrace, Type sessionType, SubType subType) {
		byte[] result = new byte[0];
		if ((speedTrace == null) || (speedTrace.size() == 0)) {
			return result;
		}

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			// Layout per point, 22 bytes after the count: timestamp long, speed float, source type
			// code byte, a zero byte, duration int, distance int.
			dos.writeInt(speedTrace.size());

			for (SpeedData speedData : speedTrace) {
				dos.writeLong(speedData.getTimestamp());
				dos.writeFloat(speedData.getSpeed());
				
				// The stored source type is chosen rather than copied: CADENCE is kept, an Indoor
				// session with the subtype tested here becomes SPEED_SENSOR, and any other point
				// is written as SPEED_GPS.
				SourceType sourceType;
				if (speedData.getSourceType() == SourceType.CADENCE) {
					sourceType = SourceType.CADENCE;
				} else if (sessionType == Type.Indoor && subType != null && subType == SubType.LifeFitness) {
					sourceType = SourceType.SPEED_SENSOR;
				} else {
					sourceType = SourceType.SPEED_GPS;
				}
				dos.writeByte((byte)sourceType.getCode());
				
				dos.writeByte((byte)0);
				dos.writeInt(speedData.getDuration());
				dos.writeInt((int)speedData.getDistance());
			}
			result = bos.toByteArray();
		} catch (Exception e) {
			Log.error("dradatro", "Can't encode altitude trace ", e);
		}

		return result;
	}

	/**
	 * This method decodes the passed encoded speed trace data.
	 * 
	 * @param data
	 *            The compact byte array.
	 * 
	 * @return A List of all encoded speed trace data points.
	 */
	public static List<SpeedData> decodeSpeedTrace(final byte[] data) {
		List<SpeedData> res = new Vector<SpeedData>();

		if ((data == null) || (data.length == 0)) {
			return res;
		}

		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);

			int size = dis.readInt();

			for (int i = 0; i < size; i++) {
				SpeedData speedData = new SpeedData();
				speedData.setTimestamp(dis.readLong());
				speedData.setSpeed(dis.readFloat());
				// Both bytes, the source type code and the zero byte, are read and discarded, so
				// decoded points get no source type from the data.
				dis.readByte();
				dis.readByte();
				speedData.setDuration(dis.readInt());
				speedData.setDistance(dis.readInt());

				res.add(speedData);
			}
		} catch (Exception e) {
			Log.error("dradatro", "Can't decode altitude trace: ", e);
		}

		return res;
	}

	/**
	 * Up to 30 is EXCELLENT, above 30 up to 100 is MODERATE, larger is INVALID: 30.0 is EXCELLENT
	 * and 30.1 MODERATE. Null is INVALID, and NaN also ends up INVALID because every comparison
	 * with it is false.
	 */
	public static SourceQuality getSourceQuality(Float horAccuracy) {
		if (horAccuracy == null) {
			return SensorQuality.SourceQuality.INVALID;
		} else {
			if (horAccuracy <= 30.0f) {
				return SensorQuality.SourceQuality.EXCELLENT;
			} else if ((horAccuracy > 30.0f) && (horAccuracy <= 100.0f)) {
				return SensorQuality.SourceQuality.MODERATE;
			} else {
				return SensorQuality.SourceQuality.INVALID;
			}
		}
	}

	/**
	 * Converts a {@link GpsCoordinate} to a {@link DradatroGeoPoint}.
	 * 
	 * @param gpsCoordinate
	 *            The gps coordinate.
	 * @return The same point as a {@link DradatroGeoPoint}.
	 */
	public static DradatroGeoPoint toGeoPoint(GpsCoordinate gpsCoordinate) {
		// Degrees are scaled to integer millionths and the cast truncates toward zero: 10.5
		// becomes 10500000 and -1.25 becomes -1250000, with any fraction of a millionth dropped.
		return new DradatroGeoPoint((int)(gpsCoordinate.getLatitude() * 1E6), (int)(gpsCoordinate
				.getLongitude() * 1E6));
	}

	/**
	 * Moves the stored database when the storage version changes; nothing happens when the
	 * versions match, the context is null or either directory cannot be resolved.
	 */
	public static void migrateDatabase(int oldVersion, int newVersion,
			Context context, ProgressListener progressListener) {
		if (oldVersion == newVersion) {
			return;
		}

		if (context == null) {
			return;
		}

		String oldPath = getDatabaseDirectory(oldVersion, context);
		String newPath = getDatabaseDirectory(newVersion, context);

		if ((oldPath == null) || (newPath == null)) {
			return;
		}

		// Only the source gets the "db" name appended: the move goes from the db entry inside the
		// old directory to the new directory path itself.
		oldPath += File.separator + "db";

		FileUtil.moveFile(oldPath, newPath, progressListener);
	}

	/**
	 * Returns the database directory for the given storage version, or null
	 * if it is not available. Version 2 lives on external storage.
	 */
	private static final String getDatabaseDirectory(int version, Context context) {
		// Version 2 resolves to the app data path, creating the folder when it does not exist yet,
		// and gives null when storage is not writable or no data path exists.
		if (version == 2) {
			if (!FileUtil.isExternalStorageWritable()) {
				return null;
			}

			String dataPath = FileUtil.getDataPath(context);

			if (dataPath == null) {
				return null;
			}

			File d = new File(dataPath);

			if (!d.exists()) {
				FileUtil.createDirectory(dataPath);
			}

			return dataPath;
		} else {
			// Any version other than 2 resolves to the folder that holds the platform database
			// file named "db".
			return context.getDatabasePath("db").getParent().toString();
		}
	}

	/**
	 * Picks evenly spaced items, then appends the last item. Example: 10 items and numElements 3
	 * give offset 3, indices 0, 3 and 6, then index 9 is added, so four items return.
	 */
	public static <T> List<T> sampleList(List<T> list, int numElements) {
		if (list == null) {
			return null;
		}

		if (list.size() == 0) {
			return list;
		}

		// Lists shorter than numElements come back as the same instance, not a copy; when the size
		// equals numElements the offset is 1 and every item is taken.
		if (!(list.size() >= numElements)) {
			return list;
		}

		List<T> result = new LinkedList<T>();

		// numElements must be positive here, since the offset divides by it.
		int offset = list.size() / numElements;

		for (int i = 0; (i < list.size()) && (result.size() < numElements); i += offset) {
			result.add(list.get(i));
		}

		T last = getLastElement(list);
		// contains uses equals, so if an earlier sampled item equals the last one, the last is not
		// added again.
		if (!(result.contains(last))) {
			result.add(last);
		}

		return result;
	}

	/**
	 * A null or empty list gives null, which callers cannot tell apart from a list whose last
	 * element is null.
	 */
	public static <T> T getLastElement(List<T> list) {
		if ((list == null) || (list.isEmpty())) {
			return null;
		} else {
			return list.get(list.size() - 1);
		}
	}

	/**
	 * Null or empty collections and a null observable are ignored, so addAll runs only when there
	 * is something to add and somewhere to add it.
	 */
	public static <T> void addAllToObservable(Collection<T> collection,
			ArrayListObservable<T> observable) {
		if ((collection == null) || (collection.isEmpty())) {
			return;
		}

		if (observable == null) {
			return;
		}

		observable.addAll(collection);
	}

	/**
	 * Builds a platform Location with provider "gps"; its time is the system timestamp, not the
	 * location timestamp.
	 */
	public static Location toLocation(SessionGpsData data) {
		if (data == null) {
			return null;
		}

		Location location = new Location("gps");
		location.setAccuracy(data.getAccuracy());
		location.setAltitude(data.getAltitude());
		location.setLatitude(data.getLatitude());
		location.setLongitude(data.getLongitude());
		location.setSpeed(data.getSpeed());
		location.setTime(data.getSystemTimestamp());
		return location;
	}

	/**
	 * Route points carry no accuracy, speed or time, so those are set to zero.
	 */
	public static Location routePointToLocation(RouteGpsData data) {
		if (data == null) {
			return null;
		}

		Location location = new Location("gps");
		location.setAccuracy(0);
		location.setAltitude(data.getAltitude());
		location.setLatitude(data.getLatitude());
		location.setLongitude(data.getLongitude());
		location.setSpeed(0);
		location.setTime(0);
		return location;
	}

	/**
	 * One AltitudeData per GPS point, tagged ALTITUDE_GPS; the altitude is truncated to whole
	 * units and altitudeDelta is always 0, since no neighboring points are compared.
	 */
	public static List<AltitudeData> toAltitudeData(List<SessionGpsData> rawGpsData) {
		List<AltitudeData> l = new LinkedList<AltitudeData>();

		if ((rawGpsData == null) || rawGpsData.isEmpty()) {
			return l;
		}

		for (SessionGpsData data : rawGpsData) {
			AltitudeData ad = new AltitudeData();
			ad.setAltitude((int)data.getAltitude());
			ad.setElevationGain(data.getElevationGain());
			ad.setElevationLoss(data.getElevationLoss());
			ad.setDuration(data.getRunTime());
			ad.setAltitudeDelta(0.0f);
			ad.setTimestamp(data.getSystemTimestamp());
			ad.setDistance(data.getDistance());
			ad.setSensorTimestamp(data.getLocationTimestamp());
			ad.setSourceType(SourceType.ALTITUDE_GPS);

			l.add(ad);
		}

		return l;
	}

	/**
	 * One SpeedData per GPS point, tagged SPEED_GPS, keeping both the system and the location
	 * timestamp; the distance is truncated to int.
	 */
	public static List<SpeedData> toSpeedData(List<SessionGpsData> rawGpsData) {
		List<SpeedData> l = new LinkedList<SpeedData>();

		if ((rawGpsData == null) || rawGpsData.isEmpty()) {
			return l;
		}

		for (SessionGpsData data : rawGpsData) {
			SpeedData sd = new SpeedData();
			sd.setSpeed(data.getSpeed());
			sd.setDuration(data.getRunTime());
			sd.setTimestamp(data.getSystemTimestamp());
			sd.setDistance((int)data.getDistance());
			sd.setSensorTimestamp(data.getLocationTimestamp());
			sd.setSourceType(SourceType.SPEED_GPS);

			l.add(sd);
		}

		return l;
	}

	/**
	 * 100 °C gives 212 °F and -40 gives -40; fahrenheitToCelsius is the inverse, up to float
	 * rounding.
	 */
	public static float celsiusToFahrenheit(float celsius) {
		return (9.0f / 5.0f * celsius + 32.0f);
	}

	public static float fahrenheitToCelsius(float fahrenheit) {
		return ((fahrenheit - 32.0f) * 5.0f / 9.0f);
	}

	/**
	 * Builds the notification for a running session; tapping it reopens startActivityClass, and
	 * the session title comes from the project configuration.
	 */
	public static Notification createSessionNotification(Context context, Class<?> startActivityClass, boolean sessionPaused) {
		String sessionTitle = ((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).getSessionTitle(context) ;

		String tickerText = context.getString(R.string.notification_session_started_ticker_text);

		String message;
		if (sessionPaused) {
			message = context.getString(R.string.notification_session_started_text);
		} else {
			message = context.getString(R.string.notification_session_started_text);
		}

		Intent notificationIntent = new Intent(context, startActivityClass);
		// CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity to the front and
		// delivers the intent to it, rather than stacking a new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 1 identifies this PendingIntent; a later call with an equal intent and the
		// same code refers to the same PendingIntent.
		PendingIntent pi = PendingIntent.getActivity(context, 1, notificationIntent, 64);

		NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);

		notifyBuilder.setSmallIcon(R.drawable.ic_stat_notification);

		notifyBuilder.setContentTitle(sessionTitle);
		notifyBuilder.setContentText(message);
		notifyBuilder.setContentIntent(pi);
		// The time shown is the moment the notification is built, not the session start.
		notifyBuilder.setWhen(System.currentTimeMillis());

		return notifyBuilder.build();

	}

	/**
	 * Null or unavailable language info gives false; otherwise the language counts if it is built
	 * in or its voice folder has content.
	 */
	public static boolean isVoiceFeedbackAvailable(VoiceFeedbackLanguageInfo vflinfo) {
		if (vflinfo == null) {
			return false;
		}

		if (!vflinfo.isAvailable.get()) {
			return false;
		}

		// The folder is <app folder>/voices/<normalized system name>, e.g. voices/en_us for
		// "en-US"; it is checked even when the language is built in.
		String voiceFolder = FileUtil.getDradatroFolderPath() + File.separator + "voices" + File.separator;
		voiceFolder += normalizeLocale(vflinfo.getSystemName());

		boolean hasVoices = FileUtil.isNonEmptyDirectory(voiceFolder, true);
		
		return vflinfo.isBuiltIn.get() || hasVoices;
	}
	
	/**
	 * The folder name of a language's voices: its system name (e.g. "de-AT") in lower case with
	 * "_" between language and country ("de_at").
	 */
	public static String normalizeLocale(String systemName) {
		if (systemName == null) {
			return "";
		}
		return systemName.trim().replace('-', '_').toLowerCase(java.util.Locale.US);
	}

	/**
	 * A null manager counts as no network, and a connection still being set up counts as
	 * available.
	 */
	public static boolean isNetworkAvailable(ConnectivityManager mgr) {
		NetworkInfo net = mgr == null ? null : mgr.getActiveNetworkInfo();
		return ((net != null) && net.isConnectedOrConnecting());
	}

	public static <T> boolean contains(T[] values, T value) {
		// Delegates to the common ArrayUtils.contains.
		return com.dradatro.android.common.util.ArrayUtils.contains(values, value);
	}

	/** The static map is an image fetched from the web, so it is hidden while no network is up. */
	public static boolean shouldHideStaticMap(Context context) {
		return !isNetworkAvailable2(context);
	}

	/**
	 * Unlike isNetworkAvailable, this looks up the manager itself and uses it without a null
	 * check.
	 */
	public static boolean isNetworkAvailable2(Context context) {
		ConnectivityManager mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo net = mgr.getActiveNetworkInfo();
		return ((net != null) && net.isConnectedOrConnecting());
	}
	
	/**
	 * Turns weights into whole percentages that add up to 100, using the largest-remainder method.
	 * For example, {1,1,1} gives 33.33 each, truncated to 33, for a sum of 99. The one missing
	 * point goes to the first index, because ties keep the earliest entry (the comparison is
	 * strict). The result is {34,33,33}. Weights that sum to 0 give all zeros.
	 */
	public static int[] toPercentages(float[] values) { 
		// values must be non-null; an empty array gives an empty result.
		int count = values.length; 
		int[] result = new int[count]; 
		float[] remainders = new float[count]; 
		
		float total = 0.0f; 
		for (int i = 0; i < count; i++) { 
			total += values[i]; 
		} 
		
		if (total == 0) {
			return result;
		}
		
		int sum = 0;
		for (int i = 0; i < count; i++) { 
			// Each share is truncated: weights {2,1} give 66.67 and 33.33, stored as 66 and 33
			// with remainders 0.67 and 0.33.
			float pct = values[i] / total * 100.0f; 
			result[i] = (int) pct; 
			remainders[i] = pct - result[i]; 
			sum += result[i]; 
		} 
		
		// distribute the points lost by truncation to the largest remainders
		int diff = 100 - sum; 
		boolean[] flags = new boolean[count]; 
		// flags keep any index from getting more than one extra point, and maxval starts at -1 so
		// a zero remainder can still be picked.
		for (int i = 0; i < diff; i++) { 
			float maxval = -1; 
			int idx = 0; 
			
			for (int j = 0; j < count; j++) { 
				if (flags[j]) continue; 
				
				if (remainders[j] > maxval) { 
					maxval = remainders[j]; 
					idx = j; 
				} 
				
			} 
			result[idx]++; 
			flags[idx] = true; 
		} 
		
		return result; 
	}

	/**
	 * Asks the package manager for activities that open the KML MIME type, then looks for the
	 * expected viewer package among them, so a viewer installed without that handler is not found.
	 */
	public static boolean isGoogleEarthInstalled(Context context) {
		Intent searchIntent = new Intent().setType("application/vnd.google-earth.kml+xml");
		PackageManager pkgmgr = context.getPackageManager();
		List<ResolveInfo> ris = pkgmgr.queryIntentActivities(searchIntent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : ris) {
			if ((ri.activityInfo != null) && (ri.activityInfo.packageName != null)
					&& ri.activityInfo.packageName.equals("com.google.earth")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the session can be shown in Google Earth: it is installed, or an app store can
	 * install it.
	 */
	public static boolean isEarthViewSupported(Context context) {
		if (isGoogleEarthInstalled(context)) {
			return true;
		}
		Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.earth"));
		return !context.getPackageManager().queryIntentActivities(storeIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/**
	 * If the viewer is not installed only a dialog appears; otherwise free users with two or more
	 * recorded launches see an upgrade dialog first, while pro users and free users below that
	 * count start SessionEarthViewTask directly. The launch is tracked on every path with whether
	 * the viewer was installed.
	 */
	public static void startEarthView(final FragmentActivity context, final long sessionId) {
		boolean has = isGoogleEarthInstalled(context);

		if (!has) {
			Dialog dialog = DradatroDialogs.createEarthNotInstalledDialog(context);
			dialog.show();
		} else {
			DradatroConfiguration pc = (DradatroConfiguration) ApplicationStatus.getInstance()
					.getProjectConfiguration();
			
			// The launch count is only read here; this method never increments it.
			int earthViewLaunches = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().earthViewLaunches.get();
			boolean showGoProDialog = (pc.isProVersion() == false) && (earthViewLaunches >= 2);

			// Built on every installed path, with the unit word chosen by the metric setting, and
			// handed to the task even when no dialog shows it.
			final String earthTrialExpiredMessage = context.getString(R.string.earth_view_trial_expired_dialog,
					context.getString(DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric() ? R.string.kilometers : R.string.miles))
					+ "\n"
					+ "    \u2022 " + context.getString(R.string.earth_view_trial_expired_dialog_unlimit_access) + "\n"
					+ "    \u2022 " + context.getString(R.string.earth_view_trial_expired_dialog_speed_level) + "\n"
					+ "    \u2022 " + context.getString(R.string.earth_view_trial_expired_dialog_zoom_level) ;
			
			if (showGoProDialog == true) {
				Dialog goProDialog = DradatroDialogs.createTwoButtonDialog(context, R.string.dradatro_earth_view, R.string.go_pro, R.string.go_pro,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DradatroUtils.startGoProActivity(context, "earth_view");
							}
						}, R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Choosing OK still opens the view, passing true as the task's
								// third argument.
								new SessionEarthViewTask(context, sessionId, true, earthTrialExpiredMessage).execute(sessionId);
							}
						});
				
				// The body text is set after the dialog is created, so its layout must contain
				// popup_default_alert_body; a missing view makes this line throw.
				TextView bodyTextView = (TextView)goProDialog.findViewById(R.id.popup_default_alert_body);
				bodyTextView.setText(earthTrialExpiredMessage);
				bodyTextView.setLineSpacing(0f, 1.15f);
				
				goProDialog.show();
			} else {
				new SessionEarthViewTask(context, sessionId, false, earthTrialExpiredMessage).execute(sessionId);
			}
		}
		DradatroTrackingHelper.getInstance().trackEarthViewLaunch(has);
	}

	/**
	 * Earth view is refused for three listed market values; elsewhere it needs a screen density of
	 * at least 213 dpi or the viewer already installed.
	 */
	public static boolean canUseEarthView(Context context) {
		boolean approved = true;
		if (ApplicationStatus.getInstance().getMarket().equals("BLACKBERRY")
				|| ApplicationStatus.getInstance().getMarket().equals("AMAZON")
				|| ApplicationStatus.getInstance().getMarket().equals("SAMSUNG")) {
			approved = false;
		}
		if (approved && (hasDensityAtLeast(context, 213) || isGoogleEarthInstalled(context))) {
			// approved stays true
		} else {
			approved = false;
		}
		return approved;
	}
	
	/**
	 * Condition for Earth view to work.
	 * @param c
	 * @param dpi
	 */
	public static boolean hasDensityAtLeast(Context c, int dpi) {
		// densityDpi is the density bucket the system reports, so a device reporting 240 passes a
		// 213 check.
		return c.getResources().getDisplayMetrics().densityDpi >= dpi;
	}


	/**
	 * Turns a map-coloring option (0 none, 1 speed, 2 pace, 3 elevation, 4 slope, 5 heart rate, 6
	 * heart-rate zones, 7 route) into an event with legend texts and a value range; options 0 and
	 * 7 return bare events without a range, and an unknown option falls through with null texts
	 * and range 0 to 0.
	 */
	public static MapTrackColorChangedEvent createHistoryTrackColorEvent(Context context, SessionDetailViewModel sdvm, int option) {
		float min = 0;
		float max = 0;

		String legendTitle = null;
		String legendTextMax = null;
		String legendTextMin = null;

		MapTrackColorChangedEvent result = null;
		boolean isMetric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
		boolean isNeutralZone = false;

		switch (option) {
		case 0: // none
			result = new MapTrackColorChangedEvent(0, null, null, null, false);
			break;
		case 1: // speed
		case 2: // pace
			// The speed range is clamped: min = max(avg × 0.4, split min) and max = min(avg × 1.9,
			// split max, sport threshold), both rounded. Example: avg 20, split min 5, split max
			// 45 and threshold 60 give min 8 and max 38.
			float minSpeed = Math.max(sdvm.avgSpeed.get() * 0.4f,
					sdvm.splitTableViewModel.minSpeed.get());
			float maxSpeed = Math.min(
					Math.min(sdvm.avgSpeed.get() * 1.9f,
							sdvm.splitTableViewModel.maxSpeed.get()),
					SportType.getSportTypeThreshold(sdvm.sportType.get()));

			min = Math.round(minSpeed);
			max = Math.round(maxSpeed);

			if (option == 1) {
				String unit = context.getString(isMetric ? R.string.kph : R.string.mph);

				legendTitle = context.getString(R.string.speed_long);
				legendTextMax = SPEEDFORMATWITHUNIT.formatValue(min, isMetric, 0, -1).toString() + " " + unit;
				legendTextMin = SPEEDFORMATWITHUNIT.formatValue(max, isMetric, 0, 1).toString() + " " + unit;
			} else {
				String unit = context.getString(isMetric ? R.string.pace_metric : R.string.pace_imperial);

				legendTitle = context.getString(R.string.pace);
				// Pace labels divide 3.6E6 by the rounded speeds; a zero speed shows "- " plus the
				// unit, so the division is skipped.
				legendTextMax = (max == 0 ? ("- " + unit) : (PACEFORMAT.formatValue(Float.valueOf(3.6E6f / max),
						Boolean.valueOf(isMetric), "mm:ss").toString() + " " + unit));
				legendTextMin = (min == 0 ? ("- " + unit) : (PACEFORMAT.formatValue(3.6E6f / min, isMetric, "mm:ss").toString() + " " + unit));
			}
			break;
		case 3: // elevation
			min = sdvm.splitTableViewModel.minElevation.get();
			// Guarantees a 100-unit span: min 200 with max 250 becomes 200 to 300.
			max = Math.max(sdvm.splitTableViewModel.maxElevation.get(), min + 100); // we have at least 100m 'distance'

			String unit = context.getString(isMetric ? R.string.meter_short : R.string.feet_short);

			legendTitle = context.getString(R.string.statistics_elevation);
			legendTextMax = ELEVATIONFORMAT.formatValue((int)min, isMetric).toString() + " " + unit;
			legendTextMin = ELEVATIONFORMAT.formatValue((int)max, isMetric).toString() + " " + unit;
			break;
		case 4: // slope
			min = 0;
			max = 0.2f;

			legendTitle = context.getString(R.string.slope);
			legendTextMax = PERCENTFORMAT.format(min).toString();
			legendTextMin = "\u00B1" + PERCENTFORMAT.format(max).toString();
			break;
		case 5: // heart rate
			// The range is symmetric around the average: avg 140 and max 170 give 110 to 170; when
			// avg equals max, e.g. 150, the floor turns 150 to 150 into 150 to 170.
			int diffAvgMax = sdvm.maxHeartRate.get() - sdvm.avgHeartRate.get();
			int minHeartRate = sdvm.avgHeartRate.get() - diffAvgMax;
			int maxHeartRate = sdvm.avgHeartRate.get() + diffAvgMax;

			min = minHeartRate;
			max = Math.max(maxHeartRate, min + 20); // making sure that we always have a 'range' of at least 20bpm

			String heartRateUnit = context.getString(R.string.bpm);

			legendTitle = context.getString(R.string.heart_rate);
			legendTextMax = HRFORMAT.formatValue(context, (int)min).toString() + " " + heartRateUnit;
			legendTextMin = HRFORMAT.formatValue(context, (int)max).toString() + " " + heartRateUnit;
			break;
		case 6: // heart rate zones
			// Zone coloring uses fixed labels and leaves min and max at 0.
			isNeutralZone = true;
			legendTitle = context.getString(R.string.heart_rate_zone);
			legendTextMax = context.getString(R.string.heart_rate_zone_easy);
			legendTextMin = context.getString(R.string.heart_rate_zone_redline);
			break;
		case 7: // route
			result = new MapTrackColorChangedEvent(7, null, null, null, false);
			break;
		}

		// Only options that did not build their own event get legend texts and min/max set here.
		if (result == null) {
			result = new MapTrackColorChangedEvent(option, legendTitle, legendTextMax, legendTextMin, isNeutralZone);
			result.setMinValue(min);
			result.setMaxValue(max);
		}

		return result;
	}
	
	/**
	 * Only none, elevation and slope are handled; speed, pace, heart rate or any other option
	 * produces an event with null labels and range 0 to 0, and isNeutralZone is always false. The
	 * constructor receives the min text before the max text here.
	 */
	public static MapTrackColorChangedEvent createRouteTrackColorEvent(Context context, RouteViewModel rvm, int option) {
		float min = 0;
		float max = 0;
		
		String legendTitle = null;
		String legendTextMax = null;
		String legendTextMin = null;

		boolean isMetric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();

		MapTrackColorChangedEvent result = null;

		switch (option) {
		case 0: // none
			result = new MapTrackColorChangedEvent(0, null, null, null, false);
			break;
		case 3: // elevation
			min = rvm.minAltitude.get();
			max = Math.max(rvm.maxAltitude.get(), min + 100); // we have at least 100m 'distance'

			String unit = context.getString(isMetric ? R.string.meter_short : R.string.feet_short);

			legendTitle = context.getString(R.string.statistics_elevation);
			legendTextMin = ELEVATIONFORMAT.formatValue((int)min, isMetric).toString() + " " + unit;
			legendTextMax = ELEVATIONFORMAT.formatValue((int)max, isMetric).toString() + " " + unit;
			break;
		case 4: // slope
			min = 0;
			max = 0.2f;

			legendTitle = context.getString(R.string.slope);
			legendTextMin = PERCENTFORMAT.format(min).toString();
			legendTextMax = "\u00B1" + PERCENTFORMAT.format(max).toString();
			break;
		}

		if (result == null) {
			result = new MapTrackColorChangedEvent(option, legendTitle, legendTextMin, legendTextMax, false);
			result.setMinValue(min);
			result.setMaxValue(max);
		}

		return result;
	}

	/**
	 * Follows createHistoryTrackColorEvent, but averages, maxima and sport type come from the
	 * SessionSummary and the split ranges from the SessionData.
	 */
	public static MapTrackColorChangedEvent createSessionTrackColorEvent(Context context, SessionData sd, SessionSummary ss, int option) {
		float min = 0;
		float max = 0;

		String legendTitle = null;
		String legendTextMax = null;
		String legendTextMin = null;

		MapTrackColorChangedEvent result = null;
		boolean isMetric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
		boolean isNeutralZone = false;

		switch (option) {
		case 0: // none
			result = new MapTrackColorChangedEvent(0, null, null, null, false);
			break;
		case 1: // speed
		case 2: // pace
			// Same clamp: avg 10, split min 2, split max 30 and threshold 15 give min max(4, 2) =
			// 4 and max min(19, 30, 15) = 15.
			float minSpeed = Math.max(ss.getAvgSpeed() * 0.4f,
					sd.splitTableViewModel.minSpeed.get());
			float maxSpeed = Math.min(
					Math.min(ss.getAvgSpeed() * 1.9f,
							sd.splitTableViewModel.maxSpeed.get()),
					SportType.getSportTypeThreshold(ss.getSportType()));

			min = Math.round(minSpeed);
			max = Math.round(maxSpeed);

			if (option == 1) {
				String unit = context.getString(isMetric ? R.string.kph : R.string.mph);

				legendTitle = context.getString(R.string.speed_long);
				legendTextMax = SPEEDFORMATWITHUNIT.formatValue(min, isMetric, 0, -1).toString() + " " + unit;
				legendTextMin = SPEEDFORMATWITHUNIT.formatValue(max, isMetric, 0, 1).toString() + " " + unit;
			} else {
				String unit = context.getString(isMetric ? R.string.pace_metric : R.string.pace_imperial);

				legendTitle = context.getString(R.string.pace);
				legendTextMax = (max == 0 ? ("- " + unit) : (PACEFORMAT.formatValue(Float.valueOf(3.6E6f / max),
						Boolean.valueOf(isMetric), "mm:ss").toString() + " " + unit));
				legendTextMin = (min == 0 ? ("- " + unit) : (PACEFORMAT.formatValue(3.6E6f / min, isMetric, "mm:ss").toString() + " " + unit));
			}
			break;
		case 3: // elevation
			min = sd.splitTableViewModel.minElevation.get();
			max = Math.max(sd.splitTableViewModel.maxElevation.get(), min + 100); // we have at least 100m 'distance'

			String unit = context.getString(isMetric ? R.string.meter_short : R.string.feet_short);

			legendTitle = context.getString(R.string.statistics_elevation);
			legendTextMax = ELEVATIONFORMAT.formatValue((int)min, isMetric).toString() + " " + unit;
			legendTextMin = ELEVATIONFORMAT.formatValue((int)max, isMetric).toString() + " " + unit;
			break;
		case 4: // slope
			min = 0;
			max = 0.2f;

			legendTitle = context.getString(R.string.slope);
			legendTextMax = PERCENTFORMAT.format(min).toString();
			legendTextMin = "\u00B1" + PERCENTFORMAT.format(max).toString();
			break;
		case 5: // heart rate
			// As in the history version: avg 130 and max 160 give 100 to 160.
			int diffAvgMax = ss.getMaxHeartRate() - ss.getAvgHeartRate();
			int minHeartRate = ss.getAvgHeartRate() - diffAvgMax;
			int maxHeartRate = ss.getAvgHeartRate() + diffAvgMax;

			min = minHeartRate;
			max = Math.max(maxHeartRate, min + 20); // making sure that we always have a 'range' of at least 20bpm

			String heartRateUnit = context.getString(R.string.bpm);

			legendTitle = context.getString(R.string.heart_rate);
			legendTextMax = HRFORMAT.formatValue(context, (int)min).toString() + " " + heartRateUnit;
			legendTextMin = HRFORMAT.formatValue(context, (int)max).toString() + " " + heartRateUnit;
			break;
		case 6: // heart rate zones
			isNeutralZone = true;
			legendTitle = context.getString(R.string.heart_rate_zone);
			legendTextMax = context.getString(R.string.heart_rate_zone_easy);
			legendTextMin = context.getString(R.string.heart_rate_zone_redline);
			break;
		case 7: // route
			result = new MapTrackColorChangedEvent(7, null, null, null, false);
			break;
		}

		if (result == null) {
			result = new MapTrackColorChangedEvent(option, legendTitle, legendTextMax, legendTextMin, isNeutralZone);
			result.setMinValue(min);
			result.setMaxValue(max);
		}

		return result;
	}

	/**
	 * Starts from the option last chosen in settings: 7 becomes 0, heart rate (5) without a trace
	 * and zones (6) without a trace or zone statistics become speed (1), and without split items
	 * the result is 0.
	 */
	public static int getColoredTraceOption(SessionDetailViewModel sdvm) {
		int coloredTraceOption = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().lastColoredTraceOption.get();
		if (coloredTraceOption == 7) {
			coloredTraceOption = 0;
		}

		if (sdvm.splitTableViewModel != null && sdvm.splitTableViewModel.Items != null && sdvm.splitTableViewModel.Items.size() > 0) {
			if (coloredTraceOption == 5 && sdvm.heartRateTrace.size() == 0) {
				coloredTraceOption = 1;
			}
			if (coloredTraceOption == 6 && (sdvm.heartRateTrace.size() == 0 || sdvm.getHeartRateZoneStatistics() == null)) {
				coloredTraceOption = 1;
			}
			if (coloredTraceOption == 7 && (sdvm.serverRouteId.get() == null || sdvm.serverRouteId.equals(""))) {
				coloredTraceOption = 1;
			}
		} else {
			coloredTraceOption = 0;
		}
		return coloredTraceOption;
	}
	
	/**
	 * Routes with a distance over 100 keep none, elevation or slope and turn any other option into
	 * elevation (3); a null distance or one of 100 or less gives 0. Example: stored option 5 on a
	 * route of 2000 gives 3.
	 */
	public static int getRouteColoredTraceOption(RouteViewModel rvm) {
		int coloredTraceOption = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().lastColoredTraceOption.get();
		if (rvm.distance.get() != null && rvm.distance.get() > 100) {
			switch (coloredTraceOption) {
			case 0: // none
			case 3: // elevation
			case 4: // slope
				break;
			default:
				coloredTraceOption = 3;
			}
		} else {
			coloredTraceOption = 0;
		}
		return coloredTraceOption;
	}

	/**
	 * Layout per route point, 20 bytes after the count: longitude, latitude and altitude floats,
	 * elevation gain and loss shorts, distance int; no timestamp is stored.
	 */
	public static List<RouteGpsData> decodeRouteGpsTrace(final byte[] data) {
		List<RouteGpsData> res = new Vector<RouteGpsData>();

		if ((data == null) || (data.length == 0)) {
			return res;
		}

		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);

			int size = dis.readInt();

			for (int i = 0; i < size; i++) {
				RouteGpsData altitudeData = new RouteGpsData();
				altitudeData.setLongitude(dis.readFloat());
				altitudeData.setLatitude(dis.readFloat());
				altitudeData.setAltitude(dis.readFloat());
				altitudeData.setElevationGain(dis.readShort());
				altitudeData.setElevationLoss(dis.readShort());
				altitudeData.setDistance(dis.readInt());

				res.add(altitudeData);
			}
		} catch (Exception e) {
			Log.error("dradatro", "Can't decode gps trace: ", e);
		}

		return res;
	}

	/**
	 * Reads only the count and the first record: true only when the count is positive and that
	 * whole 20-byte record is present, since a shorter array throws EOFException inside the try
	 * and ends as false.
	 */
	public static boolean hasRouteGpsData(final byte[] data) {
		if ((data == null) || (data.length == 0)) {
			return false;
		}

		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);

			int size = dis.readInt();

			if (size > 0) {
				RouteGpsData altitudeData = new RouteGpsData();
				altitudeData.setLongitude(dis.readFloat());
				altitudeData.setLatitude(dis.readFloat());
				altitudeData.setAltitude(dis.readFloat());
				altitudeData.setElevationGain(dis.readShort());
				altitudeData.setElevationLoss(dis.readShort());
				altitudeData.setDistance(dis.readInt());

				return true;
			}
		} catch (Exception e) {
			Log.error("dradatro", "Can't decode gps trace: ", e);
		}

		return false;
	}
	
	/**
	 * Decodes a string of signed coordinate deltas: each character minus 63 gives 5 data bits, bit
	 * 0x20 means another chunk follows, and the lowest bit of the assembled value marks a negative
	 * number. Each pair holds latitude then longitude, the running totals are divided by 1E5, and
	 * every RouteGpsData gets zeros for its other four fields.
	 */
	public static List<RouteGpsData> decodePolyline(String encoded) {
	    List<RouteGpsData> poly = new ArrayList<RouteGpsData>();
	    // encoded must be non-null; its length is read before the try.
	    int index = 0, len = encoded.length();
	    int lat = 0, lng = 0;

	    try {
		    while (index < len) {
		        int b, shift = 0, result = 0;
		        do {
		            b = encoded.charAt(index++) - 63;
		            result |= (b & 0x1f) << shift;
		            shift += 5;
		        } while (b >= 0x20);
		        // Example: result 3 has its low bit set, so dlat = ~(3 >> 1) = ~1 = -2, while
		        // result 4 gives 4 >> 1 = 2.
		        int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
		        lat += dlat;
		        
		        shift = 0;
		        result = 0;
		        do {
		            b = encoded.charAt(index++) - 63;
		            result |= (b & 0x1f) << shift;
		            shift += 5;
		        } while (b >= 0x20);
		        int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
		        lng += dlng;
		
		        // lng is passed before lat.
		        RouteGpsData p = new RouteGpsData(
		                (float) (((double) lng / 1E5)),
		                (float) (((double) lat / 1E5)),0,0,0,0);
		        poly.add(p);
		    }
	    } catch (Exception ex) {
	    	// A string cut off mid-value throws from charAt, and the list returns the points
	    	// completed so far.
	    	Log.error("dradatro", "Can't decode google route trace: ", ex);
	    }

	    return poly;
	}

	/**
	 * Builds an explicit intent for the viewer activity with a tour-feature extra set to "flight";
	 * CLEAR_TASK with NEW_TASK starts it in a fresh task, and without a file the intent carries no
	 * data or type.
	 */
	public static Intent createEarthIntent(File earthFile) {
		/// Build an intent for launching KMLs
		Intent kmlIntent = new Intent()
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("com.google.earth.EXTRA.tour_feature_id", "flight")
				// Strictly specify the name and package of the Google Earth
				// activity
				.setClassName("com.google.earth", "com.google.earth.EarthActivity");

		if (earthFile != null) {
			// Set type to KML and supply path of the file to open as a URI
			kmlIntent.setDataAndType(Uri.fromFile(earthFile), "application/vnd.google-earth.kml+xml");
		}

		return kmlIntent;
	}
	
	/**
	 * Null is ignored, and any exception from close is logged and swallowed.
	 */
	public static final void closeQuietly(Closeable streamToClose) {
		if (streamToClose != null) {
			try {
				streamToClose.close();
			} catch (Exception ex) {
				Log.error("dradatro", "dradatroUtils::closeStream ex", ex);
			}
		}
	}
	
	/**
	 * Copies in 8192-byte chunks until read returns -1 and returns the byte total; neither stream
	 * is flushed or closed, so the caller owns both, and read or write failures propagate as
	 * IOException.
	 */
	public static long copyStream(InputStream input, OutputStream output) throws IOException { 
		long counter = 0; 
		byte[] buffer = new byte[8192]; 
		
		while (true) { 
			int len = input.read(buffer); 
			
			if (len == -1) { 
				break; 
			} 
			 
			output.write(buffer, 0, len); 
			counter += len; 
		} 
		
		return counter; 
	} 
	
	/**
	 * Folds an index into 0..max-1: i = 7 with max 5 gives 2, i = -3 gives 2, and 0 stays 0. A
	 * negative i needs a positive max, or the loop never ends.
	 */
	public static int wrapIndex(int i, int max) { 
		int m = i; 
		if (i > 0) { 
			m %= max; 
		} else { 
			while (m < 0) { 
				m += max; 
			} 
		} 
		return m; 
	}
	
	/**
	 * Formats with DISTANCEFORMAT to 2 decimals and appends the km or miles short unit picked by
	 * the metric setting.
	 */
	public static String formatDistance(Context context, int distance) {
		boolean isMetric = ViewModel.getInstance().getSettingsViewModel()
				.getGeneralSettings().isMetric();
		StringBuilder sb = new StringBuilder();
		sb.append((Object) DISTANCEFORMAT.formatValue(Integer.valueOf(distance), Boolean.valueOf(isMetric), Integer.valueOf(2))).append(" ").append(context.getString(isMetric ? R.string.km_short : R.string.miles_short));
		return sb.toString();
	}
	
	/**
	 * Debug text; Location speed is in m/s, so 5 m/s also prints as 18.0 km/h.
	 */
	public static String locationToString(Location location) {
		if (location == null) {
			return "null"; //$NON-NLS-1$
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("time: ").append(location.getTime()).append("  "); //$NON-NLS-1$ //$NON-NLS-2$
			sb.append("speed: ").append(location.getSpeed()).append("  "); //$NON-NLS-1$ //$NON-NLS-2$
			sb.append("(").append(location.getSpeed() * 3.6d).append(" km/h)"); //$NON-NLS-1$ //$NON-NLS-2$
			return sb.toString();
		}
	}

	public static String formatTime(int value) {
		// Uses TIMEFORMAT with the "mm:ss" pattern.
		return TIMEFORMAT.formatValue(value, "mm:ss").toString();
	}
	
	/**
	 * Counts intervals by intensity 0, 1 and 2 (other intensities are counted nowhere) and sums
	 * values separately for distance-based (base 1) and time-based intervals. Example: time
	 * intervals of 60 and 120 plus one distance of 1000 give formatTime(180) + " + " +
	 * formatDistance(1000); no intervals give "".
	 */
	public static WorkoutStats summarizeIntervals(Context context, Workout workout) {
		int numIntervalsSlow = 0;
		int numIntervalsMedium = 0;
		int numIntervalsFast = 0;
		int timeTotal = 0;
		int distanceTotal = 0;
		
		for (WorkoutInterval interval : workout.intervals) {
			if (interval.intensity == 0) {
				numIntervalsSlow++;
			} else if (interval.intensity == 1) {
				numIntervalsMedium++;
			} else if (interval.intensity == 2) {
				numIntervalsFast++;
			}

			// base 1 is distance based, everything else is time based
			if (interval.base == 1) {
				distanceTotal += interval.value;
			} else {
				timeTotal += interval.value;
			}				
		}

		String value;
		if (timeTotal == 0 && distanceTotal == 0) {
			value = "";
		} else if (timeTotal != 0 && distanceTotal != 0) {
			value = formatTime(timeTotal) + " + " + formatDistance(context, distanceTotal);
		} else if (timeTotal != 0) {
			value = formatTime(timeTotal);
		} else {
			value = formatDistance(context, distanceTotal);
		}
		
		return new WorkoutStats(numIntervalsSlow, numIntervalsMedium,
				numIntervalsFast, timeTotal, distanceTotal, value);
	}
	
	/**
	 * Whether a screen shows its own done/discard bar in place of action bar items: the pattern
	 * needs the Ice Cream Sandwich action bar (API 14) and up.
	 */
	public static boolean useDoneDiscardActionBar(Context context) {
		// context is not used; the answer depends only on the platform version.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isTablet(Context context) {
		// On API 14 and up this is true when the smallest screen width is at least 600 dp; below
		// 14 the first condition makes it false.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
						? ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
						: (context.getResources().getConfiguration().smallestScreenWidthDp >= 600));
	}


	public static List<SessionGpsData> deserializeGpsTrace(byte[] blob) {
		// Same result as decodeGpsTrace, including an empty list for null or empty input.
		return decodeGpsTrace(blob);
	}

	public static List<HeartRateDataNew> deserializeHeartRateTrace(byte[] blob) {
		return decodeHeartRateTrace(blob);
	}

	public static List<SpeedData> deserializeSpeedTrace(byte[] blob) {
		return decodeSpeedTrace(blob);
	}

	public static List<AltitudeData> deserializeElevationTrace(byte[] blob) {
		// This and parseAltitudeTrace both return exactly what decodeAltitudeTrace returns.
		return decodeAltitudeTrace(blob);
	}

	public static List<AltitudeData> parseAltitudeTrace(byte[] blob) {
		return decodeAltitudeTrace(blob);
	}

	/**
	 * Whether a stored trace blob holds at least its point count.
	 */
	public static boolean isValidBlob(byte[] blob) {
		// The encoders return an empty array for empty traces, and such a blob fails this check.
		return blob != null && blob.length >= 4;
	}

	/**
	 * Whether every value a calculation depends on is there.
	 */
	public static boolean isValidInput(Object[] values) {
		// An empty array counts as invalid, like null.
		if (values == null || values.length == 0) {
			return false;
		}
		for (Object value : values) {
			if (value == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The value rounded to the given decimals with a java.math.BigDecimal rounding mode.
	 */
	public static double roundToScale(double value, int scale, int roundingMode) {
		// roundingMode is one of the BigDecimal.ROUND_ constants: with ROUND_HALF_UP, 1.005 gives
		// 1.0 because its exact double is just below 1.005, and ROUND_UNNECESSARY throws
		// ArithmeticException whenever rounding is needed.
		return new java.math.BigDecimal(value).setScale(scale, roundingMode).doubleValue();
	}

	public static void openEarthView(FragmentActivity activity, long sessionId) {
		// Same as startEarthView.
		startEarthView(activity, sessionId);
	}

	public static void showGoProDialog(FragmentActivity activity, String context) {
		// Same as startGoProActivity; the string becomes the origin extra.
		startGoProActivity(activity, context);
	}

	public static String toHtmlDocument(String content) {
		// Delegates to the inherited wrapInHtml.
		return CommonUtils.wrapInHtml(content);
	}
}
