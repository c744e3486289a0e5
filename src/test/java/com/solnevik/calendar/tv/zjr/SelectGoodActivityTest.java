/*
 * Robolectric tests drive SelectGoodActivity with D-pad keys on a 1920x1080 landscape screen,
 * checking focus, the yi/ji side switch, the swap from page_1 to page_2 and the month list built
 * for a chosen item. setUp reinstalls the databases and clears the TabooDBManager singleton, and
 * some tests then edit saa.db directly, so those edits must come before start() builds the
 * activity. press feeds keys through the window's ViewRootImpl and runs the main looper. The other
 * helpers read views, collect TextView texts and turn cursors into date lists, so screen contents
 * can be compared with queryAllDaysByKey.
 */
package com.solnevik.calendar.tv.zjr;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.db.TabooDBManager;
import com.solnevik.calendar.tv.util.DbZipUtil;
import com.solnevik.core.date.JCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SelectGoodActivityTest {

    /**
     * Short names for the remote's keys, so a test can write a path such as press(DOWN, LEFT,
     * LEFT).
     */
    private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
            LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
            OK = KeyEvent.KEYCODE_DPAD_CENTER, BACK = KeyEvent.KEYCODE_BACK;
    private Application app;
    /**
     * Set by start(); every helper below reads views through it, so calling them before start()
     * throws a NullPointerException.
     */
    private SelectGoodActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Installs the database files for this test's application before the manager or someDays
        // opens saa.db.
        DbZipUtil.unzipDb(app);
        // The helper is a process-wide singleton; each test has a new application and files.
        ReflectionHelpers.setStaticField(TabooDBManager.class, "instance", null);
    }

    private void start() {
        // Touch mode is turned off before the activity is built, so views take key focus as they
        // would with a TV remote.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // windowFocusChanged(true) gives the window focus, which key dispatch through ViewRootImpl
        // needs before arrows can move focus.
        activity = Robolectric.buildActivity(SelectGoodActivity.class).setup().windowFocusChanged(true).get();
    }

    /** Keys go through the window's ViewRootImpl, as on a device, which moves focus between views. */
    private void press(int... codes) throws InterruptedException {
        for (int code : codes) {
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(action, code));
            }
            // After each key the main looper runs in 100 ms steps. Any key other than OK stops
            // after one step. OK keeps going for up to 100 steps (10 s of looper time and about 2
            // s of real sleep) until page_2 is visible, because the list may not be shown after
            // the first step.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The real sleep gives threads other than the main looper time to run between
                // steps.
                Thread.sleep(20);
                if (code != OK || view(R.id.page_2).getVisibility() == View.VISIBLE) {
                    break;
                }
            }
        }
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private View focus() {
        return activity.getWindow().getDecorView().findFocus();
    }

    /**
     * Depth-first in child order, so indexes into the output follow the order of the views in the
     * layout.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private List<String> rowTexts(int position) {
        List<String> out = new ArrayList<>();
        // Builds a new row from the adapter instead of reading the ListView's children, so rows
        // that are scrolled out of view can be checked too.
        texts(activity.adapter.getView(position, null, (ViewGroup) view(R.id.zjr_list)), out);
        return out;
    }

    private static int monthIndex(JCalendar c) {
        // Index of a month in a list that starts at 2010-01, with getMonth() taken as 1-based:
        // 2026-12 gives 16*12 + 12 - 1 = 203.
        return (c.getYear() - 2010) * 12 + c.getMonth() - 1;
    }

    /**
     * Reads column 0 of each row and then closes the cursor, so a cursor passed in can't be
     * reused.
     */
    private List<String> dates(Cursor cursor) {
        List<String> out = new ArrayList<>();
        while (cursor.moveToNext()) {
            out.add(cursor.getString(0));
        }
        cursor.close();
        return out;
    }

    @Test
    public void opensOnYiWithTheFiveGroupsAndMovesToJi() throws Exception {
        start();
        // The first focus lands on the yi tab, and yiSelected agrees with it.
        assertEquals(R.id.fram_yi, focus().getId());
        assertTrue(activity.yiSelected);
        List<String> shown = new ArrayList<>();
        texts(view(R.id.zjr), shown);
        // containsAll ignores order and any extra texts, so other labels on the page don't break
        // the check.
        assertTrue(shown.containsAll(Arrays.asList("热门", "生活", "工商", "建筑", "祭祀", "嫁娶", "畋猎", "求嗣")));
        press(RIGHT);
        assertEquals(R.id.fram_ji, focus().getId());
        assertEquals(false, activity.yiSelected);
        assertEquals(View.VISIBLE, view(R.id.tv_ji_selected).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.tv_yi_selected).getVisibility());
    }

    @Test
    public void okOnAnItemListsItsMonthsOpenedOnThisMonth() throws Exception {
        start();
        // From the yi tab, DOWN enters the item grid and two LEFTs reach the item whose view tag
        // is 嫁娶.
        press(DOWN, LEFT, LEFT);
        assertEquals("嫁娶", focus().getTag());
        press(OK);
        assertEquals(View.VISIBLE, view(R.id.page_2).getVisibility());
        assertEquals("嫁娶:男婚女嫁，举行结婚典礼。", text(R.id.top_info));
        List<YJTimeModle> months = activity.adapter.getDatas();
        // The list must run from 2010-01 to the month of the last matching day; the first seven
        // characters of that date string (yyyy-MM) name the last month.
        List<String> all = dates(TabooDBManager.newInstance(app).queryAllDaysByKey("嫁娶", true));
        String last = all.get(all.size() - 1);
        assertEquals("2010年01月", months.get(0).time.toDateString("yyyy年MM月"));
        assertEquals(last.substring(0, 7), months.get(months.size() - 1).time.toDateString("yyyy-MM"));
        JCalendar now = JCalendar.getInstance();
        int here = monthIndex(now);
        // The list opens scrolled to the current month, so this check relies on the real clock
        // falling inside the listed range.
        assertEquals(here, ((android.widget.ListView) view(R.id.zjr_list)).getFirstVisiblePosition());
        int count = months.get(here).child.size();
        assertEquals(now.toDateString("yyyy年MM月") + " 宜嫁娶，共" + count + "天", text(R.id.top_time));
        List<String> row = rowTexts(here);
        assertEquals(now.toDateString("yyyy年MM月"), row.get(0));
        // By index, the row gives 0 the month, 3 a relative day (今天 or N天前/后), 4 the lunar date
        // and 5 a stems-branch date such as 甲辰[龙]年; the row itself is the failure message.
        assertTrue(row.toString(), row.get(3).matches("今天|\\d+天[前后]") && row.get(4).startsWith("农历 ")
                && row.get(5).matches("..\\[.\\]年 ..月 ..日"));
        android.widget.ListView list = (android.widget.ListView) view(R.id.zjr_list);
        // Moving the list by one month updates the top_time header to that month, and UP brings it
        // back.
        press(DOWN);
        JCalendar next = now.clone();
        next.addMonths(1);
        assertTrue(text(R.id.top_time).startsWith(next.toDateString("yyyy年MM月") + " 宜嫁娶"));
        press(UP);
        assertTrue(text(R.id.top_time).startsWith(now.toDateString("yyyy年MM月")));
    }

    @Test
    public void anItemWithoutDaysShowsTheNoDataText() throws Exception {
        start();
        // One LEFT from where DOWN enters the grid reaches 入宅, which has no days in the installed
        // data, so page_2 shows no_data_text and hides page2_ll.
        press(DOWN, LEFT);
        assertEquals("入宅", focus().getTag());
        press(OK);
        assertEquals(View.VISIBLE, view(R.id.page_2).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.no_data_text).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.page2_ll).getVisibility());
    }

    @Test
    public void backReturnsToTheSameItemAndSideThenLeaves() throws Exception {
        start();
        // RIGHT switches to the ji side before DOWN enters the grid, so the header reads 忌嫁娶
        // instead of 宜.
        press(RIGHT, DOWN, LEFT, LEFT, LEFT);
        assertEquals("嫁娶", focus().getTag());
        press(OK);
        assertTrue(text(R.id.top_time).contains("忌嫁娶"));
        // The first BACK closes page_2 and restores focus on the same item and the ji side. The
        // second BACK finishes the activity.
        press(BACK);
        assertEquals(View.VISIBLE, view(R.id.page_1).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.page_2).getVisibility());
        assertEquals("嫁娶", focus().getTag());
        assertEquals(false, activity.yiSelected);
        assertEquals(View.VISIBLE, view(R.id.tv_ji_selected).getVisibility());
        press(BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondItemWhoseDaysEndEarlierOpensOnItsFirstMonth() throws Exception {
        // Adds a YJData row whose yi column holds 入宅 and points 2011-05-01 at it, before start(),
        // so 入宅 now has a day in 2011-05.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("saa.db").getPath(), null, 0);
        db.execSQL("INSERT INTO YJData (gz, jx, yi, ji) VALUES (99, 99, '入宅', '')");
        db.execSQL("INSERT OR REPLACE INTO IndexTable (_Date, gz, jx) VALUES ('2011-05-01', 99, 99)");
        db.close();
        start();
        // Opens and closes 嫁娶 first, then steps RIGHT onto 入宅, so the second list is built after
        // the first one.
        press(DOWN, LEFT, LEFT, OK, BACK, RIGHT);
        assertEquals("入宅", focus().getTag());
        press(OK);
        // 17 months run from 2010-01 to 2011-05 (12 + 5). The current month lies past the end, so
        // the list opens on its first month.
        assertEquals(17, activity.adapter.getDatas().size());
        assertTrue(text(R.id.top_time).startsWith("2010年01月 宜入宅"));
    }

    /** Made-up days, out of date order: 宜嫁娶 on 2026-12-03, 2026-12-18, 2027-03-10; 忌嫁娶 on 2027-01-05. */
    private void someDays() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("saa.db").getPath(), null, 0);
        // Empties IndexTable so that only the four dates below exist. The gz=0 rows are rewritten
        // so that jx 6 means 宜嫁娶 and jx 8 means 忌嫁娶.
        db.execSQL("DELETE FROM IndexTable");
        db.execSQL("UPDATE YJData SET yi = '嫁娶', ji = '' WHERE gz = 0 AND jx = 6");
        db.execSQL("UPDATE YJData SET yi = '', ji = '嫁娶' WHERE gz = 0 AND jx = 8");
        // The rows go in out of date order, so any ordering seen afterwards comes from the query.
        for (String[] row : new String[][] {{"2027-03-10", "6"}, {"2026-12-18", "6"}, {"2027-01-05", "8"}, {"2026-12-03", "6"}}) {
            db.execSQL("INSERT INTO IndexTable (_Date, gz, jx) VALUES (?, 0, ?)", row);
        }
        db.close();
    }

    @Test
    public void daysAreGroupedByMonthUpToTheLastMatchingMonth() throws Exception {
        someDays();
        start();
        press(DOWN, LEFT, LEFT, OK);
        List<YJTimeModle> months = activity.adapter.getDatas();
        // 2010-01 through 2027-03 is 17 whole years (2010 to 2026) plus three months of 2027, so
        // 207 entries.
        assertEquals(17 * 12 + 3, months.size());
        // Index 203 is 2026-12, which holds both of its days in date order.
        assertEquals(Arrays.asList("2026-12-03", "2026-12-18"), months.get(16 * 12 + 11).child);
        // 2027-01 has only a 忌 day, so on the 宜 side it is empty and its row shows the no-days
        // text.
        assertEquals(0, months.get(17 * 12).child.size());
        assertTrue(rowTexts(17 * 12).contains("该月份无合适的日子"));
        assertEquals("2027年03月", months.get(17 * 12 + 2).time.toDateString("yyyy年MM月"));
        assertEquals(Arrays.asList("2027-03-10"), months.get(17 * 12 + 2).child);
    }

    @Test
    public void categoryIconFetchesLeaveNoThreadsBehind() throws Exception {
        // A snapshot of the threads that exist before the icon loads, so only threads started
        // afterwards count.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        SelectGoodCategoeryLayout category = new SelectGoodCategoeryLayout(app);
        for (SGData group : SGDataHelper.getSGData()) {
            category.setData(group.icon, group.name, R.drawable.hot_icon);
        }
        Set<Thread> left = new HashSet<>();
        // Up to 200 rounds of idling the main looper and sleeping 100 ms (about 20 s) until no new
        // thread named like an Executors pool thread (pool-…) is left.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            left.clear();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
                    left.add(thread);
                }
            }
            if (left.isEmpty()) {
                break;
            }
            Thread.sleep(100);
        }
        assertEquals(0, left.size());
    }

    @Test
    public void yiAndJiSearchTheirOwnColumnInDateOrder() {
        someDays();
        TabooDBManager db = TabooDBManager.newInstance(app);
        // true searches the yi column and false the ji column. Both return dates sorted, whatever
        // the insert order.
        assertEquals(Arrays.asList("2026-12-03", "2026-12-18", "2027-03-10"), dates(db.queryAllDaysByKey("嫁娶", true)));
        assertEquals(Arrays.asList("2027-01-05"), dates(db.queryAllDaysByKey("嫁娶", false)));
    }
}
