/*
 * Shows a weather card with the current temperature and icon, a temperature range, an air-quality
 * badge, the city and two forecast rows. Construction inflates the layout, binds its views, shows
 * the progress bar and calls freshWeather. freshWeather fetches WeatherData from IWeatherService
 * on a background executor and passes the result to bindWeather on the UI thread. bindWeather
 * fills the views, using default values for any missing parts. Both the success path and the
 * failure path then call updateState, which switches among the progress bar, the failure panel and
 * the content panel.
 */
package com.solnevik.calendar.tv.weather;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnevik.calendar.net.Tasks;
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.util.SafeUtils;

import java.util.concurrent.Callable;

public class WeatherView extends FrameLayout {

    private static final String TAG = "WeatherView";

    @InjectView(R.id.weather_temp)
    TextView mWeatherTemp;
    @InjectView(R.id.weather_icon)
    ImageView mWeatherIcon;
    @InjectView(R.id.weather_temp_range)
    TextView mWeatherTempRange;
    @InjectView(R.id.weather_index)
    TextView mWeatherIndex;
    @InjectView(R.id.weather_city)
    TextView mWeatherCity;
    @InjectView(R.id.weather_top)
    RelativeLayout mWeatherTop;
    @InjectView(R.id.weather_forecast_dat_1)
    TextView mWeatherForecastDat1;
    @InjectView(R.id.weather_forecast_icon_1)
    ImageView mWeatherForecastIcon1;
    @InjectView(R.id.weather_forecast_weather_1)
    TextView mWeatherForecastWeather1;
    @InjectView(R.id.weather_forecast_dat_2)
    TextView mWeatherForecastDat2;
    @InjectView(R.id.weather_forecast_icon_2)
    ImageView mWeatherForecastIcon2;
    @InjectView(R.id.weather_forecast_weather_2)
    TextView mWeatherForecastWeather2;
    @InjectView(R.id.weather_bottom)
    LinearLayout mWeatherBottom;
    @InjectView(R.id.top)
    LinearLayout top;
    @InjectView(R.id.weather_content)
    RelativeLayout mContent;
    @InjectView(R.id.xx)
    ImageView xx;
    @InjectView(R.id.weather_load_fail)
    LinearLayout mLoadFail;
    @InjectView(R.id.weather_progress)
    ProgressBar mProgress;

    /**
     * Assigned once in the constructor from DALManager and called only from the background task in
     * freshWeather.
     */
    private IWeatherService mWeatherService;

    /**
     * These three values are the only states updateState acts on. Any other int matches no case
     * and leaves visibility unchanged.
     */
    public static final int STATE_SHOW_CONTENT = 0;

    public static final int STATE_LOADING = 1;

