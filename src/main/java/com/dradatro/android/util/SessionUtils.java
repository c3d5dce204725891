/*
 * Static helpers for the session screens, tracking services and sharing flow. Session traces (GPS,
 * cadence, heart rate, altitude, speed) are written with DataOutputStream as an int record count
 * followed by fixed-size big-endian records, and each decoder must read the fields in exactly the
 * order its encoder wrote them. Other methods decode encoded polylines, choose value ranges and
 * labels for colored map traces, locate the database, query locations, services and the network,
 * pick purchase product ids, and start sharing or re-login UI. Several methods read or change
 * shared singletons: UserSettings2, SettingsManager, CurrentSessionModel, ApplicationStatus and
 * ContentProviderManager.
 */
package com.dradatro.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView.ScaleType;

import at.dradatro.server.comm.resources.data.sportsession.part.Zone;

import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.StartActivity;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.UnitFormatter;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.preferences.VoiceFeedbackLanguage;
import com.dradatro.android.common.sharing.SharingService;
import com.dradatro.android.common.sharing.data.SharingData;
import com.dradatro.android.common.sharing.data.SharingOptions;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.ui.activities.SharingActivity;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.GeotaggedPhoto;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutInterval;
import com.dradatro.android.data.WorkoutType.SubType;
import com.dradatro.android.data.WorkoutType.Type;
import com.dradatro.android.data.bolt.ColoredTraceInfo;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.gold.helpers.GoldHelper;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.notification.LocalNotification;
import com.dradatro.android.routes.RouteGpsData;
import com.dradatro.android.sensor.Sensor.SensorQuality.SourceQuality;
import com.dradatro.android.sensor.Sensor.SourceType;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.sensor.speed.AutoPauseHelper;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.sharing.SessionCompletedShare;
import com.dradatro.android.sharing.StoryRunShare;
import com.dradatro.android.util.UserSettingsProvider;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.webservice.callback.DownloadCallback;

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
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * All members are static and need no instance; it extends CommonUtils, so CommonUtils' static
 * helpers can also be reached through this class.
 */
public class SessionUtils extends CommonUtils{

