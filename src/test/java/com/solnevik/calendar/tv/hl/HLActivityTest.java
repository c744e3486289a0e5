/*
 * Robolectric tests drive HLActivity on a 1920x1080 landscape screen with remote-control keys and
 * read back the texts it shows. Before each test the databases are installed. Then start fixes the
 * static DateUtils.now calendar, builds the activity and drains the main looper. Each press sends
 * a key down/up pair and drains the looper again, so posted UI work has run before any assertion.
 * DateUtils.now is one shared calendar: a second start in the same test replaces the first date,
 * and a left press moves that same calendar back a day.
 */
package com.solnevik.calendar.tv.hl;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevik.calendar.R;
import com.solnevik.calendar.almanac.month.util.DateUtils;
import com.solnevik.calendar.tv.hl.adapter.ModernAdapter;
import com.solnevik.calendar.tv.hl.mode.ModernMode;
import com.solnevik.calendar.tv.hl.widget.ModernTagView;
import com.solnevik.calendar.tv.util.DbZipUtil;
import com.solnevik.calendar.tv.util.HLUtils;
import com.solnevik.core.date.JCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: the almanac day page, moving a day, the modern-text page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HLActivityTest {

    /**
     * The activity built by the most recent start call; press and text both read it, so start must
     * run first in every test.
     */
    private HLActivity activity;

    /**
     * Runs DbZipUtil.unzipDb against the application before each test, so every activity built
     * afterwards finds the databases already in place.
     */
    @Before
    public void installDatabases() throws Exception {
        DbZipUtil.unzipDb(RuntimeEnvironment.getApplication());
    }

    /**
     * A year of 0 or less keeps today's date. The month is 1-based and is turned into the 0-based
     * index that set takes: start(2024, 4, 4) sets month index 3, which is April.
     */
    private void start(int y, int m, int d) {
        // The calendar is static, so it is reset to the current time first; otherwise the date a
        // previous test set would survive into this one.
        DateUtils.now.setTimeInMillis(System.currentTimeMillis());
        if (y > 0) DateUtils.now.set(y, m - 1, d);
        activity = Robolectric.buildActivity(HLActivity.class).setup().get();
        // Runs the tasks the activity posted during setup, so the texts are filled before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int code) {
        // Both the down and the up event are sent, so a handler that acts on either of them fires.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plain TextViews give their text directly. Any other view must hold a String field named
     * "text", which is read by reflection; if it has none, the lookup fails.
     */
    private String text(int id) {
        View v = activity.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : ReflectionHelpers.<String>getField(v, "text");
    }

    @Test
    public void opensOnTodayWithAllFields() {
        start(0, 0, 0);
        JCalendar today = new JCalendar();
        // The expected month adds 1 to the 0-based JCalendar.MONTH. For example, today being March
        // 20 gives "3月20日".
        assertEquals((today.get(JCalendar.MONTH) + 1) + "月" + today.get(JCalendar.DATE) + "日", text(R.id.calendar_date));
        assertTrue(text(R.id.hl_date).startsWith("农历"));
        // The weekday character, the week number and a two-character sign ending in 座, separated
        // by one or more spaces.
        assertTrue(text(R.id.date_other).matches("周. +第\\d+周 +..座"));
        assertTrue(text(R.id.date_year).matches("..年 ..月 ..日"));
        for (int id : new int[]{R.id.text_yi, R.id.text_ji, R.id.wu_xin, R.id.chong_sha, R.id.zhi_sheng, R.id.jian_chu,
                R.id.ji_sheng, R.id.tai_shen, R.id.xiong_sheng, R.id.pengzhu, R.id.xing_xiu}) {
            // Each almanac field must be filled with real content, neither empty nor the "-"
            // placeholder.
            assertFalse(text(id).isEmpty() || text(id).equals("-"));
        }
        ViewGroup strip = activity.findViewById(R.id.almanac_scjx);
        // The strip holds one child per lunar hour in order, so the index getLunarHour returns
        // picks the cell for the current hour.
        TextView now = (TextView) strip.getChildAt(today.getLunarHour());
        // (?s) lets "." match the newlines. The cell shows two characters stacked one per line,
        // then 吉 or 凶.
        assertTrue(now.getText().toString().matches("(?s).\n.\n[吉凶]"));
        // Only the current hour is expected in index_color.
        assertEquals(activity.getResources().getColor(R.color.index_color), now.getCurrentTextColor());
        assertTrue(((android.widget.ImageView) activity.findViewById(R.id.date_anim)).getDrawable() != null);
    }

    @Test
    public void solarTermDayShowsItsPictureAndFestival() {
        start(2024, 4, 4); // 清明
        assertEquals(View.VISIBLE, activity.findViewById(R.id.terms_image).getVisibility());
        // The second start rebuilds the activity for a day that is not a solar term, so the
        // picture hides again.
        start(2024, 1, 1); // 数九
        assertTrue(text(R.id.festival_view).contains("九"));
        // INVISIBLE is expected here, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.terms_image).getVisibility());
    }

    @Test
    public void leftAndRightMoveADayWithinTheRange() {
        // 2099-12-31 is the last day allowed: a right press must leave the date unchanged, while a
        // left press still steps back one day.
        start(2099, 12, 31);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("12月31日", text(R.id.calendar_date));
        String ganzhi = text(R.id.date_year);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("12月30日", text(R.id.calendar_date));
        // Stepping back a day must change the ganzhi line, not only the month-day text.
        assertFalse(ganzhi.equals(text(R.id.date_year)));
        // The key press moves the shared static calendar itself, not a copy held by the activity.
        assertEquals(30, DateUtils.now.get(JCalendar.DATE));
        // 1901-01-01 is the first day allowed, so a left press there leaves both the date and the
        // year unchanged.
        start(1901, 1, 1);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("1月1日", text(R.id.calendar_date));
        assertEquals(1901, DateUtils.now.get(JCalendar.YEAR));
    }

    @Test
    public void centerOpensTheModernPageAndBackReturns() {
        start(2024, 3, 20);
        // CENTER on the day page opens the modern-text page over it.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        View modern = activity.findViewById(R.id.content_group);
        assertTrue(modern.isShown());
        ViewGroup tags = activity.findViewById(R.id.modern_tag_view);
        assertEquals("宜忌", ((TextView) tags.getChildAt(0).findViewById(R.id.item_text)).getText().toString());
        assertTrue(tags.getChildAt(0).isSelected());
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals("宜", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("嫁娶", ((TextView) list.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        assertEquals("男婚女嫁，举行结婚典礼。", ((TextView) list.getChildAt(0).findViewById(R.id.item_content)).getText().toString());
        // Each down press scrolls the list by one row. The tag strip follows the row now at the
        // top, so after two presses the second tag is selected.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(2, list.getFirstVisiblePosition());
        assertTrue(tags.getChildAt(1).isSelected()); // 冲煞
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // Four rows down, the 五行 section has no modern text, so the adapter shows the "暂无现代文"
        // placeholder.
        assertEquals("五行", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("暂无现代文", ((TextView) list.getChildAt(0).findViewById(R.id.item_content)).getText().toString());
        // The first BACK only closes the modern page and returns to the day page; the second BACK
        // finishes the activity.
        press(KeyEvent.KEYCODE_BACK);
        assertFalse(modern.isShown());
        assertTrue(activity.findViewById(R.id.calendar_date).isShown());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fiveOkPressesOnTheModernListShowTheChannel() throws Exception {
        start(2024, 3, 20);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The CENTER in the line above opened the page. These four presses land on the list, one
        // short of the five needed.
        for (int i = 0; i < 4; i++) press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // a pause of over 2 s (the wall clock the view reads) starts the count again
        for (int i = 0; i < 4; i++) press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The fifth press within the window shows the toast. The channel comes out as the text
        // "null" here.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("获取渠道号 null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modernRowAndTagsForgetTheItemTheyShowedBefore() {
        start(2024, 3, 20);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        ModernTagView tags = activity.findViewById(R.id.modern_tag_view);
        // Opening the page frames the first tag, so selectedView is set.
        assertNotNull(ReflectionHelpers.getField(tags, "selectedView"));
        List<ModernMode> modes = HLUtils.getModerns(DateUtils.now);
        // An index equal to the list size matches no tag, so the framed view must be cleared
        // rather than left on the old tag.
        tags.refresh(modes, modes.size()); // no tag selected: none is framed
        assertNull(ReflectionHelpers.getField(tags, "selectedView"));
        tags.refresh(modes);
        tags.refreshSelect(null); // the list shows its footer
        assertNull(ReflectionHelpers.getField(tags, "selectedView"));

        // A recycled row is passed back for an item with no keys. Its name and content must be
        // blanked, not keep "冲马" and "text" from the item it showed before.
        ModernAdapter adapter = new ModernAdapter(activity);
        ModernMode cs = new ModernMode();
        cs.type = ModernMode.TYPE_CS;
        cs.keys.add("冲马");
        cs.keyValues.add("text");
        adapter.refresh(Collections.singletonList(cs));
        View row = adapter.getView(0, null, null);
        ModernMode noKeys = new ModernMode();
        noKeys.type = ModernMode.TYPE_CS;
        adapter.refresh(Collections.singletonList(noKeys));
        // Passing the old row as convertView returns that same row, so the blank texts are checked
        // on the recycled view.
        assertEquals(row, adapter.getView(0, row, null));
        assertEquals("", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.item_content)).getText().toString());
    }
}
