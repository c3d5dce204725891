/*
 * Looks up a locality name for a fixed latitude and longitude off the main thread and hands it to
 * an optional listener. doInBackground delegates to geocode, which asks GeocodingHelper, and
 * onPostExecute passes the string to deliverResult. The listener can also be set after
 * construction, because it is read only when the result is delivered.
 */
package com.dradatro.android.util.download;

import android.content.Context;
import android.os.AsyncTask;

import com.dradatro.android.common.util.GeocodingHelper;

public class GeocodeTask extends AsyncTask<Void, Void, String>
{

    private final Context context;
    private final double latitude;
    private final double longitude;
    private GeocodeListener listener;

    public interface GeocodeListener
    {
        public void onResult(String locality);

        public void onNoResult();
    }

    public GeocodeTask(Context context, double latitude, double longitude)
    {
        this(context, latitude, longitude, null);
    }

    public GeocodeTask(Context context, double latitude, double longitude, GeocodeListener listener)
    {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.listener = listener;
    }

    public void setListener(GeocodeListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        return geocode(params);
    }

    /**
     * Deliver the result of geocoding to the listener.
     */
    @Override
    protected void onPostExecute(String result)
    {
        deliverResult(result);
    }

    protected String geocode(Void[] params)
    {
        return GeocodingHelper.getLocality(context, latitude, longitude);
    }

    protected void deliverResult(String result)
    {
        // Without a listener the result is dropped silently.
        if (listener == null)
        {
            return;
        }
        // An empty string counts as no result, the same as null.
        if (result != null && !result.equals(""))
        {
            listener.onResult(result);
        }
        else
        {
            listener.onNoResult();
        }
    }
}