	/**
	 * Builds the BigDecimal from the exact binary value of the double, so 2.675 (stored as
	 * 2.67499999…) rounded to scale 2 with BigDecimal.ROUND_HALF_UP gives 2.67, not 2.68.
	 * roundingMode takes one of the BigDecimal ROUND_* int constants.
	 */
	public static double roundToScale(double value, int scale, int roundingMode) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale( scale, roundingMode );
        return bd.doubleValue();
	}

	/**
	 * Multiplies by the screen density and rounds to the nearest pixel; 15 dp at density 1.5 gives
	 * 22.5, which Math.round turns into 23.
	 */
	public static int dpToPx(Context context, float dps) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.round(dps * metrics.density);
	}

	/**
	 * Encodes the gps trace into a byte array.
	 * 
	 * @param list
	 *            The list of <code>SessionGpsData</code> that should be
	 *            converted into an internal byte[] representation
	 * @return The byte[] representation of the given gps trace
	 */
	public static byte[] encodeGpsTrace(List<SessionGpsData> list) {
		// A null or empty list becomes a zero-length array, and decodeGpsTrace turns a zero-length
		// array back into an empty list, so the empty case round-trips.
		if (list == null || list.size() == 0) {
			return new byte[0];
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			// The record count comes first; decodeGpsTrace reads it to know how many records
			// follow.
			dos.writeInt( list.size() );
			for (SessionGpsData data : list) {
				
				// Each record is 38 bytes: long timestamp (8), longitude, latitude and altitude
				// floats (12), accuracy short (2), speed float (4), runtime int (4), distance int
				// (4), then elevation gain and loss shorts (2 + 2). Two points encode to 4 + 2 ×
				// 38 = 80 bytes.
				dos.writeLong( data.getSystemTimestamp() );
				dos.writeFloat( data.getLongitude() );
				dos.writeFloat( data.getLatitude() );
				dos.writeFloat( data.getAltitude() );
				// The short casts keep only the low 16 bits, so accuracy, gain or loss above 32767
				// come back as different, possibly negative, numbers after decoding.
				dos.writeShort( (short)data.getAccuracy() );
				dos.writeFloat( data.getSpeed() );
				dos.writeInt( data.getRunTime() );
				dos.writeInt( (int) data.getDistance() );
				dos.writeShort( (short)data.getElevationGain() );
				dos.writeShort( (short)data.getElevationLoss() );
			}
			
			// ByteArrayOutputStream holds everything in memory, so there is nothing to flush or
			// close before taking the bytes.
			return baos.toByteArray();
		} catch (Exception e) {
			// Any failure while writing yields an empty array rather than a partial trace.
			Logger.e("dradatro", "Can't encode gps trace: " , e);
			return new byte[0];
		}
	}

	/**
	 * Encodes the gps trace into a string.
	 * 
	 * @param list
	 *            The list of <code>SessionGpsData</code> that should be
	 *            converted into an internal string representation
	 * @return The string representation of the given gps trace
	 */
	public static String gpsTraceToString(List<SessionGpsData> list) {
		// Wraps the binary encoding in the string form produced by StreamUtils.encodeToString; an
		// empty list encodes a zero-length array.
		return StreamUtils.encodeToString( encodeGpsTrace( list ) );
	}


	/**
	 * Decodes the gps trace into a list of <code>SessionGpsData</code> objects.
	 * 
	 * @param gpsTrace
	 *            The byte[] representation of the gps trace that should be
	 *            converted to a list of <code>SessionGpsData</code> objects
	 * @return The list of <code>SessionGpsData</code> objects decoded from the
	 *         given byte[] representation
	 */
	public static List<SessionGpsData> decodeGpsTrace(byte[] gpsTrace) {

		// The result list exists before the input checks, so callers always get a non-null list,
		// empty for null or empty input.
		List<SessionGpsData> dataList = new Vector<SessionGpsData>();

		if (gpsTrace == null || gpsTrace.length == 0) {
			return dataList;
		}

		try {

			ByteArrayInputStream bais = new ByteArrayInputStream(gpsTrace);
			DataInputStream dis = new DataInputStream(bais);

			// The loop trusts the stored count; if the array holds fewer records, readFloat or
			// readInt throws at the first missing field.
			int size = dis.readInt();
			
			for ( int i = 0; i<size; i++) {
				// The one stored timestamp fills both timestamp arguments, because the encoder
				// writes only the system timestamp.
				long time = dis.readLong();
				SessionGpsData data = new SessionGpsData(
					time,
					time,
					dis.readFloat(), // longitude
					dis.readFloat(), // latitude
					dis.readFloat(), // altitude
					dis.readShort(), // accuracy
					dis.readFloat(), // speed
					dis.readInt(), // runtime
					dis.readInt(), // distance
					dis.readShort(), // elevation gain
					dis.readShort() // elevation loss
					);
				dataList.add( data );
			}

		} catch (Exception ioe) {
			// On a read failure the records completed so far are kept and returned, so a truncated
			// array yields a shorter list instead of an exception.
			Logger.e("dradatro", "Can't decode gps trace: ", ioe);
		}
		return dataList;
	}

	/**
	 * Encodes the cadence trace into a byte array.
	 * 
	 * @param list
	 *            The list of <code>BikeDataNew</code> that should be converted
	 *            into an internal byte[] representation
	 * @return The byte[] representation of the given cadence trace
	 */
	public static byte[] encodeCadenceTrace(List<BikeDataNew> list) {
		// Same layout scheme as the GPS trace: an int count, then one fixed-size record per
		// sample.
		if (list == null || list.size() == 0) {
			return new byte[0];
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			dos.writeInt( list.size() );
			for (BikeDataNew data : list) {
				// Each record is 22 bytes: long timestamp, cadence byte, int crank revolutions,
				// one zero byte, int duration and int distance.
				dos.writeLong( data.getTimestamp() );
				// Only the low 8 bits of the cadence survive; the decoder reads them back as 0 to
				// 255, so a cadence of 300 would decode as 44.
				dos.write( (byte) data.getCadence() );
				dos.writeInt( data.getTotalCrankRevolutions() );
				// This zero byte keeps the record size fixed; decodeCadenceTrace reads it and
				// ignores it.
				dos.write( (byte) 0 );
				dos.writeInt( data.getDuration() );
				dos.writeInt( (int)data.getDistance() );
			}
			return baos.toByteArray();
		} catch (Exception e) {
			Logger.e("dradatro", "Can't encode cadence trace: ", e);
			return new byte[0];
		}
	}
	

	/**
	 * Decodes the cadence trace into a list of <code>BikeDataNew</code> objects.
	 * 
	 * @param cadenceTrace
	 *            The byte[] representation of the cadence trace that should be
	 *            converted to a list of <code>BikeDataNew</code> objects
	 * @return The list of <code>BikeDataNew</code> objects decoded from the
	 *         given byte[] representation
	 */
	public static List<BikeDataNew> decodeCadenceTrace(byte[] cadenceTrace) {
		List<BikeDataNew> dataList = new Vector<BikeDataNew>();
		if (cadenceTrace == null || cadenceTrace.length == 0) {
			return dataList;
		}
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(cadenceTrace);
			DataInputStream dis = new DataInputStream(bais);

			int size = dis.readInt();
			for ( int i = 0; i<size; i++) {
				BikeDataNew data = new BikeDataNew();
				data.setTimestamp( dis.readLong() );
				// Masking with 0xff turns the signed byte back into 0–255, so a stored 200 reads
				// as 200 rather than -56.
				data.setCadence( dis.readByte() & 0xff );
				data.setTotalCrankRevolutions( dis.readInt() );
				// Skips the zero byte written after the crank revolutions so that the following
				// reads stay aligned.
				dis.readByte();
				data.setDuration( dis.readInt() );
				data.setDistance( dis.readInt() );
				dataList.add( data );
			}
		} catch (Exception ioe) {
			Logger.e("dradatro", "Can't decode cadence trace: ", ioe);
		}
		return dataList;
	}

	/**
	 * Encodes the heartrate trace into a byte array.
	 * 
	 * @param list
	 *            The list of <code>HeartRateDataNew</code> that should be
	 *            converted into an internal byte[] representation
	 * @return The byte[] representation of the given heartrate trace
	 */
	public static byte[] encodeHeartRateTrace(List<HeartRateDataNew> list) {
		// A null or empty list yields a zero-length array, which decodeHeartRateTrace turns back
		// into an empty list.
		if (list == null || list.size() == 0) {
			return new byte[0];
		}
		try {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			dos.writeInt( list.size() );
			for (HeartRateDataNew data : list) {
				// Each record is 18 bytes: long timestamp, heart rate byte, reserved byte, int
				// duration and int distance.
				dos.writeLong( data.getTimestamp() );
				// The heart rate is cut to 8 bits, so values above 255 cannot be stored; 180 is
				// written as the byte -76 and decoded back to 180 by the mask.
				dos.write( (byte) data.getHeartRate() );
				dos.write( (byte) 0 ); // reserved for more data
				dos.writeInt( data.getDuration() );
				dos.writeInt( (int)data.getDistance() );
			}

			return baos.toByteArray();

		} catch (Exception e) {
			Logger.e("dradatro", "Can't encode heart rate trace: ", e);
			return new byte[0];
		}
	}

	/**
	 * Encodes the heartrate trace into a string.
	 * 
	 * @param list
	 *            The list of <code>HeartRateDataNew</code> that should be
	 *            converted into an internal string representation
	 * @return The string representation of the given heartrate trace
	 */
	public static String heartRateTraceToString(List<HeartRateDataNew> list) {
		return StreamUtils.encodeToString( encodeHeartRateTrace( list ) );
	}

	
	/**
	 * Decodes the heartrate trace into a list of <code>HeartRateDataNew</code>
	 * objects.
	 * 
	 * @param heartRateTrace
	 *            The byte[] representation of the heartrate trace that should
	 *            be converted to a list of <code>HeartRateDataNew</code> objects
	 * @return The list of <code>HeartRateDataNew</code> objects decoded from the
	 *         given byte[] representation
	 */
	public static List<HeartRateDataNew> decodeHeartRateTrace(byte[] heartRateTrace) {
		List<HeartRateDataNew> heartrateList = new Vector<HeartRateDataNew>();
		if (heartRateTrace == null || heartRateTrace.length == 0) {
			return heartrateList;
		}
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(heartRateTrace);
			DataInputStream dis = new DataInputStream(bais);

			int size = dis.readInt();
			for ( int i = 0; i<size; i++) {
				HeartRateDataNew data = new HeartRateDataNew();
				data.setTimestamp( dis.readLong() );
				// The 0xff mask restores the unsigned 0–255 heart rate before the reserved byte is
				// skipped.
				data.setHeartRate( dis.readByte() & 0xff );
				dis.readByte();
				data.setDuration( dis.readInt() );
				data.setDistance( dis.readInt() );
				heartrateList.add( data );
			}

		} catch (Exception ioe) {
			Logger.e("dradatro", "Can't decode heart rate trace: ", ioe);
		}
		return heartrateList;
	}

	/**
	 * String form of encodeAltitudeTrace via StreamUtils; an empty list encodes a zero-length
	 * array.
	 */
	public static String altitudeTraceToString(List<AltitudeData> list) {
		return StreamUtils.encodeToString( encodeAltitudeTrace( list ) );
	}
	
	/**
	 * Writes an int count followed by 25-byte records: long timestamp, int altitude, source type
	 * code byte, int duration, int distance, and short elevation gain and loss.
	 */
	public static byte[] encodeAltitudeTrace(List<AltitudeData> list) {
		if (list == null || list.size() == 0) {
			return new byte[0];
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			dos.writeInt( list.size() );
			for (AltitudeData data: list) {
				dos.writeLong( data.getTimestamp() );
				// The altitude is truncated to whole units before writing, so 412.9 is stored as
				// 412 and the fraction is lost.
				dos.writeInt( (int) data.getAltitude() );
				// The source type is stored as its numeric code in one byte, so codes above 127
				// decode as negative numbers.
				dos.write( (byte) data.getSourceType().getCode() );
				dos.writeInt( data.getDuration() );
				dos.writeInt( (int)data.getDistance() );
				dos.writeShort( (short) data.getElevationGain() );
				dos.writeShort( (short) data.getElevationLoss() );
				
			}
			return baos.toByteArray();
			
		} catch (Exception e) {
			Logger.e("dradatro", "Can't encode altitude trace ", e);
			return new byte[0];
		}
	}
	
	public static List<AltitudeData> decodeAltitudeTrace(byte[] altitudeTrace) {
		List<AltitudeData> altitudeList = new Vector<AltitudeData>();
		if (altitudeTrace == null || altitudeTrace.length == 0) {
			return altitudeList;
		}

		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(altitudeTrace);
			DataInputStream dis = new DataInputStream(bais);

			int size = dis.readInt();
			for( int i=0;i<size;i++) {
				AltitudeData data = new AltitudeData();
				data.setTimestamp( dis.readLong() );
				data.setAltitude( dis.readInt() );
				// readByte returns the signed code, which is passed on widened to short; the
				// decoder does not mask it.
				data.setSourceType( (short) dis.readByte() );
				data.setDuration( dis.readInt() );
				data.setDistance( dis.readInt() );
				data.setElevationGain( dis.readShort() );
				data.setElevationLoss( dis.readShort() );
				altitudeList.add( data );
			}

		} catch (Exception ioe) {
			Logger.e("dradatro", "Can't decode altitude trace: ", ioe);
		}
		return altitudeList;
	}

	/**
	 * String form of encodeSpeedTrace; the session type and sensor flag only choose the source
	 * code stored in every record.
	 */
	public static String speedTraceToString(List<SpeedData> list, Type sessionType, SubType sessionSubType, boolean hasCadenceSensor) {
	    return StreamUtils.encodeToString( encodeSpeedTrace( list, sessionType, sessionSubType, hasCadenceSensor ) );
	}	
	
	/**
	 * The source type is chosen once for the whole list and written into every record, so all
	 * samples of one trace carry the same source code.
	 */
	public static byte[] encodeSpeedTrace(List<SpeedData> list, Type sessionType, SubType sessionSubType, boolean hasCadenceSensor) {
		if (list == null || list.size() == 0) {
			return new byte[0];
		}

		SourceType type = null;
		// Only an Indoor session with the LifeFitness subtype is tagged as speed-sensor data;
		// every other session is tagged cadence-sensor or GPS speed, depending on
		// hasCadenceSensor.
		if (sessionType == Type.Indoor && sessionSubType != null && sessionSubType == SubType.LifeFitness) {
			// Life Fitness
			type = SourceType.SPEED_SENSOR;			
		} else { // all other sessions
			if (hasCadenceSensor) {
				type = SourceType.SPEED_CADENCE_SENSOR;
			} else {
				type = SourceType.SPEED_GPS;
			}
		}
		
		try {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			dos.writeInt( list.size() );
			for (SpeedData data : list) {
				// Each record is 22 bytes: long timestamp, float speed, source code byte, reserved
				// zero byte, int duration and int distance.
				dos.writeLong( data.getTimestamp() );
				dos.writeFloat( data.getSpeed() );
				dos.write( (byte) type.getCode() );
				dos.write( (byte) 0 );// reserved for more data
				dos.writeInt( data.getDuration() );
				dos.writeInt( (int)data.getDistance() );
			}
			return baos.toByteArray();
			
		} catch (Exception e) {
			Logger.e("dradatro", "Can't encode altitude trace ", e);
			return new byte[0];
		}
	}

	
	/**
	 * Scales degrees by one million and truncates to int, so latitude 48.1234567 becomes 48123456
	 * and the last decimal is dropped.
	 */
	public static DradatroGeoPoint toDradatroGeoPoint(GpsCoordinate point) {
		return new DradatroGeoPoint((int) (1E6 * point.getLatitude()), (int) (1E6 * point.getLongitude()));
	}


	/**
	 * Checks the GPS accuracy (as reported by Android) against the
	 * defined limits to establish an abstract SourceQuality value.
	 * @param accuracy the unit-m accuracy as reported by Android.
	 * @return an abstract SourceQuality value indicating how accurate the location is.
	 */
	public static SourceQuality gpsAccuracyQuality(Float accuracy) {
		// A null accuracy counts as INVALID, and so does any value above 100.
		if(accuracy == null) {
			return SourceQuality.INVALID;
		} else if(accuracy <= 30.0F) {
			// Any value up to and including 30, negative values included, is rated EXCELLENT.
			return SourceQuality.EXCELLENT;
		} else if(accuracy > 30.0F && accuracy <= 100.0F) {
			return SourceQuality.MODERATE;
		} else {
			// NaN fails every comparison above and also ends up here as INVALID.
			return SourceQuality.INVALID;
		}
	}


	/**
	 * Does nothing when both locations are the same, when the context is null, or when either
	 * directory cannot be resolved; the callback is not called in those cases.
	 */
	public static void copyDatabase(int fromLocation, int toLocation, final Context context, DownloadCallback callback) {
		if (fromLocation != toLocation && context != null) {
			// copy database
			String fromDir = getDatabaseDirectory(fromLocation, context);
			String toDir = getDatabaseDirectory(toLocation, context);
			// Moves the file named "db" from the source directory into the target directory in the
			// background; the callback receives the outcome.
			if (fromDir != null && toDir != null)
				FileUtil.moveFileAsync(fromDir + File.separator + "db", toDir, callback);
		}
	}
	
	/**
	 * Location 2 selects shared external storage; every other value selects the app's private
	 * database directory.
	 */
	public final static String getDatabaseDirectory(int location, final Context context) {

		String dir = null;
		// 2: database on the shared (external) storage
		if (location == 2) {
			// Returns null when external storage is unavailable, so callers must check for null
			// before building paths.
			if (FileUtil.isExternalStorageAvailable()) {
				dir = getExternalDataDirectory(context);
				if (dir == null) {
					return null;
				}
				File file = new File(dir);
				// Creates the external directory tree on first use so that a later copy into it
				// has a target.
				if (!file.exists()) {
					FileUtil.createDirectories(dir);
				}
			} else {
				return null;
			}
		} else {
			// The parent of the path the platform uses for a database called "db" is the app's
			// private database directory.
			dir = context.getDatabasePath("db").getParent().toString();
		}
		return dir;
	}

	public final static String getExternalDataDirectory(Context context) {
		// Returns null when external storage is unavailable.
		if( FileUtil.isExternalStorageAvailable() ) {
			String root = new File( Environment.getExternalStorageDirectory(), "dradatro" ).getAbsolutePath();
			
			if( root == null ) return null;

			// Yields <external storage>/dradatro/data.
			return root + File.separator + "data";
		}
		return null;
	}
	
	public static long getDatabaseFileSize(String dbName, Context context) {
		// first: external db
		File dbFile = new File(getDatabaseDirectory(2, context) + File.separator + dbName);
		// The external copy is checked first and wins if present; otherwise the size of the
		// private copy is returned, which File.length reports as 0 when that file does not exist
		// either.
		if (dbFile.exists()) {
			return dbFile.length();
		}

		// otherwise the db in the application storage
		return new File(getDatabaseDirectory(1, context) + File.separator + dbName).length();
	}
	
	
	/**
	 * Returns the input list itself when it is null, empty or shorter than sampleAmount; only when
	 * sampling is needed is a new list built.
	 */
	public static <T> List<T> sampleList(List<T> fullList, int sampleAmount) {
		if (fullList == null) {
			return null;
		}
		if (fullList.size() == 0 || fullList.size() < sampleAmount) {
			return fullList;
		}

		List<T> sampleList = new LinkedList<T>();

		// The integer division sets the stride: 10 items with sampleAmount 3 give a step of 3,
		// taking indices 0, 3 and 6 before the size limit stops the loop.
		int step = fullList.size() / sampleAmount;

		for (int i = 0; i < fullList.size() && sampleList.size() < sampleAmount; i += step) {
			sampleList.add(fullList.get(i));
		}

		// make sure to add last element
		T last = lastElement(fullList);
		// In the 10-item example index 9 was not taken, so it is appended and the result holds 4
		// items, one more than sampleAmount. contains uses equals, so an earlier element equal to
		// the last one also stops the append.
		if (!sampleList.contains(last)) {
			sampleList.add(last);
		}
		return sampleList;
	}

	/**
	 * Returns null for a null or empty list instead of throwing.
	 */
	public static <T> T lastElement(List<T> fullList) {
		if (fullList == null || fullList.isEmpty()) {
			return null;
		}
		return fullList.get(fullList.size()-1);

	}
	
	
	/**
	 * Builds a platform Location under the "gps" provider name from the stored point; a null input
	 * gives null.
	 */
	public static android.location.Location toLocation(SessionGpsData sessionGpsData){
		if (sessionGpsData == null){
			return null;
		}
		
		android.location.Location l=new android.location.Location("gps");
		l.setAccuracy( sessionGpsData.getAccuracy() );
		l.setAltitude( sessionGpsData.getAltitude() );
		l.setLatitude( sessionGpsData.getLatitude() );
		l.setLongitude( sessionGpsData.getLongitude() );
		l.setSpeed( sessionGpsData.getSpeed() );
		
		// The location time is taken from the system timestamp, not from the location timestamp.
		l.setTime( sessionGpsData.getSystemTimestamp() );
		
		return l;
	}



	/**
	 * Converts a list of SessionGpsData objects into a list of AltitudeData objects.
	 * @param sessionGpsList the list of SessionGpsData objects to convert
	 * @param runtimeOfFirstElement not used
	 * @return a list of AltitudeData objects, gotten by the data in sessionGpsList
	 */
	public static List<AltitudeData> toAltitudeData(List<SessionGpsData> sessionGpsList, long runtimeOfFirstElement){

		// The second parameter is never read; each GPS point becomes one altitude sample in the
		// same order, and a null or empty input yields an empty list.
		List<AltitudeData> periods = new LinkedList<AltitudeData>();
		if(sessionGpsList != null && !sessionGpsList.isEmpty()){

			for (SessionGpsData data : sessionGpsList) {
				final AltitudeData period = new AltitudeData();
				// The altitude is truncated to whole units, as in the altitude trace encoding.
				period.setAltitude( (int) data.getAltitude() );
				period.setElevationGain( data.getElevationGain() );
				period.setElevationLoss( data.getElevationLoss() );				
				period.setDuration( data.getRunTime() );
				// No delta between consecutive points is computed here; every sample gets 0.
				period.setAltitudeDelta( 0 );
				period.setTimestamp( data.getSystemTimestamp() );
				period.setDistance( data.getDistance() );
				// The sensor timestamp keeps the location timestamp, while the plain timestamp
				// holds the system time.
				period.setSensorTimestamp( data.getLocationTimestamp() );
				
				// Every converted sample is marked as GPS-derived altitude.
				period.setSourceType( SourceType.ALTITUDE_GPS );
				
				periods.add( period );
			}
		}
		return periods;
	}	
	
	/**
	 * Checks if the voice feedback needed for the chosen language is provided
	 * in this application
	 * 
	 * @return true, if the needed resources for the voice feedback are
	 *         available, otherwise false
	 */
	public static boolean isAudioAvailable(Context context, VoiceFeedbackLanguage language) {
		// A null language or one not flagged available yields false before any file system access
		// happens.
		if(language == null) {
			return false;
		}
		
		if (!language.available.get()) {
			return false;
		}

		String appAudioDirectory = FileUtil.getFilesDirPath(context);
		// The expected audio folder is files/audio/<display name> inside the app's files
		// directory.
		String audioDir = appAudioDirectory + File.separator + "audio" + File.separator + language.getDisplayName();
		boolean audioDirValid = FileUtil.isDirectoryValid(audioDir, true);

		// Either platform locale support or a valid audio folder is enough; the folder is checked
		// even when locale support alone already decides the result.
		return language.localeSupported.get() || audioDirValid;
	}

	/**
	 * Checks if a network connection is available and we are connected
	 * @param context Context to access ConnectivityManager
	 * @return true if network is available, otherwise false
	 */
	public static boolean isNetworkAvailable(Context context) {
	    // A network that is still connecting also counts as available.
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Converts the values into integer percentages that add up to 100;
	 * the remainder goes to the values with the largest decimal parts.
	 * 
	 * @param values contains all the numbers we want the percentages from
	 * @return the percentage values
	 */
	public static int[] percentages(float[] values) {
		// For {1, 1, 1} each share is 33.33…, so the truncated values are 33, 33 and 33 with a sum
		// of 99, and the one remaining point goes to index 0, giving {34, 33, 33}.
		int length = values.length;
		int[] percentage = new int[length];
		float[] decimals = new float[length];
		float sum = 0;
		for (float value : values) {
			sum += value;
		}
		int precentageSum = 0;
		for (int i = 0; i < length; i++) {
			percentage[i] = (int) ((values[i] / sum) * 100);
			// Each fractional part is the exact share minus its truncated integer; Math.round on
			// the int leaves it unchanged.
			decimals[i] = ((values[i] / sum) * 100) - (Math.round(percentage[i]));
			precentageSum += percentage[i];
		}
		int remaining = 100 - precentageSum;
		boolean[] list = new boolean[length];
		// Hands out one point per loop pass until the integer percentages add up to 100.
		for (int i = 0; i < remaining; i++) {
			int large = 0;
			float value = -1;
			for (int j = 0; j < length; j++) {
				// The strict comparison gives a tie to the earliest index, and the flags in list
				// stop any index from receiving more than one extra point.
				if (!list[j] && decimals[j] > value) {
					large = j;
					value = decimals[j];
				}
			}
			percentage[large]++;
			list[large] = true;
		}
		return percentage;
	}
	
	/**
	 * Creates a proper {@link ColoredTraceInfo} object that stores 
	 * information like left and right hand side values for a color map's gradient.
	 */
	public static ColoredTraceInfo createColoredTraceInfo(Context context, SessionData sessionData, SessionSummary sessionSummary, int coloredTraceType){
		// A GPS trace, a split table with distance splits and a summary are all required; without
		// them a type-0 info with no titles is returned.
		if(	sessionData != null && sessionData.gpsTrace != null && !sessionData.gpsTrace.isEmpty() && 
			sessionData.splitTableModel != null && !sessionData.splitTableModel.distanceSplits.isEmpty() &&
			sessionSummary != null){
						
		    boolean isMetric = UserSettings2.getInstance().isMetric();
		    ColoredTraceInfo retVal = null;
		    String traceTitle = null;
		    String traceFromTitle = null;
		    String traceToTitle = null;
		    float traceFrom = 0;
		    float traceTo = 0;
		    boolean zoneColored = false;
		    // Codes handled: 0 and 7 give no gradient, 1 speed, 2 pace, 3 elevation, 4 slope, 5
		    // heart rate and 6 heart rate zones.
		    switch (coloredTraceType) {
		    	case 0:
		    		retVal = new ColoredTraceInfo(coloredTraceType, null, null, null, false);
		    		break;
		    	case 1: // speed
		    	case 2: // pace
		    		// With an average of 10, the range runs from max(4, startDistance) to min(19,
		    		// endDistance, the sport's default maximum), and both ends are rounded to
		    		// whole numbers.
		    		traceFrom = Math.max(0.4f*sessionSummary.getAvgSpeed(), sessionData.splitTableModel.startDistance);
		        	traceTo = Math.min(Math.min(1.9f*sessionSummary.getAvgSpeed(), sessionData.splitTableModel.endDistance), 
		        						SportTypes.getDefaultMaxValue(sessionSummary.getSportType()));
		        	traceFrom = Math.round(traceFrom);
		        	traceTo = Math.round(traceTo);
		        	
		        	if (coloredTraceType == 1){
		        		traceTitle = context.getString(R.string.speed_long);
		        		traceFromTitle = UnitFormatter.formatSpeedWithUnit(traceFrom, context);
		        		traceToTitle = UnitFormatter.formatSpeedWithUnit(traceTo, context);
		        		
		        	}else{
		        		// Pace uses the speed range, but the labels are swapped, since a higher
		        		// speed means a lower pace.
		        		String unit = context.getString(isMetric ? R.string.pace_metric : R.string.pace_imperial);
		        		traceTitle = context.getString(R.string.pace);
		        		// A zero speed end cannot be turned into a pace, so its label shows a dash
		        		// followed by the unit.
		        		traceFromTitle = (traceTo == 0) ? "- "+unit : UnitFormatter.formatPaceWithUnit(3.6E06F / traceTo, context);
		        		traceToTitle = (traceFrom == 0) ? "- "+unit : UnitFormatter.formatPaceWithUnit(3.6E06F / traceFrom, context);
		        	}
		        	break;
		    	case 3: // elevation
		    		traceFrom = sessionData.splitTableModel.startTime;
		    		traceTo = sessionData.splitTableModel.endTime;
		    		// Keeps the elevation span at least 100 wide: from 200 and to 250 become 200
		    		// to 300.
		    		traceTo = Math.max(traceTo, traceFrom + 100.0F);
		    		traceTitle = context.getString(R.string.statistics_elevation);
		        	traceFromTitle = UnitFormatter.formatElevationWithUnit(traceFrom, context);
		        	traceToTitle = UnitFormatter.formatElevationWithUnit(traceTo, context);
		        	break;
		    	case 4: // slope
		    		traceFrom = 0;
		    		traceTo = 0.2F;	        		
		    		traceTitle = context.getString(R.string.slope);
		        	traceFromTitle = UnitFormatter.formatPercent(0d);
		        	traceToTitle = "±"+UnitFormatter.formatPercent((double) 0.2F); 
		        	break;
		    	case 5: // heart rate
		    		// The range is symmetric around the average: average 140 and maximum 170 give
		    		// 110 to 170; average 140 and maximum 145 give 135 to 145, widened to 135 to
		    		// 155 by the minimum span of 20.
		    		int pulseDiff = sessionSummary.getMaxHeartRate() - sessionSummary.getAvgHeartRate();
		    		traceFrom = sessionSummary.getAvgHeartRate() - pulseDiff;
		    		traceTo = sessionSummary.getAvgHeartRate() + pulseDiff;
		    		traceTo = Math.max(traceTo, traceFrom + 20.0F);
		    		traceTitle = context.getString(R.string.heart_rate);
		        	traceFromTitle = UnitFormatter.formatBpmWithUnit((int)traceFrom, context);
		        	traceToTitle = UnitFormatter.formatBpmWithUnit((int)traceTo, context);
		        	break;
		    	// Zone coloring sets only labels and the zone flag; the numeric range stays 0 to
		    	// 0.
		    	case 6: // heart rate zones
		    		traceTitle = context.getString(R.string.heart_rate_zone);
		        	traceFromTitle = context.getString(R.string.heart_rate_zone_easy);
		        	traceToTitle = context.getString(R.string.heart_rate_zone_redline);
		    		zoneColored = true;
		    		break;
		    	case 7:
		    		retVal = new ColoredTraceInfo(coloredTraceType, null, null, null, false);
		    		break;
		    }
		    
		    // Types that set no info of their own, including any code not listed, get an info
		    // built from the collected titles and range, which stay null and 0 for unknown codes.
		    if (retVal == null) {
		    	retVal = new ColoredTraceInfo(coloredTraceType, traceTitle, traceFromTitle, traceToTitle, zoneColored);
		    	retVal.setFromValue( traceFrom );
		    	retVal.setToValue( traceTo );
		    }
		
		    return retVal;
			
		}else{
			//empty trace info
			return new ColoredTraceInfo(0, null, null, null, false);
		}
	}
	
	
	/**
	 * Creates a proper {@link ColoredTraceInfo} object that stores 
	 * information like left and right hand side values for a color map's gradient.
	 * 
	 * Only elevation and slope are handled here.
	 * 
	 * @param routeData the route data
	 */
	public static ColoredTraceInfo createColoredTraceInfoFromStatistics(Context context, RouteData routeData, int coloredTraceType){
    	UserSettings2.getInstance().isMetric();
    	ColoredTraceInfo retVal = null;
	    String traceTitle = null;
	    String traceFromTitle = null;
	    String traceToTitle = null;
	    float traceFrom = 0;
	    float traceTo = 0;
	    
	    // Handles only codes 0, 3 and 4; any other code produces an info with null titles and a
	    // 0-to-0 range, and routeData must be non-null for elevation.
	    switch (coloredTraceType) {
	    	case 0:
	    		retVal = new ColoredTraceInfo(coloredTraceType, null, null, null, false);
	    		break;
	    	case 3: // elevation
	    		traceFrom = routeData.getMinAltitude();
	    		traceTo = routeData.getMaxAltitude();
	    		// As in createColoredTraceInfo, the elevation span is kept at least 100 wide, here
	    		// between the route's minimum and maximum altitude.
	    		traceTo = Math.max(traceTo, traceFrom + 100.0F);
	    		traceTitle = context.getString(R.string.statistics_elevation);
	        	traceFromTitle = UnitFormatter.formatElevationWithUnit(traceFrom, context);
	        	traceToTitle = UnitFormatter.formatElevationWithUnit(traceTo, context);
	        	break;
	    	case 4: // slope
	    		// traceFrom keeps its initial 0, so the slope range is 0 to 0.2, labelled with a ±
	    		// sign.
	    		traceTo = 0.2F;	        		
	    		traceTitle = context.getString(R.string.slope);
	        	traceFromTitle = UnitFormatter.formatPercent(0d);
	        	traceToTitle = "±"+UnitFormatter.formatPercent((double) 0.2F); 
	        	break;
	    }
	    
	    if (retVal == null) {
	    	retVal = new ColoredTraceInfo(coloredTraceType, traceTitle, traceFromTitle, traceToTitle, false);
	    	retVal.setFromValue( traceFrom );
	    	retVal.setToValue( traceTo );
	    }
	    
	    return retVal;
	}  	
	
	/**
	 * @param sessionData
	 * @return The coloredTraceType, adjusted for cases such a data is missing.
	 */
	public static int getColoredTraceType(SessionData sessionData){
		// Starts from the last colored trace option stored in the general settings, then lowers it
		// when the feature is locked or the session lacks data; sessionData must be non-null.
		DradatroConfiguration projectConfiguration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        int type = SettingsManager.getGeneralSettings().lastColoredTraceOption.get();
        
        boolean unlocked = projectConfiguration.isColoredTracesFeatureUnlocked();
        // Without the unlocked feature only type 1 passes through; every other stored option gives
        // 0.
        if (!unlocked && type != 1) {
        	return 0;
        }

        // A stored 7 is treated the same as 0.
        if (type == 7) {
        	type = 0;
        }

        // override polyline colored trace preference when data is missing
    	if (sessionData.splitTableModel != null && sessionData.splitTableModel.distanceSplits != null && sessionData.splitTableModel.distanceSplits.size()>0) {
	    	// Heart rate coloring falls back to type 1 when there is no heart rate trace; zone
	    	// coloring also needs heart rate zone statistics.
	    	if (type == 5) {
				if (sessionData.heartrateTrace == null || sessionData.heartrateTrace.size() == 0) {
					type = 1;
				}
			}
			if (type == 6) {
				if (sessionData.heartrateTrace == null || sessionData.heartrateTrace.size() == 0 || sessionData.heartRateZoneStatistics==null) {
					type = 1;
				}
			}
    	} else {
    		// no splits, no colored trace
    		type = 0;
    	}
    	
    	return type;
	}	
	
	/**
	 * Evaluates which trace type to use depending on available
	 * elevation data.
	 * Only uses colored traces in case elevation data for more than 100m
	 * total is available, and otherwise returns 0 (no colored trace).
	 * 
	 * @param routeData
	 */
	public static int resolveTraceType(RouteData routeData){
		// Maps the stored option onto the types that the route statistics version can draw.
		int userSetting = SettingsManager.getGeneralSettings().lastColoredTraceOption.get();
		
		// start off with our default
		int traceType = 0;
		
		// If there's not enough total elevation, we don't show anything at all.
		int routeTotalElevation = routeData.getTotalElevation();
		// The total must exceed 100; exactly 100 still yields 0.
		if(routeTotalElevation > 100){
			// use user selection if fitting for elevation traces,
			// otherwise default to the elevation trace.
			
			switch(userSetting) {
				// Options 0, 3 and 4 are kept; any other option, such as 5, becomes 3 for a route
				// with 150 of total elevation.
				case 0:
				case 3:
				case 4:
					// ok
					traceType = userSetting;
					break;
				default:
					traceType = 3;
					break;
			}
		}
		
		return traceType;
	}	
	
	/**
	 * Decodes the gps trace into a list of <code>RouteGpsData</code> objects.
	 * 
	 * @param gpsTrace
	 *            The byte[] representation of the gps trace that should be
	 *            converted to a list of <code>RouteGpsData</code> objects
	 * @return The list of <code>RouteGpsData</code> objects decoded from the
	 *         given byte[] representation
	 */
	public static List<RouteGpsData> decodeRouteGpsTrace(byte[] gpsTrace) {
		// Route records are 20 bytes: longitude, latitude and altitude floats, elevation gain and
		// loss shorts, and an int distance, without a timestamp, so this layout differs from the
		// one encodeGpsTrace writes.
		List<RouteGpsData> dataList = new Vector<RouteGpsData>();
		if (gpsTrace == null || gpsTrace.length == 0) {
			return dataList;
		}
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(gpsTrace);
			DataInputStream dis = new DataInputStream(bais);

			int size = dis.readInt();
			for (int i = 0; i < size; i++) {
				RouteGpsData data = new RouteGpsData();
				// Longitude is read before latitude, matching the stored order.
				data.setLongitude(dis.readFloat());
				data.setLatitude(dis.readFloat());
				data.setAltitude(dis.readFloat());
				data.setElevationGain(dis.readShort());
				data.setElevationLoss(dis.readShort());
				data.setDistance(dis.readInt());
				dataList.add(data);
			}
		} catch (Exception ioe) {
			Logger.e("dradatro", "Can't decode gps trace: ", ioe);
		}
		return dataList;
	}

	/**
	 * Returns true only when the count is positive and one complete first record can be read; a
	 * shorter array throws inside the try and yields false.
	 */
	public static boolean hasRouteGpsData(byte[] gpsTrace) {
		if (gpsTrace == null || gpsTrace.length == 0) {
			return false;
		}
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(gpsTrace);
			DataInputStream dis = new DataInputStream(bais);

			int size = dis.readInt();
			if (size > 0) {
				RouteGpsData data = new RouteGpsData();
				data.setLongitude(dis.readFloat());
				data.setLatitude(dis.readFloat());
				data.setAltitude(dis.readFloat());
				data.setElevationGain(dis.readShort());
				data.setElevationLoss(dis.readShort());
				data.setDistance(dis.readInt());
				return true;
			}
		} catch (Exception ioe) {
			Logger.e("dradatro", "Can't decode gps trace: ", ioe);
		}
		return false;
	}	

	/**
	 * Decodes an encoded path string into a sequence of RouteGpsData objects.
	 * 
	 * @param encoded A path encoded using Google's encoding algorithm
	 * @return A positions sequence as a list of RouteGpsData objects
	 */
	public static List<RouteGpsData> decodePolyline(String encoded) {
		// Collapses each doubled backslash into a single one before decoding, since backslashes
		// are valid polyline characters.
		encoded = encoded.replace("\\\\", "\\");
		
		List<RouteGpsData> points = new ArrayList<RouteGpsData>();
		try {
			int index = 0, len = encoded.length();
			int lat = 0, lng = 0;

			// Each pass consumes one latitude delta and one longitude delta, which are added to
			// the running totals.
			while (index < len) {
				int b, shift = 0, result = 0;
				do {
					// Each character minus 63 carries 5 data bits; a value of 0x20 or more means
					// another chunk follows, and each chunk is shifted 5 bits higher than the
					// last.
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				// decode zigzag
				lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
				shift = 0;
				result = 0;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				// The low bit holds the sign: the character 'A' decodes to 2, giving +1, while '@'
				// decodes to 1, giving ~0 = -1; so "A@" yields the point (0.00001, -0.00001).
				lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

				// Totals are stored in units of 1e-5 degrees; altitude, gain, loss and distance
				// are left at 0.
				RouteGpsData data = new RouteGpsData((float)(lng / 1E5), (float)(lat / 1E5), 0, 0, 0, 0); 
				points.add(data);
			}
		} catch (Exception e) {
			// A string that ends in the middle of a value throws on the index; the points decoded
			// before that are returned.
			Logger.e("dradatro", "Can't decode google route trace: ", e);
		}
		return points;
	}

	/**
	 * Decodes an encoded path string into a sequence of LatLng objects.
	 * 
	 * Based on decodePolyline(String encoded) from SessionUtils.
	 */
	public static List<LatLng> decodePolylineToLatLng(String encoded) {
		// Same decoding as decodePolyline, but it returns LatLng objects with latitude first and
		// keeps double precision instead of casting to float.
		encoded = encoded.replace("\\\\", "\\");
		
		List<LatLng> points = new ArrayList<LatLng>();
		try {
			int index = 0, len = encoded.length();
			int lat = 0, lng = 0;
	
			while (index < len) {
				int b, shift = 0, result = 0;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				// decode zigzag
				lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
				shift = 0;
				result = 0;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
	
				LatLng data = new LatLng(lat / 1E5, lng / 1E5);
				points.add(data);
			}
		} catch (Exception e) {
			Logger.e("dradatro", "Can't decode google route trace: ", e);
		}
		return points;
	}


	/**
	 * Only keep first or last <code>maxCount</code> list elements, delete any
	 * others
	 * 
	 * @param list
	 *            List to be trimmed
	 * @param maxCount
	 *            Trim to this amount of list elements
	 * @param keepStart
	 *            Keep the first <code>maxCount</code> elements
	 */
	public static void trimList( List<?> list, int maxCount, boolean keepStart ){
		// A null or empty list, a negative maxCount, or a list already at or below maxCount is
		// left unchanged; a maxCount of 0 clears the list.
		if( list != null && list.size() >0 ){
			if( maxCount < 0 ) 	return;
			else if( maxCount == 0 ){
				// clear entire list
				list.clear();
				return;
			}else if( list.size() <= maxCount ) return;

			// With keepStart set the loop removes index 0 until maxCount elements remain;
			// otherwise it removes from the tail.
			if( keepStart ){
				while( list.size()>maxCount ) list.remove( 0 );
			}else{
				while( list.size()>maxCount ) list.remove( list.size()-1 );
			}
		}
	}	
	
	/**
	 * Close failures are logged and not thrown; null is ignored.
	 */
	public static final void closeQuietly(Closeable closeable) {
		if(closeable != null) {
			try {
				closeable.close();
			} catch(Exception ex) {
				Logger.e("dradatro", "dradatroUtils::closeStream ex", ex);
			}
		}
	}
	
	/**
	 * Copies in 8192-byte chunks until read returns -1 and returns the total number of bytes
	 * written; neither stream is closed here, so the caller still owns both.
	 */
	public static long copyStream(InputStream input, OutputStream output) throws IOException {
	    byte[] buffer = new byte[8192];
	    long count = 0L;
	    int n = 0;
	    while ((n = input.read(buffer)) != -1) {
	      output.write(buffer, 0, n);
	      count += n;
	    }
	    return count;
	}
	
	/**
	 * Takes any value and wraps it around a modulo value.
	 * Even works for negative numbers.
	 * 
	 * @return The value wrapped around the value for example if value=328 and woratt=359, result = 328 % 359 = 328, if value=365 and woratt=359, result = 365 % 359 = 6, and if value=-43 and woratt=359, result = 316 
	 */
	public static int wrapModulo(int value, int woratt) {
		// woratt must be positive: the negative branch keeps adding it until the value reaches
		// zero or above.
		int retVal = value;
		
		// Zero skips both paths and is returned as 0; only positive values go through the %
		// operator.
		if (value > 0){
			retVal = value % woratt;
		}else{
			while (retVal < 0) retVal += woratt;
		}
		
		return retVal;
	}
	
	
	public static String locationToString(android.location.Location lastLoc) {
		if (lastLoc == null) {
			return "null";
		}
		// The speed is in metres per second, so the factor 3.6 gives km/h; 5 m/s prints as 18.0
		// km/h.
		return "time: " + lastLoc.getTime() + "  speed: " + lastLoc.getSpeed() + "  (" + (lastLoc.getSpeed() * 3.6) + " km/h)";
	}
	
	/**
	 * Counts intervals by intensity (0 easy, 1 moderate, 2 intense; other values are not counted)
	 * and sums time and distance values separately, then builds a text from the sums.
	 */
	public static WorkoutStats getWorkoutIntervalSummary(Context context, Workout workout, int segmentType) {
		int countEasy = 0;
		int countModerate = 0;
		int countIntense = 0;

		int sumValueTime = 0;
		int sumValueDistance = 0;

		for (WorkoutInterval interval : workout.intervals) {
			if (interval.intensity == 0) {
				countEasy++;
			} else if (interval.intensity == 1) {
				countModerate++;
			} else if (interval.intensity == 2) {
				countIntense++;
			}

			// base 1: distance segment, otherwise time segment
			if (interval.base == 1) {
				// Intervals with base 1 add to the distance sum; every other base adds to the time
				// sum.
				sumValueDistance += interval.value;
			} else {
				sumValueTime += interval.value;
			}
		}

		String description = "";
		// With time intervals of 300 and 300 and one distance interval of 1000, the text is the
		// formatted 600 followed by " + " and the formatted 1000; if both sums are 0 it stays
		// empty.
		if (sumValueTime != 0 || sumValueDistance != 0) {
			if (sumValueTime == 0) {
				description = UnitFormatter.formatDistanceWithUnit(sumValueDistance, context);
			} else if (sumValueDistance == 0) {
				description = UnitFormatter.formatDuration(sumValueTime);
			} else {
				description = UnitFormatter.formatDuration(sumValueTime) + " + " + UnitFormatter.formatDistanceWithUnit(sumValueDistance, context);
			}
		}
		
		return new WorkoutStats(countEasy, countModerate, countIntense, sumValueTime, sumValueDistance, description);
	}
	
	public static ArrayList<String> getPhotoUris(List<GeotaggedPhoto> photos) {
		ArrayList<String> uris = new ArrayList<String>();
		for (GeotaggedPhoto photo : photos) {
			if (!TextUtils.isEmpty(photo.getFileName()) && new File(photo.getFileName()).exists()) {
				uris.add("file://" + photo.getFileName());
			} else if (!TextUtils.isEmpty(photo.getUrl())) {
				uris.add(photo.getUrl());
			} else if (photo.isRessourceImage()) {
				uris.add("drawable://"+photo.getResourceId());
			}
		}
		return uris;
	}
	
	
	public static boolean isAutoPauseSupported(int gpsInstability) {
		// Both the helper's GPS stability check and the default autoPauseAllowed setting must
		// allow it.
		return AutoPauseHelper.checkAutoPauseSupport(gpsInstability) && SettingsProvider.getDefaults().autoPauseAllowed.get();
	}	
	
	/**
	 * Convenience method to check if GPS is enabled
	 * @return true if GPS, otherwise false
	 */
	public static boolean isGpsEnabled(Context context)	{
	    // Reports only whether the GPS provider is switched on, not whether a fix exists.
	    LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
	    return manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
	}	

	/**
	 * Launch external music player
	 */
	public static void launchMusicPlayer(Context context) {
		// A null context is ignored; a failed launch, such as when no player is installed, is
		// logged as a warning and not thrown.
		if (context == null) return;
			try {
				Intent intent = new Intent("android.intent.action.MUSIC_PLAYER");
				// NEW_TASK lets the intent start from a context that is not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				Logger.w("dradatro", "Unable to launch music player", e);
			}
	}	
	
	/**
	 * Calculates the bearing from 2 positions
	 */
	public static float calculateBearing(double lat1, double lon1, double lat2, double lon2) {
		// Iterative (Vincenty) solution on the ellipsoid
		double L = 0.017453292519943295 * lon2 - lon1 * 0.017453292519943295;
		// Computes the initial bearing from point 1 to point 2 on an ellipsoid; both latitudes are
		// first turned into reduced latitudes with the constant factor.
		double U1 = Math.atan(Math.tan(lat1 * 0.017453292519943295) * 0.996647189328169);
		double U2 = Math.atan(0.996647189328169 * Math.tan(lat2 * 0.017453292519943295));
		double cosU1 = Math.cos(U1);
		double cosU2 = Math.cos(U2);
		double sinU1 = Math.sin(U1);
		double sinU2 = Math.sin(U2);
		double cosU1cosU2 = cosU1 * cosU2;
		double sinU1sinU2 = sinU1 * sinU2;

		double lambda = L;
		int iteration = 0;
		double sinLambda = 0;
		double cosLambda = 0;
		// The actual iterative projection
		while (iteration < 20) {
			// Refines lambda, the longitude difference on the auxiliary sphere, for at most 20
			// passes; sinLambda and cosLambda from the last pass feed the final atan2.
			cosLambda = Math.cos(lambda);
			sinLambda = Math.sin(lambda);

			double x = (cosU2 * sinLambda);
			double y = (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda);
			double sinSigma = Math.sqrt((x * x) + (y * y));

			double cosSigma = sinU1sinU2 + cosU1cosU2 * cosLambda;
			double sigma = Math.atan2(sinSigma, cosSigma);

			double sinAlpha = (sinSigma == 0) ? 0 : cosU1cosU2 * sinLambda / sinSigma;
			double cosSqAlpha = 1 - (sinAlpha * sinAlpha);
			double cos2SigmaM = (cosSqAlpha == 0) ? 0 : (cosSigma - sinU1sinU2 * 2.0 / cosSqAlpha);
			//  C = f/16*cos^2(alpha)*(4+f*(4-3cos^2(alpha)))
			double C = 0.00020955066698943685 * cosSqAlpha * ((4.0 - cosSqAlpha * 3.0) * 0.0033528106718309896 + 4.0);

			double lambdaNext = L + (1.0 - C) * 0.0033528106718309896 * sinAlpha
				* (sigma + sinSigma * C * (cos2SigmaM + C * cosSigma * (2.0 * cos2SigmaM * cos2SigmaM + -1.0)));

			// Stops once the relative change drops below 1e-12; otherwise lambda takes the new
			// value and the loop runs again.
			if (Math.abs((lambdaNext - lambda) / lambdaNext) < 1e-12) {
				break;
			}
			iteration++;
			lambda = lambdaNext;
		}
		// atan2 of the final terms gives the forward azimuth, which is scaled to the returned
		// float.
		return (float) ((float) Math.atan2(cosU1*sinLambda, (-sinU1*cosU2 + cosU1*sinU2*cosLambda)) * 57.29577951308232);
	}	
	
	/**
	 * Only when the logged-in user has no stored sessions does it switch the summary notification
	 * setting off and then reschedule the summary through LocalNotification.
	 */
	public static void clearEmptyNotification(Context context) {
		final long userId = UserSettings2.getInstance().userId.get();
		
		if( ContentProviderManager.getInstance(context).getSessionCountForUser( userId ) == 0 ){
			
			SettingsManager.getGeneralSettings().showSessionSummaryNotification.set( false);
			LocalNotification.getInstance( context ).scheduleNextSummary();
		}
	}
	
	
	/**
	 * After a discarded session: drops the photo the session screen took last and turns the summary
	 * notification off when no sessions are left.
	 */
	public static void cleanUpSession(Context context) {
		if (context == null) {
			return;
		}
		// Deleting a file that does not exist simply returns false, so this step is harmless when
		// no photo was taken.
		new File(context.getFilesDir(), "session_last_geotag.jpg").delete();
		clearEmptyNotification(context);
	}

	/**
	 * Stores the session id in lapCounter and marks the current session as a GhostRun workout with
	 * a goal.
	 */
	public static void setupGhostRun(Context context, int sessionId) {
		final CurrentSessionModel csm 	= CurrentSessionModel.getInstance();
		
		csm.lapCounter.set(sessionId);
		
		csm.workoutType.set(Type.WorkoutWithGoal);
		csm.workoutSubType.set(SubType.GhostRun);
		
		final Object[] values = ContentProviderManager.getInstance( context ).getGhostRunData( sessionId );
		// Loads ghost run data from the content provider; if it is missing, shorter than two
		// entries or has a null entry, subTypeData1 and subTypeData2 keep their earlier values.
		if( values != null && values.length >= 2){
			if( values[0] != null && values[1]!=null ){
				// The first entry must be a Double and the second a Long, or these casts throw
				// ClassCastException.
				csm.subTypeData1.set((Double) values[0]);
				csm.subTypeData2.set( ((Long) values[1]).intValue() );
			}
		}
	}
	
	
	/**
	 * Three flags pick the id: pro or lite prefix, standard or exception country group, monthly or
	 * yearly; rtpt4 applies only to yearly plans and only when the default yearly price is off.
	 */
	public static String getGoldProductId(Context context, boolean monthly){
		boolean useRtpt4 = !ApplicationStatus.getInstance().getProjectConfiguration().useDefaultPremiumYearlyPrice();
		// standard is true outside gold countries; for example a lite build inside a gold country,
		// yearly, with the default price gives "com.dradatro.android.gold_1year_exception_rtpt3".
		boolean standard = !GoldHelper.isInGoldCountry(context);
		
        if (((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isPurchasedPro()) {
            if (standard) {
                if(monthly) {
                    return "com.dradatro.android.pro2.gold_1month_standard_rtpt3";
                }
                else {
                    if (useRtpt4) {
                        return "com.dradatro.android.pro2.gold_1year_standard_rtpt4";
                    }
                    return "com.dradatro.android.pro2.gold_1year_standard_rtpt3";
                }
            }
            else {
                if(monthly) {
                    return "com.dradatro.android.pro2.gold_1month_exception_rtpt3";
                }
                else {
                    if (useRtpt4) {
                        return "com.dradatro.android.pro2.gold_1year_exception_rtpt4";
                    }
                    return "com.dradatro.android.pro2.gold_1year_exception_rtpt3";
                }
            }
        }
		else {
            if (standard) {
                if(monthly) {
                    return "com.dradatro.android.gold_1month_standard_rtpt3";
                }
                else {
                    if (useRtpt4) {
                        return "com.dradatro.android.gold_1year_standard_rtpt4";
                    }
                    return "com.dradatro.android.gold_1year_standard_rtpt3";
                }
            }
            else {
                if(monthly) {
                    return "com.dradatro.android.gold_1month_exception_rtpt3";
                }
                else {
                    if (useRtpt4) {
                        return "com.dradatro.android.gold_1year_exception_rtpt4";
                    }
                    return "com.dradatro.android.gold_1year_exception_rtpt3";
                }
            }
		}
	}
	
	/**
	 * Each list holds 11 ids, among them every id getGoldProductId can return for the same build,
	 * plus the rtpt1 variants.
	 */
	public static String[] getGoldProductIds(Context context){
        if (((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isPurchasedPro()) {
            // dradatro pro
            return new String[]{"com.dradatro.android.pro2.gold_1month_standard_rtpt1",
                    "com.dradatro.android.pro2.gold_1year_standard_rtpt1",
                    "com.dradatro.android.pro2.gold_1month_exception_rtpt1",
                    "com.dradatro.android.pro2.gold_1year_exception_rtpt1",
                    "com.dradatro.android.pro2.gold_1year_exception_rtpt1_v2",
                    "com.dradatro.android.pro2.gold_1month_standard_rtpt3",
                    "com.dradatro.android.pro2.gold_1year_standard_rtpt3",
                    "com.dradatro.android.pro2.gold_1month_exception_rtpt3",
                    "com.dradatro.android.pro2.gold_1year_exception_rtpt3",
                    "com.dradatro.android.pro2.gold_1year_standard_rtpt4",
                    "com.dradatro.android.pro2.gold_1year_exception_rtpt4"};

        } else {
            // dradatro (lite)
            return new String[]{"com.dradatro.android.gold_1month_standard_rtpt1",
                    "com.dradatro.android.gold_1year_standard_rtpt1",
                    "com.dradatro.android.gold_1month_exception_rtpt1",
                    "com.dradatro.android.gold_1year_exception_rtpt1",
                    "com.dradatro.android.gold_1year_exception_rtpt1_v2",
                    "com.dradatro.android.gold_1month_standard_rtpt3",
                    "com.dradatro.android.gold_1year_standard_rtpt3",
                    "com.dradatro.android.gold_1month_exception_rtpt3",
                    "com.dradatro.android.gold_1year_exception_rtpt3",
                    "com.dradatro.android.gold_1year_standard_rtpt4",
                    "com.dradatro.android.gold_1year_exception_rtpt4"};
		}
	}


    /**
     * Asks only providers that are currently enabled.
     */
    public static Location getLastKnownLocation(Context context) {
        if (context == null)
            return null;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        return getBestLastKnownLocation(context, locationManager, providers);
    }

    /**
     * Keeps the last known fix with the smallest accuracy value; providers that throw
     * SecurityException are logged and skipped.
     */
    public static Location getBestLastKnownLocation(Context context, LocationManager locationManager, List<String> locationProviders) {
        if (context == null)
            return null;

        Location bestLocation = null;
        for (String provider : locationProviders) {
            try {
                Location l = locationManager.getLastKnownLocation(provider);
                // A null best is replaced by any result, null included, while a later null never
                // replaces a non-null best; on equal accuracy the earlier provider wins.
                if (bestLocation == null || (l != null && l.getAccuracy() < bestLocation.getAccuracy())) {
                    bestLocation = l;
                }
            } catch (SecurityException e) {
                Logger.w("dradatro", "getBestLastKnownLocation failed for provider", e);
            }
        }
        return bestLocation;
    }

    /**
     * Picks one provider for coarse accuracy and returns that provider's last fix, or null if no
     * provider matches.
     */
    public static Location getBestLocation(Context context) {
        if (context == null)
            return null;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // Passing false lets a disabled provider be chosen, and its last fix may be old.
        String bestProvider = locationManager.getBestProvider(criteria, false);
        if (bestProvider == null) {
        	return null;
        }
        
        List<String> providers = Arrays.asList(bestProvider);
        return getBestLastKnownLocation(context, locationManager, providers);
    }
    
    /**
     * Uses the GPS provider's last fix only, even if other providers have newer ones.
     */
    public static Location getLastGpsLocation(Context context) {
        if (context == null)
            return null;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = Arrays.asList(LocationManager.GPS_PROVIDER);
        return getBestLastKnownLocation(context, locationManager, providers);
    }    
    
	/**
	 * Matches by full class name against the running services listed by ActivityManager.
	 */
	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		String name = serviceClass.getName();

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (name.equals(service.service.getClassName())) {
				return true;
			}
		}

		return false;
	}    

	/**
	 * Builds sharing data and options, starts SharingService with the data, then opens
	 * SharingActivity with the same data and options.
	 */
	public static void shareSession(Activity activity, SessionSummary sessionSummary) {

        SharingOptions options = new SharingOptions();

        SharingData info;
        
        // Story run sessions share a story image picked from the current title text with an empty
        // text and no prefilled caption; other sessions share the summary with centered,
        // unscaled-up images.
        if (sessionSummary.getStoryRunId() > 0) {
        	
        	String storyRunCaption = CurrentSessionModel.getInstance().titleText.get();
            
            options.setImageResource(StoryRunHelper.getStoryImageResId(activity, storyRunCaption), false);
            options.setText("", false);
            //prefilled caption
            options.setPrefillCaption(false);
            
            //init Info with custom title
            info = new StoryRunShare(storyRunCaption, true);
        }
        else{
        	info = new SessionCompletedShare(sessionSummary);
        	// The login state is recorded only for a newly finished session.
        	if (sessionSummary.isNewSession()) {
        		info.setUserLoggedIn(UserSettings2.getInstance().isLoggedIn());
        	}
        	options.setText("", false);
        	options.scaleType = ScaleType.CENTER_INSIDE;
        }

        // start the sharing service
        activity.startService(SharingService.createIntent(activity, info));

        Intent intent = new Intent(activity, SharingActivity.class);
        // SharingActivity must read these extras with the same "sharingInfo" and "sharingOptions"
        // keys.
        intent.putExtra("sharingInfo", info);
        intent.putExtra("sharingOptions", options);
        activity.startActivity(intent);

    }
	
	/**
	 * Adds the source's distance and duration to the target and widens the target's min and max:
	 * target 120–140 merged with source 110–150 becomes 110–150; source is not changed.
	 */
	public static void mergeZones(Zone source, Zone target) {
		target.setDistance(target.getDistance() + source.getDistance());
		target.setDuration(target.getDuration() + source.getDuration());
		target.setMin(Math.min(target.getMin(), source.getMin()));
		target.setMax(Math.max(target.getMax(), source.getMax()));
	}

	/**
	 * Returns a valid Zendesk URL with access token for logging in automatically.
	 * @param currentContext
	 * @param url the URL to redirect to
	 * @return valid Zendesk URL
	 */
	public static String buildZendeskLoginUrl(Context currentContext, String url) {
		// The returned link carries the user's access token next to the return address;
		// Uri.Builder percent-encodes both values.
		String token = UserSettings2.getInstance().getAccessToken(currentContext);
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("https");
		builder.authority("www.fitness-portal.example");
		builder.path("zendesk/jwtlogin");
		builder.appendQueryParameter("return_to", url);
		builder.appendQueryParameter("access_token", token);
		Uri uri = builder.build();
		return uri.toString();
	}


	/**
	 * Returns a list of ResolveInfo objects representing all installed music apps
	 *
	 * @param context the context
	 * @return list of ResolveInfo objects
	 */
	public static List<ResolveInfo> queryMusicPlayers(Context context) {
		// MATCH_ALL asks the package manager for every activity that handles the music player
		// action, not only the default one.
		Intent intent = new Intent("android.intent.action.MUSIC_PLAYER");
		PackageManager mPackageManager = context.getPackageManager();
		return mPackageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
	}

	/**
	 * Shows re-login dialog on UiThread.
	 * @param activity
	 */
	public static void showReloginDialogOnUiThread(final Activity activity) {
		// Dialogs must be built on the UI thread; the finishing check is repeated inside
		// showReloginDialog because the activity may finish before the posted runnable runs.
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showReloginDialog(activity);
				}
			});
		}
	}

	/**
	 * Shows re-login dialog.
	 * @param activity - activity
	 */
	private static void showReloginDialog(final Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			UserSettingsProvider logoutHelper = new UserSettingsProvider();
			// The user is logged out before the dialog appears, so the session is gone even if the
			// dialog is never answered.
			logoutHelper.logout(activity);

			int title = R.string.credentials_changed_relogin_title;
			int message = R.string.credentials_changed_relogin_message;

			// For accounts where isFacebookLogin is true, the expired-login title and message
			// replace the default credential text.
			if (UserSettings2.getInstance().isFacebookLogin()) {
				title = R.string.facebook_login_expired;
				message = R.string.facebook_relogin_message;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setTitle(title)
					.setMessage(message)
					.setCancelable(false);

			// The dialog cannot be cancelled, so OK is the only way out: it opens StartActivity
			// and finishes the current activity.
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							android.content.Intent intent = new android.content.Intent(activity, StartActivity.class);
							activity.startActivity(intent);
							activity.finish();
						}
					});
			builder.show();
		}
	}


	/**
	 * Only codes 3, 4, 22 and 36 count as supported; every other code is rejected.
	 */
	public static boolean isSupportedTraceType(int traceType) {
		switch (traceType) {
			case 3:
			case 4:
			case 22:
			case 36:
				return true;
		}
		return false;
	}


	/**
	 * These serialize methods return exactly the bytes of the matching encode methods.
	 */
	public static byte[] serializeGpsTrace(List<SessionGpsData> list) {
		return encodeGpsTrace(list);
	}

	public static byte[] serializeHeartRateTrace(List<HeartRateDataNew> list) {
		return encodeHeartRateTrace(list);
	}

	public static byte[] serializeElevationTrace(List<AltitudeData> list) {
		return encodeAltitudeTrace(list);
	}

	public static byte[] serializeSpeedTrace(List<SpeedData> list, Type sessionType, SubType sessionSubType, boolean hasCadenceSensor) {
		return encodeSpeedTrace(list, sessionType, sessionSubType, hasCadenceSensor);
	}

	/**
	 * The last point of the trace; null for none.
	 */
	public static SessionGpsData getLastGpsData(List<SessionGpsData> list) {
		// Returns null instead of throwing for a null or empty list.
		return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public static Location getLastLocation(List<Location> locations) {
		return locations == null || locations.isEmpty() ? null : locations.get(locations.size() - 1);
	}

	/**
	 * Auto pause stops the clock when the user stands still, which needs GPS movement.
	 */
	public static boolean isAutoPauseAvailable(Integer sportType) {
		// A null sport type is never auto-pause capable; otherwise SportType decides by GPS use.
		return sportType != null && SportType.usesGps(sportType);
	}

	/**
	 * Both toHtml and toHtmlDocument call the same CommonUtils.wrapInHtml, so they return
	 * identical output.
	 */
	public static String toHtml(String content) {
		return CommonUtils.wrapInHtml(content);
	}

	public static String toHtmlDocument(String content) {
		return CommonUtils.wrapInHtml(content);
	}
}
