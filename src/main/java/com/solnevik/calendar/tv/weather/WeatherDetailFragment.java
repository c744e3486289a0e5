/*
 * Shows one city's weather page in a loading, failed or content state, filling hourly, daily,
 * forecast and sunrise views plus an index panel. onViewCreated reads the code, city name and
 * location flag from the arguments, inflates the content layout into the content frame, looks up
 * the views and starts upDateWeather. upDateWeather fetches on a background executor through bolts
 * tasks and binds on the UI executor, with a cancellation source tying each result to the latest
 * request. bindWeatherData caches the data and fills each view, and setViewState swaps the layers
 * and skips a state it is already in.
 */
package com.solnevik.calendar.tv.weather;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.solnevik.calendar.net.Tasks;
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.base.BaseFragment;
import com.solnevik.calendar.tv.util.Util;
import com.solnevik.core.date.JCalendar;

import java.util.concurrent.Callable;

public class WeatherDetailFragment extends BaseFragment {

    private WeatherForecastView mForecastView;
    private IWeatherService mWeatherService;

    private JCalendar mCalendar;

    public WeatherDetailFragment() {
        super(R.layout.weather_detail_fragment);
    }

    /**
     * 天气信息
     */
    public WeatherData mWeatherData;
    public String mCode;
    /**
     * Set from the isAutoLocation argument and passed on to the forecast view when binding.
     */
    private boolean mAutoLocation = false;


    /**
     * 天气数据状态
     * 0-天气内容
     * 1-正在加载
     * 2-加载失败
     */
    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FAILED = 2;

