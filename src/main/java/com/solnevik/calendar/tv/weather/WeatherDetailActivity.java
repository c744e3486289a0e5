/*
 * Shows a TV screen of weather pages, one WeatherDetailFragment per city in a ViewPager, with side
 * labels naming the previous and next city and a city-manager panel. onCreate puts the located
 * city first, then the saved cities, builds a fragment for each and hands the list to setupPager.
 * D-pad keys drive the flow: right with nowhere further to move opens the manager, left with
 * nowhere further closes it, and back stores the current page's city as the attention city. The
 * manager reports through onAdd, onDelete and changeFragmentStatus, which rebuild the pager from
 * mFragments, while mInCityManager decides key routing and label text.
 */
package com.solnevik.calendar.tv.weather;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.base.BaseActivity;
import com.solnevik.calendar.tv.db.model.KeyValue;
import com.solnevik.calendar.tv.util.Analytics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeatherDetailActivity extends BaseActivity implements WeatherCityManagerInterface {
    @InjectView(R.id.weather_content)
    ViewPager mWeatherPager;

    @InjectView(R.id.weather_last_city)
    TextView mWeatherLastCity;


    @InjectView(R.id.weather_next_city)
    TextView mWeatherNextCity;



    @InjectView(R.id.weather_last_city_tap)
    FrameLayout mLastCityTap;


    @InjectView(R.id.weather_city_manager)
    FrameLayout mCityFragment;


    @InjectView(R.id.weather_next_city_tap)
    FrameLayout mNextCityTap;



    private FragmentTransaction mTransaction;

    private TranslateAnimation mRightAnimation, mLeftAnimation;

    private IWeatherService mWeatherService;

    /**
     * Pairs of city code (key) and city name (value), filled once in onCreate; onAdd and onDelete
     * change only mFragments, so afterwards the two lists can differ in length.
     */
    ArrayList<KeyValue<String, String>> mCities = new ArrayList<>();

    private WeatherCityManagerFragment mCityManagerFragment;

    private boolean mInCityManager = false;

    private WeatherPagerAdapter mPagerAdapter;

    /**
     * Pages handed to the adapter, in pager order; each setupPager call rebuilds the adapter from
     * this list.
     */
    private ArrayList<WeatherDetailFragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        ButterKnife.inject(this);
        mRightAnimation = new TranslateAnimation(0f, 1f, 1f, 1f);
        mRightAnimation.setDuration(200);
        mLeftAnimation = new TranslateAnimation(1f, 0f, 1f, 1f);
        mLeftAnimation.setDuration(200);

        mWeatherService = DALManager.getWeatherService();
        KeyValue<String, String> defaultLocationKV = mWeatherService.getLocationCity();
        LinkedHashMap<String, String> cities = mWeatherService.getAllCity();

        // The located city goes in first so it becomes page 0.
        if (defaultLocationKV != null)
            mCities.add(defaultLocationKV);
        if (cities != null) {
            for (Map.Entry<String, String> city : cities.entrySet()) {
                mCities.add(new KeyValue(city.getKey(), city.getValue()));
            }
        }

        for (int i = 0; i < mCities.size(); i++) {
            WeatherDetailFragment fragment = new WeatherDetailFragment();
            Bundle bundle = new Bundle();
            // The fragment reads code, city and isAutoLocation back from these arguments in
            // onViewCreated, while setData gives it the code and name at once, before its view
            // exists.
            bundle.putString("code", mCities.get(i).key);
            bundle.putString("city", mCities.get(i).value);
            fragment.setData(mCities.get(i).key, mCities.get(i).value);
            // The flag goes to whichever city is first in mCities, which is the located city only
            // when getLocationCity returned one.
            if (i == 0) {
                //默认地址
                bundle.putBoolean("isAutoLocation", true);
            }
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
        setupPager();
    }

    private void setupPager() {
        // A new adapter is made on every call, so pages added to or removed from mFragments show
        // up once the pager is reset.
        mPagerAdapter = new WeatherPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.resetDatas(mFragments);
        mWeatherPager.setAdapter(mPagerAdapter);
        mWeatherPager.addOnPageChangeListener(mPageChangeListener);
        // The labels are filled here for the page the pager starts on, rather than waiting for a
        // page change.
        updateCityTaps(mWeatherPager.getCurrentItem());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the manager is open it gets each key first; mCityManagerFragment is set by
        // showCityManager before mInCityManager becomes true, and a key it consumes stops here.
        if (mInCityManager && mCityManagerFragment.onKeyDown(keyCode)) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !mInCityManager) {
            //selfDefined focusSearch
            View focusV = mWeatherPager.getRootView().findFocus();
            if (focusV != null) {
                View next = focusV.focusSearch(View.FOCUS_RIGHT);
                // focusSearch returns null when no focusable view lies to the right, meaning focus
                // is at the right edge, so the manager opens.
                if (null == next) {
                    showCityManager();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            //selfDefined focusSearch
            View focusV = mWeatherPager.getRootView().findFocus();
            if (focusV != null) {
                View next = focusV.focusSearch(View.FOCUS_LEFT);
                // Same edge test to the left; this branch also runs when the manager is already
                // closed.
                if (null == next) {
                    hideCityManager();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The pager's current index selects the city code through the adapter, and the change
            // is then announced on the default EventBus.
            String code = mPagerAdapter.getCurrentCityCode(mWeatherPager.getCurrentItem());
            mWeatherService.changeAttentionCity(code);
            EventBus.getDefault().post(new WeatherAttentionCityChange());
        }
        // Keys handled above, except those the manager consumed, still reach the default handling.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The manager fragment is removed but its instance kept, so showCityManager reuses it; the
     * labels are restored only once the manager has been shown at least once.
     */
    private void hideCityManager() {
        mInCityManager = false;
        mCityFragment.setVisibility(View.INVISIBLE);
        mWeatherPager.setVisibility(View.VISIBLE);
        if (mCityManagerFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(mCityManagerFragment);
            transaction.commit();
            mNextCityTap.setVisibility(View.VISIBLE);
            updateCityTaps(mWeatherPager.getCurrentItem());
        }
    }

    private void showCityManager() {
        mCityFragment.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (null == mCityManagerFragment)
            mCityManagerFragment = new WeatherCityManagerFragment();
        // Each show adds the same instance again, which is why hideCityManager removes it.
        transaction.add(R.id.weather_city_manager, mCityManagerFragment);
        transaction.commit();
        // commit only schedules the transaction, so the callback is set before the fragment's own
        // lifecycle runs.
        mCityManagerFragment.setAnInterface(this);
        mInCityManager = true;
        mCityFragment.requestFocus();
        mWeatherPager.setVisibility(View.INVISIBLE);
        mNextCityTap.setVisibility(View.GONE);
        // With mInCityManager now true, updateCityTaps ignores the position and shows the last
        // page's city as the previous label with no next label.
        updateCityTaps(mPagerAdapter.getCount());
        Analytics.reportEvent("wer.city", null);
    }


    @Override
    public void OnAddAttentionCity() {

    }

    @Override
    public void changeFragmentStatus(int status) {
        if (status == 0)
            hideCityManager();
    }

    @Override
    public void onAdd(int index, KeyValue<String, String> city) {
        // The new page gets no setData call, so its tag is set only when onViewCreated reads the
        // city argument.
        WeatherDetailFragment fragment = new WeatherDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", city.key);
        bundle.putString("city", city.value);
        fragment.setArguments(bundle);
        mFragments.add(fragment);
        setupPager();
        hideCityManager();
        // Jumps to the added city, now the last page; the page change refreshes the labels.
        mWeatherPager.setCurrentItem(mPagerAdapter.getCount() - 1);
    }

    @Override
    public void onDelete(int pos) {
        // Manager positions are one behind pager pages, since page 0 is the located city: with 3
        // pages, pos 0 removes page 1 and pos 1 removes page 2, while pos 2 removes nothing. The
        // manager stays open after the pager is rebuilt.
        if (pos < mFragments.size() - 1) {
            mFragments.remove(pos + 1);
        }
        setupPager();
        mWeatherPager.setCurrentItem(mPagerAdapter.getCount() - 1);
    }

    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateCityTaps(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Labels come from the adapter's titles for the pages before and after position, and an empty
     * title hides that side, playing the opposite animation to the one used when showing it.
     */
    private void updateCityTaps(int position) {
        String formerCityName = mPagerAdapter.getLastFragmentTitle
                (position);
        String afterCityName = mPagerAdapter.getNextFragmentTitle
                (position);
        if (mInCityManager) {
            // In manager mode the previous label names the last page, read from its tag, and the
            // next label is cleared; the cast requires every adapter item to be a
            // WeatherDetailFragment.
            formerCityName = ((WeatherDetailFragment) mPagerAdapter.getItem(mPagerAdapter.getCount() - 1)).tag;
            afterCityName = "";
        }

        if (!TextUtils.isEmpty(formerCityName)) {
            mLastCityTap.setVisibility(View.VISIBLE);
            mLastCityTap.startAnimation(mRightAnimation);
            mWeatherLastCity.setText(formerCityName);
        } else {
            mLastCityTap.setVisibility(View.GONE);
            mLastCityTap.startAnimation(mLeftAnimation);

        }

        if (!TextUtils.isEmpty(afterCityName)) {
            mNextCityTap.setVisibility(View.VISIBLE);
            mNextCityTap.startAnimation(mLeftAnimation);
            mWeatherNextCity.setText(afterCityName);
        } else {
            mNextCityTap.setVisibility(View.GONE);
            mNextCityTap.startAnimation(mRightAnimation);
        }
    }
}
