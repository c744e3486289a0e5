/*
 * Robolectric tests of the month grid laid out from month_grid.xml: a WHFlowView pager of
 * WMonthView pages plus a WWeekHeadView, wired together by MonthViewController and reporting to a
 * DateListener that logs into calls. Festival data comes from a JSON config stored where
 * OnlineConfigAgent keeps its last copy; loadConfig waits for the FVEvent that FestProvider's load
 * posts on EventBus. Checks read the texts and paint colours a view draws through a recording
 * Canvas, drive the pager with synthetic touches, and advance the paused main looper by hand. Some
 * tests write PNG images of the screen under target/.
 */
package com.solnevik.calendar.almanac.month;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solnevik.calendar.R;
import com.solnevik.calendar.almanac.month.controller.MonthViewController;
import com.solnevik.calendar.almanac.month.fest.provider.AreaUtil;
import com.solnevik.calendar.almanac.month.fest.provider.FestProvider;
import com.solnevik.calendar.almanac.month.fest.provider.OnlineConfigAgent;
import com.solnevik.calendar.almanac.month.fest.provider.model.FVEvent;
import com.solnevik.calendar.almanac.month.model.MonthVo;
import com.solnevik.calendar.almanac.month.util.DateUtils;
import com.solnevik.calendar.net.AppSetting;
import com.solnevik.calendar.net.MD5;
import com.solnevik.calendar.net.WebUtils;
import com.solnevik.calendar.tv.util.CacheManager;
import com.solnevik.core.date.JCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import de.greenrobot.event.EventBus;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** The month grid hosted as month_grid.xml lays it out; the test supplies only the DateListener. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonthGridTest {

    /**
     * One line per listener callback, in arrival order; the tests compare it with the expected
     * calls.
     */
    private final List<String> calls = new ArrayList<>();
    private final DateListener listener = new DateListener() {
        public void onDateChanaged(Calendar target) { calls.add("date " + day(target)); }
        public void onMonthChangeInMonth(boolean earlier) { calls.add("jump " + earlier); }
        public void onPageChangeBegin() { calls.add("begin"); }
        // Page ends are logged by year and month only, the first 7 characters of yyyy-MM-dd.
        public void onPageChangeEnd(Calendar target) { calls.add("end " + day(target).substring(0, 7)); }
        public void selectDate(Calendar date) { }
    };
    private View root;
    private WHFlowView flow;
    private WWeekHeadView head;
    private MonthViewController controller;
    private CountDownLatch loaded;

    @Before
    public void setUp() {
        // Runs the work that RxJava puts on the io scheduler at once on the calling thread, so
        // config loading finishes inside the test.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // Android's clock (which tells "today") starts at 1970 here: set it to the date java.util gives.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // DateUtils.now is the grid's selected day; the tests start it at the current time.
        DateUtils.now.setTimeInMillis(System.currentTimeMillis());
        // No server answers: OnlineConfigAgent serves the config it kept last time (put there below).
        AppSetting.getInstance().setString(WebUtils.SERVER, "http://127.0.0.1:1");
    }

    @After
    public void tearDown() {
        // Restores the default schedulers, so the immediate io scheduler does not carry over into
        // other tests.
        RxJavaHooks.reset();
    }

    @Test
    public void job1_showsTheCurrentMonthWithTextsColoursMarksAndBadges() throws Exception {
        Calendar today = Calendar.getInstance();
        String ym = new SimpleDateFormat("yyyyMM").format(today.getTime());
        // This month's day 01 gets vocation type 1 and day 02 type 2, and day 03 a festival of
        // priority 10 held since 1900, which shows as the lower text of the third day.
        reloadConfig("{\"Vocation_ZH_CN\":{\"" + ym + "01\":1,\"" + ym + "02\":2},\"Festival_ZH_CN\":{\"S\":{\""
                + ym.substring(4) + "03\":[{\"V\":\"纪念日\",\"P\":10,\"Y\":1900}]}}}");
        host();
        WMonthView shown = (WMonthView) flow.getDisplayView();
        List<String> texts = texts(shown);
        // first is the grid index of the month's day 1; todayIndex is where today sits.
        int first = shown.getFirstIndex(), todayIndex = shown.getIndexAtDate(today);
        assertEquals(day(today), day(shown.getDrawData().get(todayIndex).getDate()));
        for (int i = 0; i < shown.getDayCount(); i++) {
            MonthVo vo = shown.getDrawData().get(i);
            // The base colour depends on the day: one for today, one for weekends and one for all
            // other days.
            int colour = i == todayIndex ? 0xFFFFFFFF : (vo.weekend ? 0xFFAF2D2D : 0xFF333333);
            // The top byte is then replaced: 0xFF for days of the shown month, 0x50 for the days
            // spilling over from the months around it. A weekend day outside the month, for
            // example, gives 0x50AF2D2D.
            colour = colour & 0xFFFFFF | (vo.inCurrentMonth ? 0xFF000000 : 0x50000000);
            // Each cell draws two texts: the day number at 2*i, then its lower line at 2*i+1.
            assertEquals(vo.dayText + "#" + Integer.toHexString(colour), texts.get(2 * i));
            if (i != first + 2 && FestProvider.getTopFestival(vo.getDate(), 3) != null) {
                continue; // (Easter)
            }
            JCalendar j = JCalendar.from(vo.getDate());
            // The lower line is chosen in order: the configured festival on day 3, else the solar
            // term, else the get39Name text, else the lunar month on the first lunar day, else the
            // lunar date.
            String lower = i == first + 2 ? "纪念日" : !j.getTermsAsString().isEmpty() ? j.getTermsAsString()
                    : !j.get39Name().isEmpty() ? j.get39Name() : j.getLunarDate() == 1
                    ? vo.getLunarInfo().getLunarMonthAsString2() : vo.getLunarInfo().getLunarDateAsString();
            assertEquals(lower, texts.get(2 * i + 1).split("#")[0]);
        }
        // The two vocation types draw icons of two different colours, each read from the icon's
        // top-left pixel.
        assertEquals(0xFF2E9E4F, colour(shown.getDrawData().get(first).holidayIcon));
        assertEquals(0xFF1E6FD0, colour(shown.getDrawData().get(first + 1).holidayIcon));
        // Day 3 has a festival but no vocation entry, so it shows no icon.
        assertNull(shown.getDrawData().get(first + 3).holidayIcon);
        save("target/monthgrid.png");
    }

    @Test
    public void job2_tapSelectsTheDayAndTellsTheListener() throws Exception {
        host();
        WMonthView shown = (WMonthView) flow.getDisplayView();
        // The tenth day of the month: the first day's index plus 9.
        int index = shown.getFirstIndex() + 9;
        // Taps the centre of that cell. Its column is index % 7 and its row is index / 7, over
        // dayCount / 7 rows; with first 5, index 14 lies in column 0, row 2.
        touch((index % 7 + 0.5f) * shown.getWidth() / 7,
                (index / 7 + 0.5f) * shown.getHeight() / (shown.getDayCount() / 7), 0);
        // 700 ms lets the tap's delayed report reach the listener.
        idle(700);
        String tenth = day(shown.getDrawData().get(index).getDate());
        assertTrue(tenth.endsWith("-10"));
        assertEquals("[date " + tenth + "]", calls.toString());
        // The tap also moves DateUtils.now to the tapped day.
        assertEquals(tenth, day(DateUtils.now));
        save("target/monthgrid-tap.png");
    }

    @Test
    public void job3_flingAndSelectDatePageAndReport() throws Exception {
        host();
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, 1);
        // An upward drag of 300 px from the middle of the screen pages to the next month.
        touch(960, 700, -300);
        page();
        // The callbacks are compared as a set, so their order is not checked; the new month is
        // reported from its day 1.
        assertEquals(new HashSet<>(Arrays.asList("begin", "end " + day(month).substring(0, 7),
                "date " + day(month).substring(0, 8) + "01")), new HashSet<>(calls));
        assertEquals(day(month).substring(0, 7), shownMonth(flow.getDisplayView()));
        // After paging the pages' order no longer matches their roles: rebuilding fills them by tag.
        controller.refreshSettingChange();
        assertEquals(day(month).substring(0, 7), shownMonth(flow.getDisplayView()));

        calls.clear();
        Calendar target = new GregorianCalendar(2031, Calendar.MAY, 20);
        // Jumping to a far month pages straight to it and reports the target day rather than day
        // 1.
        controller.selectDate(target);
        page();
        idle(400);
        assertEquals(new HashSet<>(Arrays.asList("end 2031-05", "date 2031-05-20")), new HashSet<>(calls));
        assertEquals("2031-05", shownMonth(flow.getDisplayView()));
        // The pages on either side are refilled with the months before and after the target month.
        assertEquals("2031-04", shownMonth(flow.getPreView()));
        assertEquals("2031-06", shownMonth(flow.getNextView()));
        save("target/monthgrid-2031-05.png");
    }

    @Test
    public void job4_weekHeaderFollowsTheFirstDayOfWeek() {
        host();
        String red = "#ffaf2d2d", grey = "#ff929090";
        // Sunday first by default; the two weekend days are drawn in one colour and the five
        // weekdays in another.
        assertEquals("[日" + red + ", 一" + grey + ", 二" + grey + ", 三" + grey + ", 四" + grey + ", 五" + grey
                + ", 六" + red + "]", texts(head).toString());
        head.setFirstDayOfWeek(Calendar.MONDAY);
        // With Monday first, Sunday moves to the end and keeps its weekend colour.
        assertEquals("[一" + grey + ", 二" + grey + ", 三" + grey + ", 四" + grey + ", 五" + grey + ", 六" + red
                + ", 日" + red + "]", texts(head).toString());
    }

    @Test
    public void job5_areaSwitchesTheFestivalZone() throws Exception {
        Calendar national = new GregorianCalendar(2024, Calendar.OCTOBER, 1);
        Calendar goodFriday = new GregorianCalendar(2024, Calendar.MARCH, 29);
        String day = "{\"S\":{\"1001\":[{\"V\":\"%s\",\"P\":10,\"Y\":1949}]}}";
        String config = "{\"Festival_ZH_CN\":" + String.format(day, "国庆节") + ",\"Festival_ZH_HK\":"
                + String.format(day, "國慶日") + "}";
        // Both zones read the same config; setting the area runs the load that loadConfig waits
        // for.
        loadConfig(config, () -> AreaUtil.getInstance().setArea(AreaUtil.AREA_ZH_HK));
        assertEquals(AreaUtil.AREA_ZH_HK, AreaUtil.getInstance().getArea());
        assertEquals("國慶日", FestProvider.getTopFestival(national, 3).name);
        // In the HK zone, Good Friday 2024 has a festival that the config does not list.
        assertEquals("受难日", FestProvider.getTopFestival(goodFriday, 3).name);
        loadConfig(config, () -> AreaUtil.getInstance().setArea(AreaUtil.AREA_ZH_CN));
        assertEquals("国庆节", FestProvider.getTopFestival(national, 3).name);
        // The mainland zone has no festival on that day.
        assertNull(FestProvider.getTopFestival(goodFriday, 3));
    }

    @Test
    public void gridIndexOfADate() {
        DateUtils.now.setTimeInMillis(new GregorianCalendar(2024, Calendar.MARCH, 15).getTimeInMillis());
        host();
        WMonthView shown = (WMonthView) flow.getDisplayView();
        // March 2024 begins on a Friday: 5 days of February before it, 6 rows of 7.
        assertEquals(42, shown.getDayCount());
        assertEquals(5, shown.getFirstIndex());
        // The last day of the month sits at 5 + 31 - 1 = 35.
        assertEquals(35, shown.getEndIndex());
        // The 15th sits at the first index plus 14, which is 19.
        assertEquals(19, shown.getIndexAtDate(DateUtils.now));
        assertEquals("2024-03-15", day(shown.getDrawData().get(19).getDate()));
        // Index 0 falls five days before March 1, on 2024-02-25, since February 2024 has 29 days.
        assertEquals("2024-02-25", day(shown.getDrawData().get(0).getDate()));
    }

    @Test
    public void festivalsSortByPriorityAndFilterByMinimumAndStartYear() throws Exception {
        reloadConfig("{\"Vocation_ZH_CN\":{\"20240929\":2,\"20241001\":1},\"Festival_ZH_CN\":{"
                + "\"S\":{\"1001\":[{\"V\":\"国际音乐日\",\"P\":3,\"Y\":1975},{\"V\":\"国庆节\",\"P\":10,\"Y\":1949},"
                + "{\"V\":\"未来节\",\"P\":9,\"Y\":2100}]},"
                + "\"L\":{\"0815\":[{\"V\":\"中秋节\",\"P\":10,\"Y\":1900}]},"
                + "\"W\":{\"0520\":[{\"V\":\"母亲节\",\"P\":7,\"Y\":1914,\"L\":\"母親節\"}]}}}");
        Calendar national = new GregorianCalendar(2024, Calendar.OCTOBER, 1);
        // A minimum priority of 3 keeps the entries of priority 3 and 10, highest first; the 2100
        // entry is left out in 2024 because of its start year.
        assertEquals("[国庆节, 国际音乐日]", names(FestProvider.getAllFestival(national, false, 3)));
        // Raising the minimum to 5 drops the priority-3 entry.
        assertEquals("[国庆节]", names(FestProvider.getAllFestival(national, false, 5)));
        // The L entry 0815 falls on 2024-09-17.
        assertEquals("中秋节", FestProvider.getTopFestival(new GregorianCalendar(2024, Calendar.SEPTEMBER, 17), 3).name);
        // The display name comes from the entry's L field, not from V.
        assertEquals("母親節", FestProvider.getTopFestival(new GregorianCalendar(2024, Calendar.MAY, 12), 3).getDisplayName());
        // The vocation type can be looked up from a Calendar or from a yyyyMMdd string; a day with
        // no entry gives -1.
        assertEquals(2, FestProvider.getVocation(new GregorianCalendar(2024, Calendar.SEPTEMBER, 29)));
        assertEquals(1, FestProvider.getVocation("20241001"));
        assertEquals(-1, FestProvider.getVocation("20241008"));
    }

    @Test
    public void easterIncludingGaussExceptions() throws Exception {
        // An empty S table leaves no configured festivals, so any name found below is computed.
        reloadConfig("{\"Festival_ZH_CN\":{\"S\":{}}}");
        assertEquals("复活节", FestProvider.getTopFestival(new GregorianCalendar(1954, Calendar.APRIL, 18), 3).name);
        assertNull(FestProvider.getTopFestival(new GregorianCalendar(1954, Calendar.APRIL, 25), 3));
        assertEquals("复活节", FestProvider.getTopFestival(new GregorianCalendar(1981, Calendar.APRIL, 19), 3).name);
        assertEquals("复活节", FestProvider.getTopFestival(new GregorianCalendar(2024, Calendar.MARCH, 31), 3).name);
    }

    @Test
    public void lunarModeTakesTheLunarMonthEndFromItsOwnConfig() throws Exception {
        // No Festival_ZH_CN: the lunar mode reads Festival_BEF_FL alone. 2024-02-09 is 腊月三十.
        reloadConfig("{\"Festival_BEF_FL\":{\"L\":{\"1232\":[{\"V\":\"月末斋\",\"P\":9,\"Y\":1900}]}}}");
        // The trailing true turns on the lunar mode for the lookup.
        FestProvider.setRequestZone(RuntimeEnvironment.getApplication(), AreaUtil.AREA_ZH_CN, true);
        try {
            assertEquals("月末斋", FestProvider.getTopFestival(new GregorianCalendar(2024, Calendar.FEBRUARY, 9), 0).name);
        } finally {
            // The mode is switched back off in finally, so a failed assertion does not leave it on
            // for other tests.
            FestProvider.setRequestZone(RuntimeEnvironment.getApplication(), AreaUtil.AREA_ZH_CN, false);
        }
    }

    @Test
    public void md5GivesTheSameHashOnTwoThreads() throws Exception {
        final int[] wrong = new int[1];
        // Hashes "abc" 100,000 times and counts every result that differs from its expected hash.
        Runnable hash = () -> {
            for (int i = 0; i < 100000; i++) {
                if (!"900150983cd24fb0d6963f7d28e17f72".equals(MD5.encode("abc"))) {
                    wrong[0]++;
                }
            }
        };
        // The same loop runs on a second thread and on the test thread at once, so shared state
        // inside MD5 would show up as mismatches.
        Thread other = new Thread(hash);
        other.start();
        hash.run();
        other.join();
        assertEquals(0, wrong[0]);
    }

    @Test
    public void pagerLaysOutAPageAddedInCode() {
        WHFlowView pager = new WHFlowView(RuntimeEnvironment.getApplication(), null);
        View page = new View(pager.getContext());
        // A page created in code with a tag and added without layout XML.
        page.setTag("1");
        pager.addView(page);
        // An exact 700 × 600 measure; the page must be laid out to the pager's full height.
        pager.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 700, 600);
        assertEquals(600, page.getBottom());
    }

    @Test
    public void monthViewTakesTapsAndResizesWithoutDataAndAClearedSelection() {
        host();
        WMonthView shown = (WMonthView) flow.getDisplayView();
        // A tap, then the selection cleared before the listener is told.
        touch(shown.getWidth() / 2f, shown.getHeight() / 2f, 0);
        idle(350);
        shown.setSelectIndex(-1);
        idle(700);
        assertEquals("[]", calls.toString());
        // A tap on a view given no data yet.
        WMonthView blank = new WMonthView(shown.getContext(), null);
        // A fresh view, laid out at 700 × 600 with no draw data, takes a press and release at its
        // centre; the test passes if this does not throw.
        blank.layout(0, 0, 700, 600);
        long t = SystemClock.uptimeMillis();
        blank.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 350, 300, 0));
        blank.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 350, 300, 0));
        idle(700);
        // Too short data, then a new size; and a day count of zero.
        shown.setDrawData(new ArrayList<>(shown.getDrawData().subList(0, 7)), 42);
        shown.layout(0, 0, 700, 600);
        // A day count of zero is kept as given.
        shown.setDrawData(shown.getDrawData(), 0);
        assertEquals(0, shown.getDayCount());
    }

    // ---- hosting and driving

    private void host() {
        // A plain Activity hosts the layout, so no app screen code runs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.month_grid);
        head = activity.findViewById(R.id.month_week_head);
        flow = activity.findViewById(R.id.month_flow);
        // The controller fills the pager's pages and the header and reports to the logging
        // listener.
        controller = new MonthViewController(flow, head, listener);
        root = activity.getWindow().getDecorView();
        // 100 ms of looper time lets the first layout and data fill happen.
        idle(100);
    }

    private void reloadConfig(String config) throws Exception {
        // Reloads FestProvider's data from the stored config.
        loadConfig(config, () -> FestProvider.reloadData(RuntimeEnvironment.getApplication()));
    }

    /** Puts config where OnlineConfigAgent keeps its last copy, then waits for the zone's festivals. */
    private void loadConfig(String config, Runnable load) throws Exception {
        // Clears OnlineConfigAgent's config held in memory through reflection, so the next load
        // reads the copy stored below.
        Field kept = OnlineConfigAgent.class.getDeclaredField("config");
        kept.setAccessible(true);
        kept.set(OnlineConfigAgent.getInstance(), null);
        // The config is wrapped in a reply envelope with r "ok" and status 0 before it is stored.
        CacheManager.putString("online_config", "{\"r\":\"ok\",\"status\":0,\"msg\":" + config + "}");
        // A fresh latch for each load; onEvent opens it.
        loaded = new CountDownLatch(1);
        // The test registers itself before the load, so an FVEvent posted during the load is not
        // missed.
        EventBus.getDefault().register(this);
        load.run();
        // Fails the test if no FVEvent arrives within 20 seconds.
        assertTrue(loaded.await(20, SECONDS));
        // Unregistered again, so later events do not reach this instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Found by EventBus through its onEvent name and FVEvent parameter.
     */
    public void onEvent(FVEvent event) {
        loaded.countDown();
    }

    /** A press and release at x, y of the pager, moving dy on the way. */
    private void touch(float x, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With dy 0 no moves are sent, which makes a tap. Otherwise three moves 10 ms apart cover
        // a third of dy each: dy -300 moves to y-100, y-200 and y-300.
        for (int i = 1; i <= 3 && dy != 0; i++) {
            flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 3, 0));
        }
        // The release comes 40 ms after the press, at the end of the path.
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Runs the 300 ms page animation frame by frame (drawing runs the pager's computeScroll). */
    private void page() {
        // 30 frames of 16 ms, 480 ms in all, then 400 ms more for the callbacks posted after the
        // animation.
        for (int i = 0; i < 30; i++) {
            idle(16);
            // Each frame draws the whole window into a fresh bitmap.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        idle(400);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The texts a view draws, each as "text#aarrggbb" of its paint. */
    private static List<String> texts(View view) {
        final List<String> out = new ArrayList<>();
        // A Canvas subclass that records every drawText call with its paint colour in hex and
        // still draws into the bitmap behind it.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text + "#" + Integer.toHexString(paint.getColor()));
            }

            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                // The ranged form is reduced to its substring and logged through the recording
                // form above.
                drawText(text.substring(start, end), x, y, paint);
            }
        });
        return out;
    }

    private void save(String path) throws Exception {
        // Draws the whole window into a bitmap of its size and writes it to the path as a PNG; PNG
        // is lossless, so the quality value has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static int colour(Drawable icon) {
        // The colour of the top-left pixel of the icon's bitmap.
        return ((BitmapDrawable) icon).getBitmap().getPixel(0, 0);
    }

    private static String shownMonth(View page) {
        WMonthView view = (WMonthView) page;
        // The year and month of the page's first in-month cell, e.g. "2031-05".
        return day(view.getDrawData().get(view.getFirstIndex()).getDate()).substring(0, 7);
    }

    private static String day(Calendar c) {
        // Formats in the default time zone as yyyy-MM-dd.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String names(List<FestProvider.Festival> festivals) {
        // The names in list order, so sorted results can be compared as one string.
        List<String> names = new ArrayList<>();
        for (FestProvider.Festival f : festivals) {
            names.add(f.name);
        }
        return names.toString();
    }
}