    private FrameLayout mContentLayer;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must exist by the time the view is created; both places in
        // WeatherDetailActivity that create this fragment set them.
        mCode = getArguments().getString("code");
        mAutoLocation = getArguments().getBoolean("isAutoLocation");
        // tag holds the city name, which the activity reads for its side labels.
        this.tag = getArguments().getString("city");
        mContentLayer = (FrameLayout) getView().findViewById(R.id.content);
        // Inflating with the frame as parent attaches the content layout, so lookups through
        // getView() reach its views too.
        getActivityContext().getLayoutInflater().inflate(R.layout.activity_weather_content,
                mContentLayer);
        mWeatherService = DALManager.getWeatherService();
        initViews();
        mCalendar = JCalendar.getInstance();
        int bottomPadding = Util.getBottomStatusHeight(getActivityContext());
        // The bottom status height is added to the existing bottom padding, not set in place of
        // it.
        mContentContainer.setPadding(mContentContainer.getPaddingLeft(), mContentContainer.getPaddingTop(), mContentContainer.getPaddingRight(),
                bottomPadding + mContentContainer.getPaddingBottom());
        // mState starts at -1, so this call always applies; when upDateWeather asks for loading
        // again on the first request, nothing changes.
        setViewState(STATE_LOADING);
        upDateWeather(mCode);
    }


    /**
     * Lets the activity give code and name before the view exists; onViewCreated later overwrites
     * both from the arguments.
     */
    public void setData(String code, String tag) {
        this.mCode = code;
        this.tag = tag;
    }

    public void upDateWeather(final String code) {
        // Uses mContentScroll, so calls must come after initViews.
        mContentScroll.scrollTo(0, 0);
        if (!TextUtils.isEmpty(code)) {
            // A repeat call for the cached code rebinds without fetching. On the first call from
            // onViewCreated the code equals mCode but mWeatherData is null, so a request starts.
            // An empty code keeps the current mCode and state yet still requests with the empty
            // code.
            if (mCode.equals(code) && mWeatherData != null) {
                bindWeatherData(mWeatherData);
                return;
            }
            setViewState(STATE_LOADING);
            mCode = code;
        }

        // Cancels the token of the previous request before starting a new one; the token also
        // drops the continuation of a request that ends after a newer one started.
        if (null != mCancellationSource) {
            mCancellationSource.cancel();
        }
        mCancellationSource = new CancellationTokenSource();
        Task.call(new Callable<WeatherData>() {
            @Override
            public WeatherData call() throws Exception {
                // Runs on the background executor; its result or exception goes to the
                // continuation.
                return mWeatherService.getWeather(code);
            }
        }, Tasks.BACKGROUND_EXECUTOR, mCancellationSource.getToken())
                .continueWith(new Continuation<WeatherData, Void>() {
                    @Override
                    public Void then(Task<WeatherData> task) throws Exception {
                        // The continuation runs on the UI executor, so views can be touched here.
                        if (null != mContentScroll)
                            mContentScroll.setVisibility(View.VISIBLE);
                        // A null result, including from a failed task, shows the failed state.
                        if (task.getResult() != null)
                            bindWeatherData(task.getResult());
                        else
                            setViewState(STATE_FAILED);
                        return null;
                    }
                }, Tasks.UI_THREAD_EXECUTOR, mCancellationSource.getToken());
    }

    private FrameLayout mRetryLayout;
    private FrameLayout mRootLayout;
    private StateScrollView mContentScroll;

    private ProgressBar mLoadingLayer;
    private View mFailLayout;

    private ForecastForHourView mHourForecastView;
    private SunRiseView mSunRiseView;

    private ForecastForDayView mDayForecastView;

    private AlphaAnimation mFadeInAnimation;

    private View mBottomShadow;
    private View mTopShadow;
    private LinearLayout mContentContainer;

    /**
     * Null until the first request, then replaced on every upDateWeather call.
     */
    CancellationTokenSource mCancellationSource = null;

    /**
     * Needs getView() to be non-null, so it runs from onViewCreated after the content layout is
     * inflated.
     */
    private void initViews() {
        mRootLayout = (FrameLayout) getView().findViewById(R.id.root);
        mRetryLayout = (FrameLayout) getView().findViewById(R.id.retry_layout);
        mContentScroll = (StateScrollView) getView().findViewById(R.id.content_root);
        mContentContainer = (LinearLayout) getView().findViewById(R.id.content_root_li);
        mLoadingLayer = (ProgressBar) getView().findViewById(R.id.loading_layer);
        mFailLayout = getView().findViewById(R.id.fail_layout);
        mForecastView = (WeatherForecastView) getView().findViewById(R.id.forecast_view);
        mHourForecastView = (ForecastForHourView) getView().findViewById(R.id.forecast_hour);
        mDayForecastView = (ForecastForDayView) getView().findViewById(R.id.forecast_day);
        mSunRiseView = (SunRiseView) getView().findViewById(R.id.sun_riseview);
        mBottomShadow = getView().findViewById(R.id.weather_bottom_shadow);
        mTopShadow = getView().findViewById(R.id.weather_top_shadow);
        setupScrollListener();
        mFadeInAnimation = new AlphaAnimation(0f, 1f);
        mFadeInAnimation.setInterpolator(new AccelerateInterpolator());
        mFadeInAnimation.setDuration(500);
    }


    private void bindWeatherData(WeatherData weatherData) {
        // The data is stored before the checks, so a later upDateWeather with the same code reuses
        // it even when this bind ended in the failed state.
        mWeatherData = weatherData;
        // A fragment that is not attached shows the failed state instead of binding.
        if (!isAdded()) {
            setViewState(STATE_FAILED);
            return;
        }
        if (this.mWeatherData == null) {
            setViewState(STATE_FAILED);
            return;
        }
        setViewState(STATE_CONTENT);
        mCalendar.updateTime();
        mHourForecastView.bindData(mWeatherData.mWeatherDetail);
        mForecastView.bindData(mWeatherData.mWeatherDetail, mCode, mAutoLocation);
        mDayForecastView.bindData(mWeatherData.mWeatherDetail);
        // bindIndexes reads the limit info from mWeatherDetail, so that object must be present
        // here.
        bindIndexes();
        mSunRiseView.bindData(mWeatherData.mWeatherDetail);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The index panel and its divider are hidden when there is no index data; the limit tile shows
     * only when limit info exists and hasResult is set, and otherwise stays INVISIBLE so it still
     * takes its space.
     */
    private void bindIndexes() {
        View limitIndexView = getView().findViewById(
                R.id.index_icon4);
        if (mWeatherData != null) {
            if (null == mWeatherData.mWeatherIndex) {
                setIndexHidden(true);
            } else {
                setIndexHidden(false);
            }
            if (null != mWeatherData.mWeatherDetail.limit &&
                    mWeatherData.mWeatherDetail.limit.hasResult) {
                limitIndexView.setVisibility(View.VISIBLE);
                bindLimitIndex(mWeatherData.mWeatherDetail.limit, R.id.index_icon4, "限行");
            } else {
                limitIndexView.setVisibility(View.INVISIBLE);
            }
            if (null != mWeatherData.mWeatherIndex) {
                bindIndexItem(mWeatherData.mWeatherIndex, R.id.index_icon1,
                        "穿衣", 0);
                bindIndexItem(mWeatherData.mWeatherIndex, R.id.index_icon2,
                        "感冒", 1);
                bindIndexItem(mWeatherData.mWeatherIndex, R.id.index_icon3,
                        "运动", 2);
            }
        }
    }


    /**
     * Joins the entries of ln with '、' and drops the trailing separator: for ln = {1, 6} the
     * builder holds '1、6、' and ends as '1、6'.
     */
    private void bindLimitIndex(WeatherData.WeatherDetail.LimitInfo limitInfo, int resId, String type) {
        View view = getView().findViewById(resId);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        TextView typeView = (TextView) view.findViewById(R.id.index_type);
        typeView.setText(type);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limitInfo.ln.length; i++) {
            builder.append(limitInfo.ln[i]);
            builder.append("、");
        }
        builder.delete(builder.length() - 1, builder.length());
        contentView.setText("尾号" + builder.toString());
        imageView.setImageResource(R.drawable.weather_car_icon);
    }

    private void bindIndexItem(WeatherData.WeatherIndex windex, int resId, String type, int pos) {
        View view = getView().findViewById(resId);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        TextView typeView = (TextView) view.findViewById(R.id.index_type);
        typeView.setText(type);
        // pos picks both the brief and the icon: 0 is dressing, 1 is flu, any other value is
        // sport.
        contentView.setText(pos == 0 ? windex.msg.dressing.brief : pos == 1 ?
                windex.msg.flu.brief : windex.msg.sport.brief);
        imageView.setImageResource(pos == 0 ? R.drawable.weather_dress_icon :
                pos == 1 ? R.drawable.weather_ill_icon : R.drawable.weather_sport_icon);

    }

    /**
     * Hides or shows the panel together with its divider line.
     */
    private void setIndexHidden(boolean hidden) {
        if (hidden) {
            getView().findViewById(R.id.index_root).setVisibility(View.GONE);
            getView().findViewById(R.id.device_line3).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.index_root).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.device_line3).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reaching the bottom starts the sunrise animation and moves the visible shadow to the top;
     * reaching the top moves it back. The false cases change nothing.
     */
    private void setupScrollListener() {
        mContentScroll.setOnScrollTobottomListener(new StateScrollView.OnScrollTobottomListener() {
            @Override
            public void onScrollToBottom(boolean isBottom) {
                if (isBottom) {
                    mSunRiseView.startAnimation();
                    mTopShadow.setVisibility(View.VISIBLE);
                    mBottomShadow.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onScrollToTop(boolean istop) {
                if (istop) {
                    mTopShadow.setVisibility(View.INVISIBLE);
                    mBottomShadow.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * -1 matches no state constant, so the first setViewState call always applies.
     */
    public int mState = -1;

    private void setViewState(int state) {
        // Repeated calls with the current state change no views.
        if (mState == state)
            return;
        mState = state;
        switch (state) {
            case STATE_CONTENT:
                // Content hides both the spinner and the retry layer; mFailLayout is left as it
                // was.
                mLoadingLayer.setVisibility(View.GONE);
                mRetryLayout.setVisibility(View.GONE);
                mContentLayer.setVisibility(View.VISIBLE);

                break;

            case STATE_LOADING:
                // Loading shows the retry layer with the spinner and hides the fail view.
                mRetryLayout.setVisibility(View.VISIBLE);
                mLoadingLayer.setVisibility(View.VISIBLE);
                mFailLayout.setVisibility(View.INVISIBLE);
                mContentLayer.setVisibility(View.INVISIBLE);
                break;

            case STATE_FAILED:
                // Failed keeps the retry layer but swaps the spinner for the fail view.
                mLoadingLayer.setVisibility(View.GONE);
                mRetryLayout.setVisibility(View.VISIBLE);
                mFailLayout.setVisibility(View.VISIBLE);
                mContentLayer.setVisibility(View.INVISIBLE);
                break;

        }
    }
}
