/*
 * Turns one Google Fit session and its read result into a local workout. importSession skips
 * sessions already stored for the current user and fills a SessionSummary from aggregate and
 * sample data sets. It builds GPS, speed and altitude lists from the samples and gives each
 * heart-rate sample an interpolated distance. Then it inserts the summary and passes the lists to
 * an asynchronous update under the new workout id. Most readers share getNumericValue and
 * getFieldNumber, which only look at the first data set and fall back to 0. getAppLabel separately
 * resolves the display label of an installed package.
 */
package com.dradatro.android.util.googlefit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.result.SessionReadResult;
import com.dradatro.android.common.util.SportTypeMapper;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.user.UserSettings2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Helper which imports Google Fit sessions into the local database
 */
public class GoogleFitImportHelper {

	/**
	 * Returns an empty string for a null context or when the package manager call throws
	 * NullPointerException. A package that is not installed gives the localized unknown label
	 * instead.
	 */
	public static String getAppLabel(Context context, String packageName) {
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = null;
			try {
				info = pm.getApplicationInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException ignored) {
			} catch (NullPointerException e) {
				return "";
			}
			return (String) (info != null ? pm.getApplicationLabel(info) : context.getString(R.string.unknown));
		} else {
			return "";
		}
	}

	public static void importSession(Context context, Session session, SessionReadResult dataReadResult) {
		SessionSummary sessionSummary = new SessionSummary();

		// Unlike getAppLabel, this method needs a non-null context.
		LoggerFacade.info("GoogleFitImportHelper", "Package name session: " + session.getAppPackageName() + ", package name app: " + context.getApplicationContext().getPackageName());

		// check if already in db
		if (isSessionImported(context, session.getIdentifier())) {
			LoggerFacade.info("GoogleFitImportHelper", "already in db");
			return;
		}
		sessionSummary.setStartTime(session.getStartTime(TimeUnit.MILLISECONDS));
		sessionSummary.setEndTime(session.getEndTime(TimeUnit.MILLISECONDS));
		sessionSummary.setSportType(SportTypeMapper.getSportTypeId(session.getActivity()));

		// read measurements of sensor recordings
		sessionSummary.setDuration(getDuration(dataReadResult.getDataSet(session, DataType.AGGREGATE_ACTIVITY_SUMMARY)));
		// Each summary reader leaves its summary fields untouched when the list is null or empty
		// or has no points, so those fields keep their defaults.
		applyHeartRateSummary(dataReadResult.getDataSet(session, DataType.AGGREGATE_HEART_RATE_SUMMARY), sessionSummary);
		applySpeedSummary(dataReadResult.getDataSet(session, DataType.AGGREGATE_SPEED_SUMMARY), sessionSummary);
		sessionSummary.setCalories(getCalories(dataReadResult.getDataSet(session, DataType.TYPE_CALORIES_EXPENDED)));
		// Heart-rate offsets are measured from the start time set above, so that setter must run
		// before this call.
		List<HeartRateDataNew> heartRates = parseHeartRates(dataReadResult.getDataSet(session, DataType.TYPE_HEART_RATE_BPM), sessionSummary.getStartTime());

		// read pause
		sessionSummary.setPause(getPauseTime(dataReadResult.getDataSet(session, DataType.TYPE_ACTIVITY_SEGMENT)));

		// read distance, elevationGain, elevationLoss, gpsData, etc.
		ArrayList<SessionGpsData> gpsData = new ArrayList<>();
		ArrayList<SpeedData> speedData = new ArrayList<>();
		ArrayList<AltitudeData> altitudes = new ArrayList<>();
		// Fills the three lists in place and sets distance and elevation on the summary. It must
		// run before assignDistances, which reads the summary distance for heart rates after the
		// last GPS point.
		readLocationData(gpsData, altitudes, speedData, dataReadResult, sessionSummary, session);

		// assign gps distances to data points
		if (!heartRates.isEmpty() && !gpsData.isEmpty()) {
			// A shallow clone is passed because assignDistances removes used points from the front
			// of its list, while the full gpsData list is still stored below.
			assignDistances(heartRates, (ArrayList<SessionGpsData>) gpsData.clone(), sessionSummary);
		}

		// a workout with GPS data is a basic workout, otherwise a manual entry
		if (gpsData.size() > 0) {
			sessionSummary.setTracesLoaded(true);
			sessionSummary.setWorkoutType(WorkoutType.Type.BasicWorkout.getCode());
		} else {
			sessionSummary.setWorkoutType(WorkoutType.Type.ManualEntry.getCode());
		}

		// The id returned by the insert links the samples, stored asynchronously, to this summary.
		int workoutId = ContentProviderDataManager.getInstance(context).insertSessionSummary(sessionSummary);
		ContentProviderDataManager.getInstance(context).updateSessionAsync(
				workoutId, gpsData, heartRates, speedData, altitudes, null, null, true, session.getIdentifier(), session.getAppPackageName());
	}

	private static boolean isSessionImported(Context context, String sessionId) {
		// A session only counts as imported for the current user id, so a different user on the
		// device can import the same session again.
		return ContentProviderDataManager.getInstance(context).hasSessionWithName(sessionId, UserSettings2.getInstance().userId.get());
	}

	private static int getCalories(List<DataSet> dataSets) {
		// Sums the calories of every point in the first data set; returns 0 when it has no points
		// or lacks the calories field.
		float calories = 0;
		if (dataSets != null && dataSets.size() > 0) {
			for (DataPoint dataPoint : dataSets.get(0).getDataPoints()) {
				// Points without the calories field add 0. The float total is truncated, e.g.
				// 120.7 + 80.6 = 201.3 becomes 201.
				calories += getFieldNumber(dataPoint, Field.FIELD_CALORIES, true).floatValue();
			}
		}
		return (int) calories;
	}

	public static long getDuration(List<DataSet> dataSets) {
		// Reads the duration of the first point of the first data set as an int and widens it to
		// long. The result is 0 when there is no such point.
		return getNumericValue(dataSets, Field.FIELD_DURATION, false, 0).intValue();
	}

	/**
	 * Walks the location points of the first data set by index. Location point i is paired with
	 * speed point i and distance-delta point i by position only, not by timestamp. Each location
	 * point yields one GPS entry, one altitude entry and one speed entry, each carrying the
	 * running distance and elevation totals at that point.
	 */
	private static void readLocationData(List<SessionGpsData> gpsData, List<AltitudeData> altitudes, List<SpeedData> speedData, SessionReadResult dataReadResult,
		SessionSummary summary, Session session) {
		float distance = 0;
		int elevationGain = 0;
		int elevationLoss = 0;

		List<DataSet> locationDataSet = dataReadResult.getDataSet(session, DataType.TYPE_LOCATION_SAMPLE);
		List<DataSet> speedDataSet = dataReadResult.getDataSet(session, DataType.TYPE_SPEED);
		List<DataSet> distanceDeltaDataSet = dataReadResult.getDataSet(session, DataType.TYPE_DISTANCE_DELTA);

		if (locationDataSet != null && locationDataSet.size() > 0) {

			LoggerFacade.info("GoogleFitImportHelper", "Location DataSet greater than 0");

			Location lastLocation = null;
			for (int dataPointId = 0; dataPointId < locationDataSet.get(0).getDataPoints().size(); dataPointId++) {

				LoggerFacade.info("GoogleFitImportHelper", "Location DataSet DataPoint size: " + locationDataSet.get(0).getDataPoints().size());
				DataPoint dataPoint = locationDataSet.get(0).getDataPoints().get(dataPointId);
				Location location = new Location("");
				// Nanoseconds become milliseconds, e.g. 1,500,000,000 ns gives 1500 ms.
				location.setTime(dataPoint.getTimestampNanos() / 1000000L);

				for (Field field : dataPoint.getDataType().getFields()) {
					LoggerFacade.warning("GoogleFitImportHelper", "\tField: " + field.getName() + " Value: " + dataPoint.getValue(field));

					// Fields are matched by equality against the known constants; any other field
					// is only logged.
					if (field.equals(Field.FIELD_LATITUDE)) {
						location.setLatitude(dataPoint.getValue(field).asFloat());
					} else if (field.equals(Field.FIELD_LONGITUDE)) {
						location.setLongitude(dataPoint.getValue(field).asFloat());
					} else if (field.equals(Field.FIELD_ACCURACY)) {
						location.setAccuracy(dataPoint.getValue(field).asFloat());
					} else if (field.equals(Field.FIELD_ALTITUDE)) {
						location.setAltitude(dataPoint.getValue(field).asFloat());

						if (lastLocation != null) {
							// Totals change only for the altitude field and only from the second
							// point on. The difference is truncated toward zero: 100.0 to 100.9
							// adds nothing, and 100.0 to 98.5 adds 1 to the loss.
							int elevationDiff = (int) (location.getAltitude() - lastLocation.getAltitude());
							if (elevationDiff < 0) {
								elevationLoss += Math.abs(elevationDiff);
							} else {
								elevationGain += Math.abs(elevationDiff);
							}
						}
					}
				}

				if (speedDataSet != null && speedDataSet.size() > 0 && speedDataSet.get(0).getDataPoints().size() > dataPointId) {
					LoggerFacade.info("GoogleFitImportHelper", "Speed DataSet DataPoint size: " + speedDataSet.get(0).getDataPoints().size());
					// Converts metres per second to kilometres per hour, e.g. 5 m/s becomes 18.
					// Without a matching speed point, the Location speed stays 0.
					location.setSpeed(getNumericValue(speedDataSet, Field.FIELD_SPEED, true, dataPointId).floatValue() * 3.6f);
				}

				if (distanceDeltaDataSet != null && distanceDeltaDataSet.size() > 0 && distanceDeltaDataSet.get(0).getDataPoints().size() > dataPointId) {
					LoggerFacade.info("GoogleFitImportHelper", "DistanceDelta DataSet DataPoint size: " + distanceDeltaDataSet.get(0).getDataPoints().size());
					// The running distance is the sum of all delta points up to this index. This
					// sample and every later entry carry that sum.
					distance += getNumericValue(distanceDeltaDataSet, Field.FIELD_DISTANCE, true, dataPointId).floatValue();
				} else {
					LoggerFacade.info("GoogleFitImportHelper", "DistanceDelta DataSet DataPoint size: 0");
				}

				// The second argument is the sample time minus the session start in ms, cast to
				// int, e.g. 61,000 for a sample one minute and one second in.
				SessionGpsData sessionGpsData = new SessionGpsData(location, (int) (location.getTime() - summary.getStartTime()), distance, location.getTime(), elevationGain, elevationLoss, -1L);

				// elevation, distance
				gpsData.add(sessionGpsData);
				AltitudeData altitude = new AltitudeData(sessionGpsData.getLocationTimestamp(), sessionGpsData.getLocationTimestamp(), sessionGpsData.getAltitude(), sessionGpsData.getAltitude());
				altitude.setElevationGain(sessionGpsData.getElevationGain());
				altitude.setElevationLoss(sessionGpsData.getElevationLoss());
				altitude.setDistance(sessionGpsData.getDistance());
				altitude.setDuration(sessionGpsData.getRunTime());
				altitudes.add(altitude);
				// Reuses the same timestamp for both time arguments and tags the entry as GPS
				// speed.
				speedData.add(new SpeedData(location.getTime(), location.getTime(), location.getSpeed(), distance, Sensor.SourceType.SPEED_GPS));
				lastLocation = location;
			}

			// add the distance deltas that come after the last location sample
			if (distanceDeltaDataSet != null && distanceDeltaDataSet.size() > 0 && distanceDeltaDataSet.get(0).getDataPoints().size() > 0) {
				// Starts at the first index the loop above did not read, so only extra delta
				// points are added. For example, 10 location points and 12 deltas add deltas 10
				// and 11 to the summary distance but to no sample.
				for (int i = locationDataSet.get(0).getDataPoints().size(); i < distanceDeltaDataSet.get(0).getDataPoints().size(); i++) {
					LoggerFacade.info("GoogleFitImportHelper", "DistanceDelta DataSet DataPoint size: " + distanceDeltaDataSet.get(0).getDataPoints().size());
					distance += getFieldNumber(distanceDeltaDataSet.get(0).getDataPoints().get(i), Field.FIELD_DISTANCE, true).floatValue();
				}
			}
		}
		// With no location points the summary gets zero distance and elevation, even when distance
		// deltas exist.
		summary.setElevationGain(elevationGain);
		summary.setElevationLoss(elevationLoss);
		summary.setDistance(distance);
	}

	private static void applySpeedSummary(List<DataSet> dataSets, SessionSummary sessionSummary) {
		// Only the first point of the first data set is used. Its average and max are converted by
		// 3.6, like the speeds of single samples.
		if (dataSets != null && dataSets.size() > 0 && dataSets.get(0).getDataPoints().size() > 0) {
			DataPoint dataPoint = dataSets.get(0).getDataPoints().get(0);

			for (Field field : dataPoint.getDataType().getFields()) {
				LoggerFacade.warning("GoogleFitImportHelper", "\tField: " + field.getName() + " Value: " + dataPoint.getValue(field));

				if (field.equals(Field.FIELD_AVERAGE)) {
					sessionSummary.setAvgSpeed(dataPoint.getValue(field).asFloat() * 3.6f);
				} else if (field.equals(Field.FIELD_MAX)) {
					sessionSummary.setMaxSpeed(dataPoint.getValue(field).asFloat() * 3.6f);
				}
			}
		}
	}

	private static void applyHeartRateSummary(List<DataSet> dataSets, SessionSummary sessionSummary) {
		if (dataSets != null && dataSets.size() > 0 && dataSets.get(0).getDataPoints().size() > 0) {
			LoggerFacade.info("GoogleFitImportHelper", "HeartRate DataSet DataPoint size: " + dataSets.get(0).getDataPoints().size());

			DataPoint dataPoint = dataSets.get(0).getDataPoints().get(0);
			for (Field field : dataPoint.getDataType().getFields()) {
				LoggerFacade.warning("GoogleFitImportHelper", "\tField: " + field.getName() + " Value: " + dataSets.get(0).getDataPoints().get(0).getValue(field));

				if (field.equals(Field.FIELD_AVERAGE)) {
					// Average and maximum are truncated to int, e.g. 142.8 becomes 142.
					sessionSummary.setAvgHeartRate((int) dataPoint.getValue(field).asFloat());
				} else if (field.equals(Field.FIELD_MAX)) {
					sessionSummary.setMaxHeartRate((int) dataPoint.getValue(field).asFloat());
				}
			}
		}
	}

	private static Number getNumericValue(List<DataSet> dataSets, Field field, boolean isFloat, int pointIndex) {
		// Returns the field of point pointIndex in the first data set. It returns the Integer 0
		// when the list is null or empty or the index is past the last point, so callers read the
		// result with floatValue or intValue.
		if (dataSets != null && dataSets.size() > 0 && dataSets.get(0).getDataPoints().size() > pointIndex) {
			return getFieldNumber(dataSets.get(0).getDataPoints().get(pointIndex), field, isFloat);
		}

		return 0;
	}

	private static Number getFieldNumber(DataPoint dataPoint, Field field, boolean isFloat) {
		Number num = 0;

		// Scans the fields declared for the point and stops at the first match, so a point without
		// the field yields 0. isFloat chooses between asFloat and asInt.
		for (Field f : dataPoint.getDataType().getFields()) {
			LoggerFacade.warning("GoogleFitImportHelper", "\tField: " + f.getName() + " Value: " + dataPoint.getValue(f));

			if (f.equals(field)) {
				if (isFloat) {
					num = dataPoint.getValue(f).asFloat();
				} else {
					num = dataPoint.getValue(f).asInt();
				}
				break;
			}
		}

		return num;
	}

	private static long getPauseTime(List<DataSet> dataSets) {
		if (dataSets != null && dataSets.size() > 0) {
			long pauseTime = 0;
			LoggerFacade.info("GoogleFitImportHelper", "Activity Segment DataPoint size: " + dataSets.get(0).getDataPoints().size());

			for (DataPoint dataPoint : dataSets.get(0).getDataPoints()) {
				int activity = getFieldNumber(dataPoint, Field.FIELD_ACTIVITY, false).intValue();
				// Adds the length of each segment whose activity value is 4, e.g. segments of
				// 60,000 ms and 30,000 ms give 90,000. Other segments add nothing.
				if (activity == 4) {
					pauseTime = pauseTime + (dataPoint.getEndTime(TimeUnit.MILLISECONDS) - dataPoint.getStartTime(TimeUnit.MILLISECONDS));
				}
			}
			return pauseTime;
		}
		return 0;
	}

	private static List<HeartRateDataNew> parseHeartRates(List<DataSet> heartRateDataSet, long sessionStartTime) {
		List<HeartRateDataNew> heartRates = new ArrayList<>();

		// Unlike the other readers, this walks every data set and not just the first. Each BPM
		// field adds one sample, truncated to int. For example, 5,000,000,000 ns with a session
		// start of 1000 ms gives timestamp 5000 and offset 4000.
		for (DataSet dataSet : heartRateDataSet) {
			for (DataPoint dataPoint : dataSet.getDataPoints()) {
				for (Field field : dataPoint.getDataType().getFields()) {
					LoggerFacade.warning("GoogleFitImportHelper", "\tField: " + field.getName() + " Value: " + dataPoint.getValue(field));
					if (field.equals(Field.FIELD_BPM)) {
						heartRates.add(new HeartRateDataNew((int) dataPoint.getValue(field).asFloat(), dataPoint.getTimestampNanos() / 1000000L,
							(int) (dataPoint.getTimestampNanos() / 1000000L - sessionStartTime), 0, -1L));
					}
				}
			}
		}
		return heartRates;
	}


	/**
	 * Both lists must be sorted by time: GPS points older than the current heart rate are removed
	 * from the front and never looked at again. Each heart rate then gets its distance from the
	 * two GPS points around it.
	 */
	private static void assignDistances(List<HeartRateDataNew> heartRates, ArrayList<SessionGpsData> gpsData, SessionSummary sessionSummary) {
		// This anchor has distance 0 at the session start, so a heart rate before the first GPS
		// point is interpolated from 0.
		SessionGpsData before = new SessionGpsData(new Location(""), 0, 0.0f, sessionSummary.getStartTime(), 0.0f, 0.0f, 0L);
		SessionGpsData current;
		for (HeartRateDataNew heartRate : heartRates) {
			boolean done = false;
			while (!done) {
				if (gpsData.size() > 0) {
					current = gpsData.get(0);
					if (heartRate.getTimestamp() > current.getSystemTimestamp()) {
						gpsData.remove(0);
						before = current;
						// Loops again against the next GPS point without moving to the next heart
						// rate.
						continue;
					} else if (heartRate.getTimestamp() < current.getSystemTimestamp()) {
						// If the earlier point has the same timestamp, the distance is left
						// unchanged, which avoids dividing by zero.
						if (current.getSystemTimestamp() - before.getSystemTimestamp() > 0) {
							heartRate.setDistance(interpolateDistance(current, before, heartRate));
						}
					} else {
						LoggerFacade.info("GoogleFitImportHelper", "set distance equal timestamp: " + current.getDistance());
						// On an exact timestamp match, the stored distance is truncated, e.g.
						// 1234.9 becomes 1234.
						heartRate.setDistance((int) current.getDistance());
					}
				} else {
					LoggerFacade.info("GoogleFitImportHelper", "in fake pos");
					// past the last GPS point: interpolate towards the session end
					SessionGpsData after = new SessionGpsData(new Location(""), 0, sessionSummary.getDistance(), sessionSummary.getEndTime(), 0.0f, 0.0f, 0L);
					heartRate.setDistance(interpolateDistance(after, before, heartRate));
				}
				// The loop only repeats through the continue above, so each heart rate gets at
				// most one distance.
				done = true;
			}
		}
	}

	/**
	 * Linear interpolation by time between gpsData1 and gpsData2, truncated to int. For example,
	 * 100 at 1000 ms and 300 at 3000 ms give 200 for a heart rate at 2000 ms: the rate is 0.1 per
	 * ms over 1000 ms.
	 */
	private static int interpolateDistance(SessionGpsData gpsData2, SessionGpsData gpsData1, HeartRateDataNew heartRate) {
		float diffDist = gpsData2.getDistance() - gpsData1.getDistance();
		float diffTime = gpsData2.getSystemTimestamp() - gpsData1.getSystemTimestamp();
		float diffHRTime = heartRate.getTimestamp() - gpsData1.getSystemTimestamp();
		float changeRate = diffDist / diffTime;
		return (int) (gpsData1.getDistance() + changeRate * diffHRTime);
	}
}
