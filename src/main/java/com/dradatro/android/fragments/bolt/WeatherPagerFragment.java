/*
 * Shows current weather on one page. After its view is created it subscribes to the default
 * EventBus and takes the latest sticky WeatherEvent on the main thread. It then fills the bound
 * views from that event's WeatherData, writing each value in black followed by a smaller label.
 */
package com.dradatro.android.fragments.bolt;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.common.util.UnitConverter;
import com.dradatro.android.data.WeatherData;
import com.dradatro.android.events.sensor.WeatherEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.WorkoutUiHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherPagerFragment extends Fragment {

    /**
     * Set by ButterKnife.bind in onCreateView and nulled by ButterKnife.unbind in onDestroyView,
     * so these fields are usable only between those calls.
     */
    @Bind(R.id.fragment_weather_pager_weather_description)
    TextView weatherDescription;

    @Bind(R.id.fragment_weather_pager_weather_headline)
    TextView temperature;

    @Bind(R.id.fragment_weather_pager_weather_icon)
    ImageView weatherIcon;

    @Bind(R.id.fragment_weather_pager_weather_humidity_value)
    TextView humidity;

    @Bind(R.id.fragment_weather_pager_weather_sunrise_value)
    TextView sunrise;

    @Bind(R.id.fragment_weather_pager_weather_sunset_value)
    TextView sunset;

    @Bind(R.id.fragment_weather_pager_weather_wind_value)
    TextView wind;

    public static WeatherPagerFragment newInstance() {
        return new WeatherPagerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather_pager, container, false);
        // Views are bound before registering because a sticky subscriber gets the last posted
        // WeatherEvent during register, and updateUi needs the views in place.
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbind keeps events from arriving while the view fields are null.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Because the subscription is sticky, a page created after the weather arrived still shows it.
     * MAIN is required because updateUi touches views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WeatherEvent event) {
        updateUi(event.getWeatherData());
    }

    private void updateUi(WeatherData weatherData) {
        weatherIcon.setImageResource(WorkoutUiHelper.getWeatherIcon(weatherData.getCondition()));
        weatherDescription.setText(weatherData.getWeather());
        temperature.setText(WorkoutUiHelper.temperatureText(weatherData.getDegreeCelsius().floatValue(), 1, getActivity()));
        setText(wind, R.string.wind, getWindSpeedString(weatherData.getWindSpeed()));
        // Humidity is rounded to a whole number first, so 64.6 becomes 65.
        setText(humidity, R.string.humidity, WorkoutUiHelper.humidityString(Math.round(weatherData.getRelativeHumidity().floatValue())));
        setText(sunrise, R.string.sunrise, WorkoutUiHelper.timeText(getActivity(), weatherData.getSunRise().getTimeInMillis()));
        setText(sunset, R.string.sunset, WorkoutUiHelper.timeText(getActivity(), weatherData.getSunSet().getTimeInMillis()));
    }

    /**
     * Styles the text "value label" by position. With a 4-char value and an 8-char label the text
     * is 13 chars, the black span covers 0 to 4, the space at 4 stays plain, and the 87.5% span
     * covers 5 to 13.
     */
    private void setText(TextView textView, int resId, CharSequence value) {
        String label = getString(resId);
        String text = value + " " + label;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, value.length(), 0);
        spannableString.setSpan(new RelativeSizeSpan(0.875f), value.length() + 1, text.length(), 0);
        textView.setText(spannableString);
    }

    private String getWindSpeedString(float windSpeed) {
        // Dividing by 3.6 turns km/h into m/s, so 36 becomes 10, before toSpeedUnit is applied.
        float convertedWindSpeed = windSpeed / 3.6f;
        convertedWindSpeed = UnitConverter.toSpeedUnit(convertedWindSpeed);
        StringBuffer stringBuffer = new StringBuffer(15);
        // %.1f keeps one decimal, printing 3.14 as 3.1, and uses the default locale's decimal
        // separator.
        stringBuffer.append(String.format("%.1f", convertedWindSpeed));
        stringBuffer.append(" ");
        if (UserSettings2.getInstance().isMetricUnitSystem()) {
            stringBuffer.append(getResources().getString(R.string.kph));
        } else {
            stringBuffer.append(getResources().getString(R.string.mph));
        }
        return stringBuffer.toString();
    }
}
