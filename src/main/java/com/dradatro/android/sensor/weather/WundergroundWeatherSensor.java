/*
 * Fetches current weather for the latest known position and publishes it as WeatherEvents.
 * Location updates arrive through onPropertyChanged and are stored under the instance lock. The
 * sensor framework calls flush, which republishes the WeatherCache values at once when the cache
 * is valid for that position, or when a request already succeeded during a running session.
 * Otherwise flush returns a Runnable that queries the Wunderground conditions endpoint, maps the
 * reply into WeatherData, publishes it and refreshes the cache. Every path that publishes takes
 * the pending location and clears it, so a stored location is used by whichever path runs first.
 */
package com.dradatro.android.sensor.weather;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.data.WeatherData;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.WeatherEvent;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.sensor.DependentSensor;
import com.dradatro.android.sensor.Sensor.SensorConnectMoment;
import com.dradatro.android.sensor.Sensor.SensorQuality.SourceQuality;
import com.dradatro.android.sensor.Sensor.SourceCategory;
import com.dradatro.android.sensor.Sensor.SourceType;
import com.dradatro.android.sensor.weather.data.WundergroundDataResponse;
import com.dradatro.android.util.NetworkUtil2;
import com.dradatro.android.util.WeatherCache;
import com.dradatro.android.util.solar.SunTimesCalculator;
import com.dradatro.android.webservice.BaseHttpClient;
import com.dradatro.android.webservice.StringResponseParser;
import com.dradatro.android.webservice.Webservice;