    public static final int STATE_LOAD_FAIL = 2;

    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain to this one. The order of steps matters: inflating must
     * come before inject so the ids exist inside this view, and inject must come before
     * updateState because updateState reads mProgress, mLoadFail and mContent.
     */
    public WeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.weather_card_view, this);
        ButterKnife.inject(this);
        mWeatherService = DALManager.getWeatherService();
        updateState(STATE_LOADING);
        freshWeather();
    }

    /**
     * 得到天气
     */
    public void freshWeather() {
        // The service call runs on Tasks.BACKGROUND_EXECUTOR, which keeps it off the UI thread.
        // The continuation runs on Tasks.UI_THREAD_EXECUTOR, which is where the views may be
        // changed. freshWeather does not switch to STATE_LOADING itself, so a later refresh keeps
        // the current panel visible until a result arrives.
        Task.call(new Callable<WeatherData>() {
            @Override
            public WeatherData call() throws Exception {
                return mWeatherService.getWeather("");
            }
        }, Tasks.BACKGROUND_EXECUTOR).continueWith(new Continuation<WeatherData, Void>() {
            @Override
            public Void then(Task<WeatherData> task) throws Exception {
                Log.d(TAG, "then() called with: task = [" + task.getResult() + "]");
                // A null result shows the failure panel. A non-null result goes to bindWeather,
                // which can still end in failure when mWeatherDetail is null.
                if (task == null || task.getResult() == null) {
                    //天气数据为空
                    updateState(STATE_LOAD_FAIL);
                } else {
                    //更新UI
                    bindWeather(task.getResult());

                }
                // The continuation is typed Void, so it returns null and its own result carries
                // nothing.
                return null;
            }
        }, Tasks.UI_THREAD_EXECUTOR);
    }

    /**
     * 绑定天气
     */
    private void bindWeather(WeatherData weather) {
        if (weather == null) {
            return;
        }
        Log.d(TAG, "bindWeather() called with: weather = [" + weather + "]");
        WeatherData.WeatherDetail weatherDetail = weather.mWeatherDetail;
        WeatherData.WeatherDetail.SunBean sun = weatherDetail == null ? null : weatherDetail.sun;
        // When the detail or its sun entry is missing, "06:00" and "17:00" are used as the sunrise
        // and sunset passed to isDay for the current icon.
        String sunrise = (sun == null ? "06:00" : sun.sr);
        String sunset = (sun == null ? "17:00" : sun.ss);
        if (weatherDetail != null) {
            WeatherData.WeatherDetail.FcdBean cur = weatherDetail.curr;
            // Entries at positions 2 and 3 of fcd are taken as today and tomorrow through
            // SafeUtils.getSafeData. When it yields null, that forecast row keeps empty text and
            // the nd0 icon.
            WeatherData.WeatherDetail.FcdBean today = SafeUtils.getSafeData(weatherDetail.fcd, 2);
            WeatherData.WeatherDetail.FcdBean tomorrow = SafeUtils.getSafeData(weatherDetail.fcd, 3);
            // These defaults are shown whenever cur is missing: "0°", the nd0 icon and an empty
            // range.
            String weatherTempInfo = "0°";//温度
            int weatherIconResId = R.drawable.nd0;//天气图标
            int weatherForecastIcon1ResId = R.drawable.nd0;
            int weatherForecastIcon2ResId = R.drawable.nd0;
            String cityName = weatherDetail.c;//城市名
            String range = "";//温度范围
            String weatherInfo1 = "";//天气
            String weatherInfo2 = "";//天气
            String aqi = "";
            int index = -1;
            if (cur != null) {
                weatherTempInfo = cur.ct + "°";
                weatherIconResId = cur.getIconResid(getResources(), cur.isDay(true, sunrise, sunset));
                // The description and the range are joined by a line break. For example, tl 12 and
                // th 20 give the description followed by "\n12°/20°".
                range = cur.getWeatherDesc() + "\n" + cur.tl + "°/" + cur.th + "°";
            }
            if (weatherDetail.aqi != null) {
                try {
                    // The index is truncated toward zero, so "87.9" becomes 87. Above 105 the label
                    // gets "污染" before the number, so an index of 120 gives grade + "污染120". At 105
                    // or below only the number is appended. An empty, missing or non-numeric index
                    // keeps -1, which hides the badge.
                    index = (int) Double.parseDouble(weatherDetail.aqi.index);
                    aqi = weatherDetail.aqi.grade + (index > 105 ? ("污染" + index) : index);
                } catch (NumberFormatException | NullPointerException e) {
                }
            }
            if (today != null) {
                weatherInfo1 = today.getWeatherDesc() + "\n" + today.tl + "°/" + today.th + "°";
                // Forecast icons pass false and empty times to isDay, whereas the current icon
                // passes true together with the sunrise and sunset times.
                weatherForecastIcon1ResId = today.getIconResid(getResources(), today.isDay(false, "", ""));
            }
            if (tomorrow != null) {
                weatherInfo2 = tomorrow.getWeatherDesc() + "\n" + tomorrow.tl + "°/" + tomorrow.th + "°";
                weatherForecastIcon2ResId = tomorrow.getIconResid(getResources(), tomorrow.isDay(false, "", ""));
            }
            mWeatherTemp.setText(weatherTempInfo);
            mWeatherIcon.setImageResource(weatherIconResId);
            mWeatherCity.setText(cityName);
            mWeatherTempRange.setText(range);
            mWeatherForecastWeather1.setText(weatherInfo1);
            mWeatherForecastWeather2.setText(weatherInfo2);
            mWeatherForecastIcon1.setImageResource(weatherForecastIcon1ResId);
            mWeatherForecastIcon2.setImageResource(weatherForecastIcon2ResId);
            // The badge is shown only when aqi has text and the index is at least 0. A parsed "-3"
            // does produce text, but the index -3 hides the badge. The background drawable's level
            // is set to the index, so an index of 87 gives level 87.
            if (!TextUtils.isEmpty(aqi) && index >= 0) {
                mWeatherIndex.setVisibility(VISIBLE);
                mWeatherIndex.setText(aqi);
                mWeatherIndex.getBackground().setLevel(index);
            } else {
                mWeatherIndex.setVisibility(GONE);
            }
            // Content is revealed only after every view has been filled, so the panel never shows
            // a partly bound card.
            updateState(STATE_SHOW_CONTENT);
        } else {
            //状态加载失败
            updateState(STATE_LOAD_FAIL);
        }
    }

    /**
     * 更新UI状态
     */
    private void updateState(int state) {
        switch (state) {
            case STATE_LOAD_FAIL:
                //加载失败
                mProgress.setVisibility(View.GONE);
                mLoadFail.setVisibility(View.VISIBLE);
                // INVISIBLE, unlike GONE, keeps the content panel's space in the layout while it
                // is hidden.
                mContent.setVisibility(View.INVISIBLE);
                break;
            case STATE_LOADING:
                //正在加载
                mProgress.setVisibility(View.VISIBLE);
                mLoadFail.setVisibility(View.GONE);
                mContent.setVisibility(View.INVISIBLE);
                break;
            case STATE_SHOW_CONTENT:
                //显示内容
                if (mProgress.getVisibility() == View.VISIBLE) {
                    mProgress.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mContent.setVisibility(View.VISIBLE);
                            mProgress.setVisibility(View.GONE);
                            mLoadFail.setVisibility(View.GONE);
                        }
                    }, 500);
                } else {
                    mLoadFail.setVisibility(View.GONE);
                    mContent.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


}
