/*
 * Shows one city's current weather in an inflated layout: temperature, description, icon, air
 * quality, feels-like temperature, wind, humidity and city name. The constructors inflate the
 * weather_view layout into this frame and look up its child views once. bindData then turns a
 * WeatherDetail into display strings and writes them into those views. The temperature is shown as
 * an absolute value, and a separate sign view appears only for negatives.
 */
package com.solnevik.calendar.tv.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.util.Util;
import com.solnevik.core.date.JCalendar;

public class WeatherForecastView extends FrameLayout {

    private TextView weatherDesc;
    private WeatherTempView temp;
    private TextView pm;
    private TextView city;
    private WeatherTempView tempSign;

    private TextView feelTemp, humidity, wind;
    private ImageView weatherIcon;

    private WeatherData.WeatherDetail weatherDetail;
    private JCalendar calendar;
    private String cityCode;
    /**
     * Set on each bind from the current temperature and read at the end of bindData to show or
     * hide tempSign.
     */
    private boolean positive = true;
    private boolean showSiteIcon;

    /**
     * Field initializers run after super() returns, so getResources() already works here; these
     * pixel sizes bound the city's site icon.
     */
    int iconHeight = (int) Util.dimen2Px(getResources(), R.dimen.px30), iconWidth = (int) Util.dimen2Px(getResources(), R.dimen.px20);
    int cityIconPadding = (int) Util.dimen2Px(getResources(), R.dimen.px10);

    public WeatherForecastView(Context context) {
        this(context, null);
    }

    public WeatherForecastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherForecastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this as the root adds the layout's children to this frame, which initViews
        // needs before its lookups.
        LayoutInflater.from(context).inflate(R.layout.weather_view, this);
        initViews();
    }

    private void initViews() {
        weatherDesc = (TextView) findViewById(R.id.weather_desc);
        temp = (WeatherTempView) findViewById(R.id.temp);
        pm = (TextView) findViewById(R.id.weather_pm);
        city = (TextView) findViewById(R.id.weather_city);
        tempSign = (WeatherTempView) findViewById(R.id.isPositive);
        weatherIcon = (ImageView) findViewById(R.id.weather_icon);
        feelTemp = (TextView) findViewById(R.id.weather_tigan_temp);
        humidity = (TextView) findViewById(R.id.weather_humidity);
        wind = (TextView) findViewById(R.id.weather_wind);
    }

    /**
     * A null detail is ignored, so the views keep whatever the previous bind showed.
     */
    public void bindData(WeatherData.WeatherDetail weatherDetailData, String cityCode, boolean showSiteIcon) {
        if (weatherDetailData != null) {
            this.weatherDetail = weatherDetailData;
            this.cityCode = cityCode;
            this.showSiteIcon = showSiteIcon;
            if (weatherDetail != null) {
                //city name
                String cityName = weatherDetail.c;
                //current weather
                WeatherData.WeatherDetail.FcdBean curr = weatherDetail.curr;
                WeatherData.WeatherDetail.SunBean sun = weatherDetail.sun;
                // Without sun data, fixed 06:00 and 17:00 times are used to decide whether the
                // icon is the day or night variant.
                String sunrise = sun == null ? "06:00" : sun.sr, sunset = sun == null ? "17:00" : sun.ss;
                //temp
                int temperature = curr.ct;
                String tempTxt;
                // A temperature of -5 gives the text "5" and clears positive, so the sign view is
                // shown later.
                if (temperature < 0) {
                    tempTxt = "" + Math.abs(temperature);
                    positive = false;
                } else {
                    positive = true;
                    tempTxt = "" + temperature;
                }

                //weather icon
                int weatherIconId = curr.getIconResid(getResources(), curr.isDay(true, sunrise, sunset));
                //desc
                String weatherDesc = curr.getWeatherDesc();
                //pm    空气质量
                String pmTxt = "";
                int pmDegree = -1;
                if (weatherDetail.aqi != null) {
                    try {
                        // The index is parsed as a double and truncated, so "87.6" gives 87. An
                        // empty, missing or non-numeric index keeps -1, which hides the field.
                        pmDegree = (int) Double.parseDouble(weatherDetail.aqi.index);
                        // The grade is followed by the number, with "污染 " inserted only above 105;
                        // an index of 150 gives the grade, then "污染 150".
                        pmTxt = weatherDetail.aqi.grade + (pmDegree > 105 ? "污染 " + pmDegree : pmDegree);
                    } catch (NumberFormatException | NullPointerException e) {
                    }
                }

                String feelTemp = String.valueOf(curr.st);
                feelTemp = TextUtils.isEmpty(feelTemp) ? "" : ("体感 " + curr.st + "°");
                //txt wind
                String windTxt = curr.wd + (curr.ws == 0 ? "" : " " + curr.ws + "级");
                String humidity = curr.rh;
                humidity = TextUtils.isEmpty(humidity) ? "" : ("湿度" + humidity + "%");

                this.weatherDesc.setText(weatherDesc);
                this.temp.setText(tempTxt);
                this.weatherIcon.setImageResource(weatherIconId);
                this.feelTemp.setText(feelTemp);
                this.wind.setText(windTxt);
                this.humidity.setText(humidity);
                // Both tests are needed: pmTxt is empty and pmDegree is -1 when there is no aqi or
                // the index fails to parse.
                if (!TextUtils.isEmpty(pmTxt) && pmDegree >= 0) {
                    pm.setVisibility(VISIBLE);
                    pm.setText(pmTxt);
                    // The background drawable's level is set to the truncated index.
                    pm.getBackground().setLevel(pmDegree);
                } else {
                    pm.setVisibility(GONE);
                }

                city.setText(cityName);

                if (showSiteIcon) {
                    Drawable siteDrawable = getResources().getDrawable(R.drawable.weather_site_icon);
                    // setCompoundDrawables draws with the drawable's own bounds, so they must be
                    // set first or the icon has no size.
                    siteDrawable.setBounds(0, 0, iconWidth, iconHeight);
                    city.setCompoundDrawables(siteDrawable, null, null, null);
                    city.setCompoundDrawablePadding(cityIconPadding);
                } else {
                    // Clearing the icon matters when the same view is rebound with showSiteIcon
                    // false after an earlier bind showed it.
                    city.setCompoundDrawables(null, null, null, null);
                }

                tempSign.setVisibility(positive ? GONE : VISIBLE);
            }
        }
    }

}