import minezo.binding.IObservable;
import minezo.binding.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class WundergroundWeatherSensor extends DependentSensor<WeatherEvent, ProcessedSensorEvent>
{

    /**
     * Interval in ms used until a second location has arrived, so the first reading comes within 5
     * s.
     */
    private static final int FIRST_UPDATE_INTERVAL = 5 * 1000;

    /**
     * Regular interval: 15 * 60 * 1000 = 900000 ms.
     */
    private static final int UPDATE_INTERVAL = 15 * 60 * 1000;

    /**
     * One minute longer than the regular interval, 900000 + 60000 = 960000 ms, so a normal update
     * cycle can arrive before the timeout expires.
     */
    private static final int SENSOR_TIMEOUT = UPDATE_INTERVAL + (60 * 1000);

    /**
     * {lang} is replaced by the upper-cased language resource, and the query text plus ".json" are
     * appended after the trailing slash.
     */
    protected static final String WUNDERGROUND_WEATHER_BASEURL = "https://api.wunderground.com/api/YOUR_API_KEY/conditions/lang:{lang}/q/";

    private final Context context;

    /**
     * Static, so it counts successful network queries made by any instance. Once it is above zero
     * and a session is running, flush reuses cached weather instead of querying.
     */
    private static int requestCount;

    private final WeatherCache weatherCache;

    /**
     * Latest location not yet used for a weather update. It is guarded by this instance's lock and
     * set to null when a flush path takes it.
     */
    private Location currentLocation;

    /**
     * Number of locations received since the last reset. getUpdateInterval switches to the regular
     * interval once this reaches 2.
     */
    private Integer locationCount = 0;

    public WundergroundWeatherSensor(final Context context, final Observable<ProcessedSensorEvent> vm)
    {
        super(SourceCategory.WEATHER, SourceType.GOOGLE_WEATHER_ONLINE,
                SensorConnectMoment.APPLICATION_START, WeatherEvent.class, vm);
        this.context = context;
        weatherCache = WeatherCache.getInstance();
    }

    protected void onLocationReceived(final ProcessedSensorEvent<LocationData> sensorEvent) {

        // Null events and events without a position are ignored, which leaves the previous
        // location pending.
        if (sensorEvent == null || sensorEvent.getSensorData().getLocation() == null) {
            return;
        }

        synchronized (this) {
            // The location is copied so later changes to the event's object do not affect the
            // pending value. The copy and the counter update happen together under the same lock
            // that flush uses.
            currentLocation = new Location(sensorEvent.getSensorData().getLocation());
            locationCount++;
        }
    }


    /** Requests the current weather via a wunderground query. */
    protected WundergroundDataResponse kickOffWeatherQuery(String latLongOrZip)
    {
        try {
            LoggerFacade.warning("dradatro", "wundergroundWeatherSensor::kickOffWeahterQuery");

            Context ctx = DradatroBaseApplication.getInstance().getApplicationContext();
            // The language comes from a string resource, so the reply language follows the app's
            // resources.
            String strLanguage = ctx.getResources().getString(R.string.wunderground_language);

            // Example: with language "de" and query "48.1,11.5", the URL ends in
            // conditions/lang:DE/q/48.1,11.5.json.
            final String url = WUNDERGROUND_WEATHER_BASEURL.replace("{lang}",
                    strLanguage.toUpperCase()) +
                    latLongOrZip + ".json";

            StringResponseParser httpClient = new StringResponseParser(url);
            // The request starts from the webservice headers and adds a JSON content type, then
            // each entry is copied onto the request.
            Hashtable<String,String> tableHeader = Webservice.getHeaders();
            tableHeader.put("content-type","application/json");
            Enumeration<String> enumKeys = tableHeader.keys();

            while(enumKeys.hasMoreElements()){

                String strKey = enumKeys.nextElement();

                httpClient.addHeader(strKey,tableHeader.get(strKey));

            }

            httpClient.execute(BaseHttpClient.HttpMethod.GET);

            // Only a 200 reply is parsed. Any other status, and any exception during the request
            // or parsing, yields null, which the caller treats as no update.
            if(httpClient.getStatusCode() == 200) {

                final String responseText = (String) httpClient.getResponse();
                LoggerFacade.warning("dradatro", responseText);
                final Gson gson = new GsonBuilder().create();
                return gson.fromJson(responseText,WundergroundDataResponse.class);

            }
        } catch (Exception e) {
            LegacyLogger.logError("dradatro",null, e);
        }

        return null;
    }

    /**
     * Maps the condition text to a code by case-sensitive checks in a fixed order: 2 for cloudy or
     * fog, 3 for rain or thunderstorms, 4 for snow kinds, 1 for clear or sunny kinds, and 0 for
     * null or anything else. Order matters: "mostlycloudy" hits the first branch, "partlycloudy"
     * only reaches the sunny branch, and "chancerain" returns 3.
     */
    private int mapWundergroundWeatherCondition(final String condition)
    {
        if (condition == null) {
            return 0;
        }

        if (condition.equals("cloudy") || condition.contains("fog") || condition.contains("mostlycloudy")) {
            // clouds
            return 2;
        } else if (condition.contains("rain")) {
            return 3;
        } else if (condition.contains("tstorms") || condition.contains("tstorm")) {
            // thunderstorm
            return 3;
        } else if (condition.contains("flurries") || condition.contains("sleet") || condition.contains("snow")) {
            return 4;
        } else if (condition.contains("clear") || condition.contains("hazy") || condition.contains("mostlysunny") || condition.contains("partlysunny") || condition.contains("sunny") || condition.contains("partlycloudy")) {
            return 1;
        } else {
            // unknown
            return 0;
        }

    }

    @Override
    public List<Integer> getReconnectIntervals()
    {
        List<Integer> intervals = new ArrayList<Integer>();
        // A single reconnect interval of 2 min (120000 ms).
        intervals.add(2 * 60 * 1000);
        return intervals;
    }

    @Override
    public int getUpdateInterval()
    {
        // The 5 s interval is kept while fewer than two locations have arrived, so the first fix
        // leads to a fast query. After that the interval is 15 min.
        if (locationCount < 2) {
            return FIRST_UPDATE_INTERVAL;
        } else {
            return UPDATE_INTERVAL;
        }
    }

    @Override
    public boolean observeSensorStatus()
    {
        return false;
    }

    @Override
    public int getAutomaticReconnectInterval()
    {
        return 0;
    }

    @Override
    public void reset()
    {
        // Clearing the location and the counter means the next run starts with the short interval
        // again and no pending position.
        super.reset();
        currentLocation = null;
        locationCount = 0;
    }

    @Override
    public int getTimeout()
    {
        return SENSOR_TIMEOUT;
    }

    @Override
    public boolean disconnectIfMoreImportantIsAvailable()
    {
        return true;
    }

    @Override
    public boolean isFlushable()
    {
        return true;
    }

    @Override
    public boolean isLocationDependent()
    {
        return true;
    }

    @Override
    public Runnable flush()
    {
        // When the weather feature is locked, flush does no work and the pending location is not
        // touched.
        if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isWeatherFeatureUnlocked()) {
            return null;
        }

        final Location pendingLocation;
        synchronized (this) {
            // The location is read without clearing it, so the no-network return below leaves it
            // pending for the next flush.
            pendingLocation = currentLocation;
        }

        if (pendingLocation == null) {
            return null;
        }

        final long timestamp = System.currentTimeMillis();

        /* reuse the cached weather while it is valid,
         * or once a request was made during a running session
         */
        final boolean networkValid = requestCount > 0 && ApplicationStatus.getInstance()
                .getProjectConfiguration().isSessionRunning();

        // Cached values are used when the cache is valid for this position, or when any instance's
        // query has succeeded while a session is running.
        if (weatherCache.isCacheValid(pendingLocation) || networkValid) {

            Location triggerLocation;
            synchronized (this) {
                // The location is read again under the lock, because one may have arrived or been
                // taken since the first read. Taking and clearing it in one step keeps a location
                // from being published twice.
                triggerLocation = currentLocation;
                currentLocation = null;
            }

            if (triggerLocation == null) {
                return null;
            }

            // Cached weather is republished with the new location and the current time, so the
            // event timestamp is fresh even though the weather values are the cached ones.
            WeatherData weatherData = createWeatherData(triggerLocation, weatherCache.getTemperature(),
                    weatherCache.getWindSpeed(),
                    weatherCache.getWindDirectionDeg(),
                    weatherCache.getCondition(), timestamp,
                    weatherCache.getHumidity(),
                    weatherCache.getWeather());


            // Cache and network results both get MODERATE quality.
            sensorQuality.setCurrentQuality(SourceQuality.MODERATE);
            sensorQuality.setQuality(SourceQuality.MODERATE);
            set(new WeatherEvent(SourceType.WUNDERGROUND_WEATHER_ONLINE, weatherData));

            if (networkValid) {
                // keep the cached data fresh while the session is running
                weatherCache.setTimestamp(timestamp);
            }
            return null;
        } else if (NetworkUtil2.isNetworkAvailable(context) == false) {
            LoggerFacade.warning("dradatro", "WundergroundWeatherSensor:flush, network not available");
            return null;
        }

        // The query runs in the returned Runnable, on whatever thread the caller uses. The
        // timestamp taken above is reused for its result.
        return new Runnable() {

            @Override
            public void run()
            {
                try {
                    Location triggerLocation;
                    // Locks on the outer instance, the same monitor that onLocationReceived and
                    // flush use.
                    synchronized (WundergroundWeatherSensor.this) {
                        triggerLocation = currentLocation;
                        currentLocation = null;
                    }

                    if (triggerLocation != null) {

                        // The query is "lat,long" built from the location's doubles, for example
                        // 48.1,11.5.
                        WundergroundDataResponse dataResponse = kickOffWeatherQuery(
                                triggerLocation.getLatitude() + "," + triggerLocation.getLongitude());
                        if (dataResponse != null) {
                            final int condition = mapWundergroundWeatherCondition(dataResponse.getCurrentObservation().getCondition());
                            // Temperature and wind speed are rounded to whole units before use.
                            final float temperature = (float)Math.round(dataResponse.getCurrentObservation().getTemperature());
                            final float windSpeed = (float)Math.round(dataResponse.getCurrentObservation().getWindSpeed());
                            // Humidity arrives as text such as "65%": the percent sign is stripped
                            // and the rest is parsed and rounded, giving 65.0. Text that doesn't
                            // parse throws and is caught below, which marks the sensor INVALID.
                            final float humidity =  (float)Math.round(Float.parseFloat(dataResponse.getCurrentObservation().getRelativeHumidity().replaceAll("%","")));
                            final int windDirectionDeg =  dataResponse.getCurrentObservation().getWindDegree();

                            WeatherData weatherData = createWeatherData(triggerLocation, temperature, windSpeed,
                                    windDirectionDeg, condition, timestamp,
                                    humidity,
                                    dataResponse.getCurrentObservation().getWeather());

                            sensorQuality.setCurrentQuality(SourceQuality.MODERATE);
                            sensorQuality.setQuality(SourceQuality.MODERATE);
                            set(new WeatherEvent(SourceType.WUNDERGROUND_WEATHER_ONLINE, weatherData));
                            // The cache is updated after the event is published, with the same
                            // rounded values and timestamp, so later cache-path flushes republish
                            // exactly these values.
                            weatherCache.updateCache(triggerLocation.getLatitude(),
                                    triggerLocation.getLongitude(), condition,
                                    temperature, windSpeed, windDirectionDeg,
                                    timestamp, humidity,
                                    dataResponse.getCurrentObservation().getWeather());
                            // Only successful replies are counted. A null response leaves the
                            // count unchanged, so networkValid stays false until a query succeeds.
                            requestCount++;
                        }
                    }
                } catch (Throwable t) {
                    // Any failure, including a reply without an observation, marks both qualities
                    // INVALID. The location was already cleared, so nothing is retried until a new
                    // location arrives.
                    LegacyLogger.logError("dradatro", "undefined error for weather sensor", t);
                    sensorQuality.setCurrentQuality(SourceQuality.INVALID);
                    sensorQuality.setQuality(SourceQuality.INVALID);
                }
            }
        };
    }

    @Override
    public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators)
    {
        // The property's value is passed on as a location event. A null value is dropped by
        // onLocationReceived.
        onLocationReceived((ProcessedSensorEvent)prop.get());
    }

    /**
     * Computes today's sunrise and sunset for the location in the default time zone and builds
     * WeatherData with them. Temperature is rounded again, which has no effect on values already
     * rounded. Humidity is boxed, and wind speed is set separately after construction.
     */
    private WeatherData createWeatherData(final Location location,
            final float temperature, final float windSpeed, final int windDirectionDeg,
            final int condition, final long timestamp, final float humidity,
            final String weather)
    {
        Calendar cal = Calendar.getInstance();
        SunTimesCalculator sunCalc = new SunTimesCalculator(location, cal.getTimeZone());

        Calendar sunrise = sunCalc.sunrise(cal);
        Calendar sunset = sunCalc.sunset(cal);

        WeatherData weatherData = new WeatherData(timestamp, null, condition,
                Float.valueOf(Math.round(temperature)),
                windDirectionDeg, sunrise, sunset, Float.valueOf(humidity),
                weather);
        weatherData.setWindSpeed(windSpeed);
        return weatherData;
    }
}
