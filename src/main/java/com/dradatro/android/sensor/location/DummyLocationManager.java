/*
 * Stands in for the platform location manager by replaying a recorded CSV trace, or a generated
 * random walk, to registered LocationListener objects. Constructors read the stream on an
 * AsyncTask: read() passes the header line to getIndexes, which picks the delimiter and column
 * positions, and then turns each later row into a Location with createLocation, skipping rows that
 * fail to parse. In playback mode, the finished read starts a background thread that waits 5 s and
 * then emits one location at a time through fireLocationEvent. Between emissions it sleeps for the
 * gap between recorded timestamps, or 1 s for random points. The listener list, the playback index
 * and the last emitted location are static, so building a playback-mode instance resets them for
 * all instances. getGpsTrace only reads a trace and hands it to a Callback, with no playback.
 */
package com.dradatro.android.sensor.location;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Looper;

import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.SplitsManager;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.util.DistanceSplitTracker;
import com.dradatro.android.util.LocationUtil;
import com.dradatro.android.util.GradientCalculator;
import com.dradatro.android.util.datalogging.GpsDataLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class DummyLocationManager {

	private static final String TAG = "DummyLocationManager";

	/**
	 * Header names recognised by getIndexes, compared ignoring case; several fields accept two
	 * spellings, one for each file format.
	 */
	public static final String TIMESTAMP_RESTORE = "timestamp";
	public static final String GPS_TIMESTAMP = "gps_timestamp";
	public static final String SYSTEM_TIMESTAMP = "system_timestamp";
	public static final String LOCATION_ID = "location_id";
	public static final String ACCURACY = "horizontal_accuracy";
	public static final String ACCURACY_RESTORE = "accuracy_h";
	public static final String ALTITUDE = "altitude";
	public static final String ELEVATION_GAIN = "elevation_gain";
	public static final String DISTANCE_RESTORE = "distance";
	public static final String DISTANCE_INTERNAL = "activity_distance";
	public static final String ELEVATION_LOSS = "elevation loss";
	public static final String DURATION_INTERNAL = "activity_duration";
	public static final String DURATION_RESTORE = "duration";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String SPEED = "speed";
	public static final String HAS_SPEED = "has_speed";
	public static final String BEARING = "course";
	public static final String BEARING_SENSOR = "course_sensor";
	public static final String LOCATION_PROVIDER = "location_provider";

	/**
	 * A semicolon header marks the restore format, whose timestamps are date strings and speeds
	 * km/h; a comma header marks the internal format, with epoch-second timestamps and speeds in
	 * m/s.
	 */
	public static final String DELIMITER_RESTORE = ";";
	public static final String DELIMITER_INTERNAL = ",";

	/**
	 * Spacing of generated random points, and the playback sleep whenever recorded timestamps are
	 * not used.
	 */
	private static final long UPDATE_INTERVAL = 1000;

	private static final String CSV_TIME_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss Z";

	private final int indexVersion = -1;
	/**
	 * Column positions set by getIndexes from the header, -1 when not found. Only provider and
	 * bearing are checked before use, so a row in a file missing any other parsed column throws
	 * inside createLocation and is rejected.
	 */
	private int indexTimestamp = -1;
	private int indexLongitude = -1;
	private int indexLatitude = -1;
	private int indexAltitude = -1;
	private int indexAccuracy = -1;
	private int indexSpeed = -1;
	private int indexProvider = -1;
	private int indexDuration = -1;
	private int indexDistance = -1;
	private int indexElevationGain = -1;
	private int indexElevationLoss = -1;
	private int indexBearing = -1;

	/**
	 * Set by getIndexes; selects the delimiter, the speed unit and the timestamp parsing in
	 * createLocation.
	 */
	private boolean isFileFromRestore;

	/**
	 * Previously emitted location; playback sleeps for the time gap between it and the next one.
	 */
	private Location lastLocation;

	private SimpleDateFormat sdf;

	/**
	 * Filled on the AsyncTask worker thread and read by the playback thread.
	 */
	private final Vector<Location> locations = new Vector<>();
	/**
	 * Replaced by a fresh Vector each time a playback-mode instance is built, so listeners
	 * registered before that are dropped.
	 */
	private static List<LocationListener> listeners;
	private static int currentIndex = 0;
	/**
	 * Cleared only after a successful file read; while true, playback loops forever instead of
	 * stopping at the last entry.
	 */
	private boolean useRandomLocations = true;
	/**
	 * Copy of the last emitted location, returned by getLastKnownLocation; null until the first
	 * emission.
	 */
	private static Location location;

	/**
	 * creates a DummyLocationManager with random locations
	 */
	public DummyLocationManager() {
		// A null stream makes read() throw, so this constructor always plays the random walk.
		this((InputStream) null);
	}

	/**
	 * creates a DummyLocationManager whose locations are taken from the file at the given path
	 *
	 * @param filePath
	 * 		path to the file
	 */
	public DummyLocationManager(String filePath) {
		// If the file cannot be opened, getIs returns null and playback falls back to random
		// locations.
		this(getIs(filePath));
	}

	/**
	 * creates a DummyLocationManager whose locations are taken given InputStream
	 * when InputStream cannot be read, random locations are delivered
	 *
	 * @param is
	 * 		InputStream
	 */
	public DummyLocationManager(InputStream is) {
		this(is, false, null);
	}

	/**
	 * With onlyRead true, the stream is only read and the result is handed to the callback, with
	 * no playback and no change to static state. With onlyRead false, the static listener list and
	 * index are reset, locations are read or generated, and playback starts once reading ends.
	 */
	private DummyLocationManager(InputStream is, boolean onlyRead, final Callback callback) {
		if (onlyRead) {
			new AsyncTask<InputStream, Void, Void>() {
				private long t0;

				@Override
				protected Void doInBackground(InputStream... params) {
					t0 = System.currentTimeMillis();
					LoggerFacade.info(TAG, "readFile - async - doInBackground");
					InputStream is = params[0];
					try {
						// read() returns its list only after the whole stream is parsed, so a
						// failure adds nothing and the callback receives an empty list.
						locations.addAll(read(is));
					} catch (Exception e) {
						LegacyLogger.error(TAG, "exception while reading file: ", e);
					}

					// Close errors are ignored, including the NullPointerException from a null
					// stream.
					try {
						is.close();
					} catch (Exception e) {
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					LoggerFacade.info(TAG, "readFile - async - onPostExecute, neededTime: " + (System.currentTimeMillis() - t0));
					if (callback != null) {
						// The callback receives this instance's own Vector, not a copy.
						callback.onLoaded(locations);
					}
				}
			}.execute(is);
		} else {
			listeners = new Vector<>();
			locations.clear();
			currentIndex = 0;
			new AsyncTask<InputStream, Void, Void>() {
				private long t0;

				@Override
				protected Void doInBackground(InputStream... params) {
					t0 = System.currentTimeMillis();
					LoggerFacade.info(TAG, "readFile - async - doInBackground");
					InputStream is = params[0];
					try {
						locations.addAll(read(is));
						// A file with only a header still counts as a success; locations stay
						// empty and the playback thread returns at once.
						useRandomLocations = false;
					} catch (Exception e) {
						// Any read exception, including a null stream, switches to the 60-point
						// random walk.
						createRandomLocations();
					}

					try {
						is.close();
					} catch (Exception e) {
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					LoggerFacade.info(TAG, "readFile - async - onPostExecute, neededTime: " + (System.currentTimeMillis() - t0));
					// onPostExecute runs after the background read has finished, so playback
					// starts only with the complete list.
					startFakeLocations();
					if (callback != null) {
						callback.onLoaded(locations);
					}
				}
			}.execute(is);
		}
	}

	/**
	 * Returns null for blank lines and for any row whose parsing throws, so read() skips such
	 * rows.
	 */
	private Location createLocation(String line) {
		if (line == null || line.equals("")) {
			return null;
		}

		String[] cols;
		if (isFileFromRestore) {
			cols = line.split(DELIMITER_RESTORE);
		} else {
			cols = line.split(DELIMITER_INTERNAL);
		}

		Location l = new Location("dummy");
		try {
			// Provider and bearing are optional; a missing provider column keeps "dummy".
			l.setProvider(isValidIndex(indexProvider, cols) ? cols[indexProvider] : "dummy");
			l.setAccuracy(Float.parseFloat(cols[indexAccuracy]));
			l.setAltitude(Double.parseDouble(cols[indexAltitude]));
			l.setLatitude(Double.parseDouble(cols[indexLatitude]));
			l.setLongitude(Double.parseDouble(cols[indexLongitude]));

			if (isValidIndex(indexBearing, cols)) {
				l.setBearing(Float.parseFloat(cols[indexBearing]));
			}

			if (isFileFromRestore) {
				// Restore speeds are km/h; for example 36 km/h / 3.6 gives 10 m/s.
				l.setSpeed(Float.parseFloat(cols[indexSpeed]) / 3.6F);
			} else {
				float speed = Float.parseFloat(cols[indexSpeed]);
				l.setSpeed(speed);
			}

			// If the restore date fails to parse, the row is kept with time -1 rather than
			// rejected.
			long timestamp = -1;
			if (isFileFromRestore) {
				try {
					Date date = sdf.parse(cols[indexTimestamp]);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					calendar.set(Calendar.MILLISECOND, 0);

					timestamp = calendar.getTimeInMillis();
				} catch (Exception e) {
				}
			} else {
				// The internal format stores seconds with a fraction, so 1500000000.25 becomes
				// 1500000000250 ms.
				timestamp = (long) (Double.parseDouble(cols[indexTimestamp]) * 1000d);
			}
			l.setTime(timestamp);
		} catch (Exception e) {
			return null;
		}

		return l;
	}

	/**
	 * extracts header information & therefore column indexes
	 *
	 * @param line
	 * 		line, when null nothing gets initialized
	 */
	private void getIndexes(String line) {
		if (line == null || line.equals("")) {
			return;
		}

		// Format detection: if splitting on ';' yields one column, the header is treated as
		// comma-separated. For example, "latitude,longitude" has no ';' and selects the comma
		// format, as does a one-column header.
		String[] cols = line.split(DELIMITER_RESTORE);
		isFileFromRestore = true;
		if (cols.length == 1) {
			cols = line.split(DELIMITER_INTERNAL);
			isFileFromRestore = false;
		}

		String curCol;
		// Unknown headers are ignored; a name that repeats keeps its last position, except
		// "course", which never overrides "course_sensor".
		for (int i = 0; i < cols.length; i++) {
			curCol = cols[i];

			if (curCol.equalsIgnoreCase(ACCURACY) || curCol.equalsIgnoreCase(ACCURACY_RESTORE)) {
				indexAccuracy = i;
			} else if (curCol.equalsIgnoreCase(ALTITUDE)) {
				indexAltitude = i;
			} else if (curCol.equalsIgnoreCase(DISTANCE_RESTORE) || curCol.equalsIgnoreCase(DISTANCE_INTERNAL)) {
				indexDistance = i;
			} else if (curCol.equalsIgnoreCase(DURATION_RESTORE) || curCol.equalsIgnoreCase(DURATION_INTERNAL)) {
				indexDuration = i;
			} else if (curCol.equalsIgnoreCase(ELEVATION_GAIN)) {
				indexElevationGain = i;
			} else if (curCol.equalsIgnoreCase(ELEVATION_LOSS)) {
				indexElevationLoss = i;
			} else if (curCol.equalsIgnoreCase(LATITUDE)) {
				indexLatitude = i;
			} else if (curCol.equalsIgnoreCase(LONGITUDE)) {
				indexLongitude = i;
			} else if (curCol.equalsIgnoreCase(SPEED)) {
				indexSpeed = i;
			} else if (curCol.equalsIgnoreCase(TIMESTAMP_RESTORE) || curCol.equalsIgnoreCase(GPS_TIMESTAMP)) {
				indexTimestamp = i;
			} else if (curCol.equalsIgnoreCase(LOCATION_PROVIDER)) {
				indexProvider = i;
			} else if (curCol.equalsIgnoreCase(BEARING_SENSOR)) {
				indexBearing = i;
			} else if (curCol.equalsIgnoreCase(BEARING)) {
				// the sensor course column takes precedence
				if (indexBearing == -1) {
					indexBearing = i;
				}
			}
		}

		// Created here, so createLocation's restore branch relies on getIndexes having run first;
		// parsing uses the default locale.
		sdf = new SimpleDateFormat(CSV_TIME_DATE_FORMAT);
		return;
	}

	/**
	 * creates pseudo-random waypoints
	 */
	private void createRandomLocations() {
		locations.clear();
		long pseudoTime = System.currentTimeMillis();
		Random r = new Random(pseudoTime);
		Location c;

		float lat = 48.279278f;
		float lng = 14.311717f;
		float latShift = 0;
		float lngShift = 0;

		for (int i = 0; i < 60; i++) {
			c = new Location("location_provider");
			c.setAccuracy(45f);
			c.setAltitude(300d);
			c.setLatitude(lat);
			c.setLongitude(lng);
			c.setSpeed(r.nextFloat() * 10f);
			c.setTime(pseudoTime + i * UPDATE_INTERVAL);

			locations.add(c);

			latShift = r.nextInt(20) - 10;
			lngShift = r.nextInt(20) - 10;

			lat += latShift / 100000.0f;
			lng += lngShift / 100000.0f;
		}
	}

	/**
	 * Provider, timing and looper are ignored; the listener joins the static list and is called on
	 * the playback thread. Adding the same listener twice delivers each location to it twice.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
		listeners.add(listener);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
		listeners.add(listener);
	}

	/**
	 * The GPS status and NMEA methods do nothing and report success.
	 */
	public boolean addGpsStatusListener(GpsLocationListener listener) {
		return true;
	}

	public boolean removeGpsStatusListener(GpsLocationListener bindable) {
		return true;
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Ignores the provider and returns the copy last emitted by any instance's playback, or null.
	 */
	public Location getLastKnownLocation(String provider) {
		return location;
	}

	public List<String> getAllProviders() {
		List<String> list = new ArrayList<String>();
		list.add("GPS");
		return list;
	}

	public void addNmeaListener(GpsStatus.NmeaListener nmeaListener) {
	}

	public void removeNmeaListener(GpsStatus.NmeaListener nmeaListener) {
	}

	public boolean isProviderEnabled(String provider) {
		return true;
	}

	public GpsStatus getGpsStatus(GpsStatus status) {
		return null;
	}

	/**
	 * Recorded traces replay at their original pace: timestamps 1000 and 3000 give a 2 s sleep
	 * before the second point, while the first point and all random points wait UPDATE_INTERVAL. A
	 * recorded trace stops after its last entry; the random walk wraps around through the modulo
	 * and never ends.
	 */
	private void startFakeLocations() {
		(new Thread(new Runnable() {

			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e1) {}

				// Taken once, after the read has completed; the index wraps using this value.
				int size = locations.size();
				while (true) {
					synchronized (this) {
						if (locations.isEmpty()) {
							return;
						}

						// A copy, so restamping random points does not change the stored entries.
						location = new Location(locations.get(currentIndex));
						if (useRandomLocations) {
							location.setTime(System.currentTimeMillis());
						}
						try {
							if (!useRandomLocations && lastLocation != null) {
								/* Take the difference between time stamps passed in as sleep */
								Thread.sleep(Math.abs(location.getTime() - lastLocation.getTime()));
							} else {
								Thread.sleep(UPDATE_INTERVAL);
							}
						} catch (InterruptedException ie) {
							LegacyLogger.error(TAG, "startFakeLocations, interruptedEx: " + ie.getMessage(), ie);
						}
						fireLocationEvent(location);
						lastLocation = location;

						if (useRandomLocations == false) {
							if (currentIndex == size - 1) {
								return;
							}
						}
						currentIndex = (currentIndex + 1) % size;
					}
				}
			}
		}, "DummyLocationManager")).start();
	}

	/**
	 * Iterates over a snapshot, so a listener that removes itself during onLocationChanged does
	 * not disturb the loop.
	 */
	private void fireLocationEvent(Location location) {
		if (listeners != null && !listeners.isEmpty()) {
			synchronized (listeners) {
				for (LocationListener listener : new ArrayList<>(listeners)) {
					listener.onLocationChanged(location);
				}
			}
		}
	}

	/**
	 * Guards the optional columns; an index of -1 is out of range.
	 */
	private boolean isValidIndex(int index, String[] array) {
		if (index >= 0 && index < array.length) {
			return true;
		}

		return false;
	}

	/**
	 * Read-only mode: no playback and no change to the static listeners. A null path returns
	 * without calling the callback; a path that cannot be opened yields an empty list.
	 */
	public static void getGpsTrace(String filePath, Callback callback) {
		if (filePath == null) {
			return;
		}
		new DummyLocationManager(getIs(filePath), true, callback);
	}

	public static void getGpsTrace(InputStream is, Callback callback) {
		if (is == null) {
			return;
		}
		new DummyLocationManager(is, true, callback);
	}

	/**
	 * Returns null when the file cannot be opened; the exception is swallowed.
	 */
	private static InputStream getIs(String filePath) {
		File file = new File(filePath);
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (Exception e) {
		}
		return is;
	}

	/**
	 * Writes each loaded location through GpsDataLogger, using its own timestamp as the received
	 * time, then closes the logger.
	 */
	private void reWriteFile() {
		DradatroBaseApplication rba = DradatroBaseApplication.getInstance();
		for (Location l : locations) {
			GpsDataLogger.getInstance(rba).logLocation(l, l.getTime());
		}

		GpsDataLogger.getInstance(rba).close();
	}

	/**
	 * Imports the loaded trace as a live session. It accumulates distance, duration and elevation
	 * gain and loss as ints, stores each point as SessionGpsData, feeds the split tracker and
	 * gradient zones, then writes the totals into the model and saves them. Each step is
	 * truncated: altitudes 300, 302.7 and 301 give a gain of 2 and a loss of 1.
	 */
	private void importDb() {
		DradatroBaseApplication rba = DradatroBaseApplication.getInstance();
		CurrentSessionModel model = CurrentSessionModel.getInstance();

		long startTime = System.currentTimeMillis();
		ContentProviderDataManager.getInstance(rba).insertLiveSession(startTime, -1L, model, false);
		int sessionId = model.sessionIndex.get();

		LoggerFacade.warning("dradatro", "dummyLocationManager, import: size: " + locations.size());

		SplitsManager splitsManager = new SplitsManager(false);

		DistanceSplitTracker distanceSplitTracker = new DistanceSplitTracker(splitsManager, 100.0f, 500.0f, 5);
		GradientData gradientData = new GradientData();

		int elevationGain = 0;
		int elevationLoss = 0;
		int duration = 0;
		int distance = 0;
		int i = 0;
		int size = locations.size();
		Location prevLocation = null;
		for (Location l : locations) {
			LoggerFacade.debug("dradatro", "dummyLocationManager, import: item: " + i);
			if (prevLocation == null) {
				// The first point is stored with zero totals and takes no part in split or
				// gradient processing.
				SessionGpsData sgd = new SessionGpsData(l, 0, 0.0f, startTime, 0.0f, 0.0f, sessionId);
				ContentProviderDataManager.getInstance(rba).addLocation(sgd);
			} else {
				distance += (int) LocationUtil.getDistance(prevLocation, l);
				int timeDelta = (int) (l.getTime() - prevLocation.getTime());
				duration += timeDelta;

				int altDiff = (int) (l.getAltitude() - prevLocation.getAltitude());
				if (altDiff < 0) {
					elevationLoss += Math.abs(altDiff);
				} else {
					elevationGain += Math.abs(altDiff);
				}

				// The timestamp passed is the session start plus this step's own time gap.
				SessionGpsData sgd = new SessionGpsData(l, duration, distance, startTime + timeDelta, elevationGain, elevationLoss, sessionId);
				ContentProviderDataManager.getInstance(rba).addLocation(sgd);

				AltitudeData ad = new AltitudeData(sgd.getLocationTimestamp(), sgd.getLocationTimestamp(), sgd.getAltitude(), sgd.getAltitude());
				ad.setElevationGain(sgd.getElevationGain());
				ad.setElevationLoss(sgd.getElevationLoss());
				ad.setDistance(sgd.getDistance());
				ad.setDuration(sgd.getRunTime());
				distanceSplitTracker.addAltitudeSample(ad);

				// The last item is flagged so the tracker can handle the final split.
				GradientCalculator.calculateGradeZones(distanceSplitTracker.splitForGpsData(sgd, 0, i == size - 1), gradientData);
			}

			prevLocation = l;
			i++;
		}

		model.distance.set((float) distance);
		model.duration.set((long) duration);
		model.elevationGainValue.set((float) elevationGain);
		model.elevationLossValue.set((float) elevationLoss);
		model.setStartTime(startTime);
		// The first recorded time plus the summed duration.
		model.setNextSplitTime(locations.get(0).getTime() + duration);

		ContentProviderDataManager.getInstance(rba).saveAchievementsAndGradient(sessionId, locations.get(0).getTime() + duration, model, gradientData);
	}

	/**
	 * The first line is the header; every later line is parsed. The reader is not closed here;
	 * callers close the stream.
	 */
	private List<Location> read(InputStream is) throws Exception {
		if (is == null) {
			throw new IllegalArgumentException("stream not valid!");
		}
		List<Location> list = new LinkedList<Location>();

		boolean isFirstLine = true;

		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line = null;
		while ((line = br.readLine()) != null) {
			if (isFirstLine) {
				// init when metaData available (header)
				isFirstLine = false;
				getIndexes(line);
				continue;
			}

			Location l = createLocation(line);
			if (l != null) {
				list.add(l);
			}
		}
		return list;
	}

	/**
	 * Receives the loaded list from onPostExecute after reading ends.
	 */
	public static interface Callback {

		public void onLoaded(List<Location> locations);
	}
}
