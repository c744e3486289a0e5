/*
 * Robolectric tests for the weather screens against a local StubServer. Each test points the
 * WebUtils.SERVER setting at the server's URL and resets the service's static location and
 * followed-city state. settle advances the main looper and sleeps in real time until a condition
 * holds, because fetches finish on other threads. start builds WeatherDetailActivity and waits
 * until its page leaves the loading state. The tests cover the detail pages, paging between
 * cities, the city manager and keyboard search, the home card, caching, URL filling and a fetch
 * race.
 */
package com.solnevik.calendar.tv.weather;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solnevik.calendar.net.AppSetting;
import com.solnevik.calendar.net.URLFormatter;
import com.solnevik.calendar.net.WebUtils;
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.util.CacheManager;
import com.solnevik.calendar.tv.util.DbZipUtil;
import com.solnevik.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Weather jobs (issue 5) with the stand-in running; it locates this machine in 上海. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class WeatherTest {

    /**
     * City codes, paired in the tests with 北京 (BJ), 上海 (SH) and 广州 (GZ).
     */
    static final String BJ = "101010100", SH = "101020100", GZ = "101280101";
    /**
     * A new server for each test, stopped in tearDown. Some tests stop it early to fetch with no
     * server.
     */
    StubServer stub;
    IWeatherService service;

    @Before
    public void setUp() throws Exception {
        DbZipUtil.unzipDb(RuntimeEnvironment.getApplication());
        stub = new StubServer();
        AppSetting.getInstance().setString(WebUtils.SERVER, stub.url());
        // Clears the saved home city, so every test starts without one.
        AppSetting.getInstance().setString("weather_attention_city", "");
        // the service keeps the location and the followed cities in static fields
        Field location = WeatherServiceImpl.class.getDeclaredField("locationCache");
        location.setAccessible(true);
        // locationCache is static, so it is set to null to make each test locate again instead of
        // reusing a result from an earlier test.
        location.set(null, null);
        service = DALManager.getWeatherService();
        LinkedHashMap<String, String> followed = service.getAllCity();
        // The map is cleared in place, so the service starts each test with no followed cities.
        if (followed != null) followed.clear();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Up to 300 rounds, each advancing the looper clock by 100 ms and sleeping 50 ms of real time,
     * stopping as soon as done returns true. That waits at most about 15 s of real time. A last
     * 600 ms of looper time then runs the work the finished fetches posted.
     */
    public static void settle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    WeatherDetailActivity start() throws Exception {
        final WeatherDetailActivity a = Robolectric.buildActivity(WeatherDetailActivity.class).setup().get();
        // The lambda reads the page afresh each round, so it follows whichever page the pager
        // shows.
        settle(() -> page(a).mState != WeatherDetailFragment.STATE_LOADING);
        return a;
    }

    static ViewPager pager(WeatherDetailActivity a) {
        return (ViewPager) a.findViewById(R.id.weather_content);
    }

    static WeatherDetailFragment page(WeatherDetailActivity a) {
        ViewPager pager = pager(a);
        // The fragment comes from the adapter's getItem at the current position.
        return (WeatherDetailFragment) ((WeatherPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void press(WeatherDetailActivity a, int code) throws Exception {
        // Real uptime timestamps are given to the events.
        long now = SystemClock.uptimeMillis();
        a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        // With a condition that is already true, the loop exits at once and only the final 600 ms
        // idle runs.
        settle(() -> true);
    }

    @Test
    public void job1_opensOnTheLocatedCityWithAllItsParts() throws Exception {
        View v = page(start()).getView();
        assertEquals("上海", text(v, R.id.weather_city));
        // These values come from the stub server's reply for 上海.
        assertEquals("8", text(v, R.id.temp));
        assertEquals("体感 6°", text(v, R.id.weather_tigan_temp));
        assertEquals("北风 3级", text(v, R.id.weather_wind));
        assertEquals("湿度45%", text(v, R.id.weather_humidity));
        TextView aqi = (TextView) v.findViewById(R.id.weather_pm);
        assertEquals("良65", aqi.getText().toString());
        // "良" maps to AQI colour level 1, read from the current state of the field's
        // GradientDrawable background.
        assertEquals(v.getResources().getColor(com.solnevik.calendar.R.color.weather_aqi_color_level_1),
                ((GradientDrawable) aqi.getBackground().getCurrent()).getColor().getDefaultColor());
        assertEquals(7, ((ForecastForHourView) v.findViewById(R.id.forecast_hour)).getList().size());
        assertEquals(7, ((ForecastForDayView) v.findViewById(R.id.forecast_day)).getList().size());
        assertEquals("较冷", text(v.findViewById(R.id.index_icon1), R.id.content));
        assertEquals("较易发", text(v.findViewById(R.id.index_icon2), R.id.content));
        assertEquals("较适宜", text(v.findViewById(R.id.index_icon3), R.id.content));
        assertEquals("尾号3、8", text(v.findViewById(R.id.index_icon4), R.id.content));
    }

    @Test
    public void job2_dpadPagesBetweenFollowedCitiesShowingTheNeighbours() throws Exception {
        // Both cities are followed before start. The located 上海 opens first, so one right press
        // shows 北京 with 上海 and 广州 named on either side.
        service.updateCitys(BJ, "北京", WeatherServiceImpl.ACTION_ADD);
        service.updateCitys(GZ, "广州", WeatherServiceImpl.ACTION_ADD);
        WeatherDetailActivity a = start();
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        settle(() -> page(a).mState == WeatherDetailFragment.STATE_CONTENT);
        assertEquals("北京", text(page(a).getView(), R.id.weather_city));
        assertEquals("上海", text(a.getWindow().getDecorView(), R.id.weather_last_city));
        assertEquals("广州", text(a.getWindow().getDecorView(), R.id.weather_next_city));
    }

    @Test
    public void job3_cityManagerFollowsAHotCityAndUnfollowsIt() throws Exception {
        WeatherDetailActivity a = start();
        // With only the located city, a right press on the last page opens the city manager.
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        final GridView hot = (GridView) a.findViewById(R.id.weather_city_manager_hot);
        settle(() -> hot.getCount() > 0);
        // The hot grid lists ten cities; choosing position 2 follows 广州.
        assertEquals(10, hot.getCount());
        hot.requestFocus();
        hot.setSelection(2);
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(2, pager(a).getAdapter().getCount());
        // The new city is added as a second page and is shown at once.
        assertEquals(1, pager(a).getCurrentItem());
        assertEquals("广州", page(a).tag);

        // the remote's focus is on the new page, as the window gives it back once the manager is gone
        pager(a).requestFocus();
        // From the last page, right opens the manager again. The followed grid's first entry is
        // 广州, and CENTER unfollows it.
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        GridView followed = (GridView) a.findViewById(R.id.weather_city_manager_attention);
        settle(() -> followed.getCount() > 0);
        followed.requestFocus();
        followed.setSelection(0);
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager(a).getAdapter().getCount());
        // Unfollowing removes the code from the service's map, as well as the page from the pager.
        assertNull(service.getAllCity().get(GZ));
    }

    @Test
    public void job4_keyboardSearchListsMatchesAndFollowsTheChosenCity() throws Exception {
        WeatherDetailActivity a = start();
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        a.findViewById(R.id.weather_city_manager_search_btn).requestFocus();
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        // CENTER on the search button moves focus to the on-screen keyboard.
        assertTrue(a.findViewById(R.id.city_manager_key_board).isFocused());
        choose(a, KeyEvent.KEYCODE_DPAD_UP);                 // b of ABC1
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        choose(a, KeyEvent.KEYCODE_DPAD_LEFT);               // j of JKL4
        assertEquals("bj", text(a.getWindow().getDecorView(), R.id.city_manager_edit_text));
        GridView found = (GridView) a.findViewById(R.id.city_manager_list);
        assertEquals(Arrays.asList("北京"), names(found));
        found.requestFocus();
        found.setSelection(0);
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(2, pager(a).getAdapter().getCount());
        assertEquals("北京", page(a).tag);
    }

    /**
     * CENTER on the focused key opens a popup of its letters. One direction key sent to the
     * popup's content picks the letter on that side.
     */
    static void choose(WeatherDetailActivity a, int direction) throws Exception {
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, direction));
        settle(() -> true);
    }

    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each grid item is a HashMap whose "cityname" entry is the name shown.
            names.add(((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("cityname").toString());
        }
        return names;
    }

    @Test
    public void searchMatchesPinyinAnywhereAndInitialsAtEitherEnd() throws Exception {
        WeatherCitySearchViewGroup search = new WeatherCitySearchViewGroup(
                Robolectric.buildActivity(Activity.class).setup().get());
        GridView found = (GridView) search.findViewById(R.id.city_manager_list);
        // Each row pairs typed text with the names expected, in order. Text with no match lists
        // the single "无匹配城市" entry, and Chinese text matches the city name itself.
        String[][] cases = {{"beij", "北京"}, {"jing", "北京,南京"}, {"bj", "北京"}, {"nj", "天津,乌鲁木齐,南京"},
                {"guangd", "广州,深圳"}, {"sz", "苏州,深圳"}, {"ht", "呼和浩特"}, {"xyz", "无匹配城市"}, {"南京", "南京"}};
        for (String[] c : cases) {
            search.mEditText.setText(c[0]);
            // The typed text is the assertion message, so a failure names the case that failed.
            assertEquals(c[0], Arrays.asList(c[1].split(",")), names(found));
        }
    }

    @Test
    public void job5_backSavesTheShownCityAsHome() throws Exception {
        service.updateCitys(BJ, "北京", WeatherServiceImpl.ACTION_ADD);
        WeatherDetailActivity a = start();
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        // BACK finishes the activity and saves the city it was showing, here 北京, as the home city.
        press(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
        assertEquals(BJ, service.getAttentionCity());
        // A new home card reads the saved home city, so it shows 北京 rather than the located 上海.
        WeatherView card = new WeatherView(RuntimeEnvironment.getApplication());
        settle(() -> text(card, R.id.weather_city).length() > 0);
        assertEquals("北京", text(card, R.id.weather_city));
    }

    @Test
    public void job6_homeCardShowsTheHomeCityWeather() throws Exception {
        WeatherView card = new WeatherView(RuntimeEnvironment.getApplication());
        // The card reveals weather_content only once its data is bound.
        settle(() -> card.findViewById(R.id.weather_content).getVisibility() == View.VISIBLE);
        assertEquals("上海", text(card, R.id.weather_city));
        assertEquals("8°", text(card, R.id.weather_temp));
        assertEquals("多云\n4°/13°", text(card, R.id.weather_temp_range));
        assertEquals("良65", text(card, R.id.weather_index));
        assertEquals("中雨\n3°/13°", text(card, R.id.weather_forecast_weather_2));
    }

    @Test
    public void job8_withoutTheServerShowsFailureOrTheCache() throws Exception {
        // With no server, the first start has nothing fetched and no cache, so the page shows the
        // failure layout.
        stub.stop();
        WeatherDetailActivity a = start();
        assertEquals(View.VISIBLE, page(a).getView().findViewById(R.id.fail_layout).getVisibility());

        stub = new StubServer();
        AppSetting.getInstance().setString(WebUtils.SERVER, stub.url());
        // These calls fill the weather and location caches while a server is up. After it stops,
        // the next start still reaches the content state from cached data.
        service.getWeather(SH);
        service.updateLocation();
        stub.stop();
        a = start();
        assertEquals(WeatherDetailFragment.STATE_CONTENT, page(a).mState);
        assertEquals("上海", text(page(a).getView(), R.id.weather_city));
    }

    @Test
    public void urlTokensAreFilledWhateverTheirCase() {
        HashMap<String, String> params = new HashMap<>();
        params.put("CITYCODE", SH);
        params.put("cardid", "7 8");
        // Bracketed tokens are filled whatever their case, values are URL-encoded ("7 8" becomes
        // "7+8"), and a token with no value, here [T], becomes empty.
        assertEquals("x?cityCode=101020100&cardId=7+8&t=",
                URLFormatter.parseUrl("x?cityCode=[cityCode]&cardId=[CARDID]&t=[T]", params));
    }

    @Test
    public void weatherIsCachedForFifteenMinutes() throws Exception {
        long before = System.currentTimeMillis();
        WeatherModel.getWeatherData(SH);
        long expiry = CacheManager.getCacheString("weather_city_" + SH).expired;
        // 900000 ms is 15 minutes. The expiry must fall between the start time and the end time of
        // the call, each plus 15 minutes.
        assertTrue(expiry >= before + 900000 && expiry <= System.currentTimeMillis() + 900000);
        stub.stop();
        // With the server stopped, the live cache entry still answers.
        assertEquals("上海", WeatherModel.getWeatherData(SH).mWeatherDetail.c);
        // An expired entry with no server gives null instead of stale data.
        CacheManager.putString("weather_city_" + SH, "{}", System.currentTimeMillis() - 1, null);
        assertNull(WeatherModel.getWeatherData(SH));
    }

    @Test
    public void atMostSixCitiesAreFollowed() {
        String[] codes = {BJ, SH, GZ, "101280601", "101210101", "101270101"};
        for (String code : codes) {
            // Each of the six codes is added successfully.
            assertEquals(WeatherServiceImpl.RESULT_SUCCESS, service.updateCitys(code, "c", WeatherServiceImpl.ACTION_ADD));
        }
        // A code already followed gives RESULT_EXISTS. A seventh new code gives RESULT_FULL, and
        // the map stays at six.
        assertEquals(WeatherServiceImpl.RESULT_EXISTS, service.updateCitys(BJ, "北京", WeatherServiceImpl.ACTION_ADD));
        assertEquals(WeatherServiceImpl.RESULT_FULL, service.updateCitys("101200101", "武汉", WeatherServiceImpl.ACTION_ADD));
        assertEquals(6, service.getAllCity().size());
    }

    @Test
    public void aFetchForTheOldCityThatEndsLateIsDropped() throws Exception {
        WeatherDetailFragment f = page(start());
        final CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        final boolean[] answered = {false};
        Field field = WeatherDetailFragment.class.getDeclaredField("mWeatherService");
        field.setAccessible(true);
        // The proxy forwards every call to the real service, but blocks getWeather for 北京 until
        // the answer latch opens. That fetch therefore ends only after the fetch for 广州 has
        // finished.
        field.set(f, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IWeatherService.class}, (p, m, args) -> {
            boolean late = m.getName().equals("getWeather") && BJ.equals(args[0]);
            if (late) {
                asked.countDown();
                answer.await();
            }
            Object result = m.invoke(service, args);
            // This is set only after the blocked 北京 call has returned, so the wait below knows the
            // late result has arrived.
            answered[0] |= late;
            return result;
        }));
        f.upDateWeather(BJ);
        asked.await();
        // The second fetch starts while the first is still blocked; settle waits for it to show
        // its content before the first is released.
        f.upDateWeather(GZ);
        settle(() -> f.mState == WeatherDetailFragment.STATE_CONTENT);
        answer.countDown();
        settle(() -> answered[0]);
        settle(() -> true);
        // The late result for 北京 must be dropped, leaving both the shown text and mWeatherData on
        // 广州.
        assertEquals("广州", text(f.getView(), R.id.weather_city));
        assertEquals("广州", f.mWeatherData.mWeatherDetail.c);
    }

    @Test
    public void scrollingBackToTheTopHidesTheTopShadow() throws Exception {
        View v = page(start()).getView();
        View scroll = v.findViewById(R.id.content_root);
        // Far down, the top shadow shows. Back at the top it hides, while the bottom shadow stays
        // visible.
        scroll.scrollTo(0, 10000);
        assertEquals(View.VISIBLE, v.findViewById(R.id.weather_top_shadow).getVisibility());
        scroll.scrollTo(0, 0);
        assertEquals(View.INVISIBLE, v.findViewById(R.id.weather_top_shadow).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.weather_bottom_shadow).getVisibility());
    }

    @Test
    public void aqiIndexThatIsNoNumberHidesTheField() throws Exception {
        WeatherData data = WeatherModel.getWeatherData(SH);
        // An empty, null or "--" index is no number, so the AQI field must hide each time while
        // the rest of the card still binds.
        for (String index : new String[]{"", null, "--"}) {
            data.mWeatherDetail.aqi.index = index;
            WeatherForecastView view = new WeatherForecastView(RuntimeEnvironment.getApplication());
            view.bindData(data.mWeatherDetail, SH, true);
            assertEquals(index, View.GONE, view.findViewById(R.id.weather_pm).getVisibility());
            assertEquals("上海", text(view, R.id.weather_city));
        }
    }

    @Test
    public void forecastStripsTakeAnEmptyDayListAndAnAtMostWidth() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] crash = {null};
        // A crash on another thread reaches this handler instead of passing unseen. The loop waits
        // up to 40 * 50 ms = 2 s for one, and the old handler is put back afterwards.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            WeatherData.WeatherDetail detail = new WeatherData.WeatherDetail();
            detail.fcd = new ArrayList<>();
            new ForecastForDayView(RuntimeEnvironment.getApplication()).bindData(detail);
            for (int i = 0; i < 40 && crash[0] == null; i++) Thread.sleep(50);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);

        // seven columns of px100 (100 px at mdpi), as the day strip has
        ForecastForHourView hours = new ForecastForHourView(RuntimeEnvironment.getApplication());
        hours.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // 7 * 100 px = 700. An AT_MOST width of 1920 must not stretch the strip to the full 1920.
        assertEquals(700, hours.getMeasuredWidth());
    }

    @Test
    public void sunriseTextTakesTheTimeOfBindingNotOfMaking() throws Exception {
        SunRiseView view = new SunRiseView(RuntimeEnvironment.getApplication());
        Field daylight = SunRiseView.class.getDeclaredField("inDaylight");
        daylight.setAccessible(true);
        // the view was made in the other half of the day than now; the sun is up in this half
        boolean afternoon = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12;
        // The view's calendar is set to the other half of the day. In the afternoon it is at hour
        // 0, with daylight from 12:00 to 23:59. By that stale hour the sun would be down, so a
        // true result shows that the time of binding was used.
        view.calendar.set(Calendar.HOUR_OF_DAY, afternoon ? 0 : 23);
        view.bindData(afternoon ? "12:00" : "00:00", afternoon ? "23:59" : "11:59");
        assertTrue((Boolean) daylight.get(view));
    }
}
