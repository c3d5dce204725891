/*
 * Finds the locality name for a latitude and longitude by calling a public reverse-geocoding JSON
 * web service over HTTPS. Gson reads the reply into the three nested classes below. The result is
 * the long name of the first address component tagged "locality" in the first result. It is null
 * when the network is unavailable, the request or parsing fails, or no component has that type.
 */
package com.dradatro.android.common.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dradatro.android.util.NetworkUtil2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

public class GeocodingHelper {
    /**
     * The call blocks on network I/O, so it must not run on the UI thread.
     */
    public static String getLocality(Context context, double lat, double lng) {
        if (!NetworkUtil2.isNetworkAvailable(context))
            return null;

        // Query google maps API
        String query = String.format(Locale.US, "https://maps.googleapis.com/maps/api/geocode/json?sensor=true&latlng=%s,%s",
                lat, lng);

        URLConnection connection = null;
        InputStreamReader reader = null;
        try {
            Gson gson = new Gson();
            URL url = new URL(query);
            connection = url.openConnection();

            InputStream input = connection.getInputStream();
            reader = new InputStreamReader(input);

            // An empty results list makes get(0) throw, and the catch below turns that into null.
            // The reader and connection are released in the finally block.
            GeocodeResponse response = gson.fromJson(reader, GeocodeResponse.class);
            // find the first address component of the first result that has "locality" as a type

            GeocodeResult result = response.results.get(0);
            for (AddressComponent compontent : result.addressComponents) {
                if (compontent.types.contains("locality"))
                    return compontent.longName;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The https URL yields an HttpsURLConnection, a subclass of HttpURLConnection, so it
            // passes this check and is disconnected.
            if (connection instanceof HttpURLConnection)
                ((HttpURLConnection) connection).disconnect();
        }

        return null;
    }

    /**
     * Declares only the fields read here; Gson ignores the other JSON fields.
     */
    public class GeocodeResponse {
        @SerializedName("results")
        public List<GeocodeResult> results;
    }

    public class GeocodeResult {
        @SerializedName("address_components")
        public List<AddressComponent> addressComponents;
    }

    public class AddressComponent {
        @SerializedName("long_name")
        public String longName;

        @SerializedName("types")
        public List<String> types;
    }
}
