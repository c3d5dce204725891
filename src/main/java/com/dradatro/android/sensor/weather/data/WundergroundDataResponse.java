package com.dradatro.android.sensor.weather.data;

import com.google.gson.annotations.SerializedName;

/**
 * The parts of a Weather Underground conditions answer the weather sensor reads: the current
 * observation with its icon name (condition), description, temperature in °C, wind in km/h and
 * degrees, and relative humidity as text ("65%").
 */
public class WundergroundDataResponse {

    @SerializedName("current_observation")
    private CurrentObservation currentObservation;

    public CurrentObservation getCurrentObservation() {
        return currentObservation;
    }

    public static class CurrentObservation {

        @SerializedName("icon")
        private String condition;

        @SerializedName("weather")
        private String weather;

        @SerializedName("temp_c")
        private double temperature;

        @SerializedName("wind_kph")
        private double windSpeed;

        @SerializedName("wind_degrees")
        private int windDegree;

        @SerializedName("relative_humidity")
        private String relativeHumidity;

        public String getCondition() {
            return condition;
        }

        public String getWeather() {
            return weather;
        }

        public double getTemperature() {
            return temperature;
        }

        public double getWindSpeed() {
            return windSpeed;
        }

        public int getWindDegree() {
            return windDegree;
        }

        public String getRelativeHumidity() {
            return relativeHumidity;
        }
    }
}
