/*
 * Robolectric tests that run MainActivity on a 1920x1080 landscape screen and drive it as a remote
 * would. key() sends each key's down and up to the showing dialog or to the activity, and it moves
 * the focus itself when an arrow goes unhandled. After every step, idle() lets the main looper run
 * 600 ms of queued work. Helpers read the grid's focused cell, the month label, the day panel's
 * first line and the private menuPopup field, so each test can check the state after a key, click
 * or touch. The last test starts WebActivity on its own.
 */
package com.solnevik.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnevik.calendar.net.AppSetting;
import com.solnevik.calendar.net.WebUtils;
import com.solnevik.dialog.SlideMenu;
import com.solnevik.stub.StubServer;
import com.solnevik.widgets.CalendarView;
import com.solnevik.widgets.DayCellView;
import com.solnevik.widgets.MenuPopup;
import com.solnevik.widgets.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-9: the main screen driven by the remote's keys, and WebActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MainScreenTest {

    /**
     * Set by start(); each test builds its own activity.
     */
    private MainActivity activity;

    private void start() {
        // setup() runs create, start and resume and makes the activity visible before the looper
        // is idled.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // The main looper is paused under Robolectric, so posted and delayed work runs only when
        // the test advances its clock; 600 ms covers the delays used on this screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** As the remote sends it to the window on top; unhandled arrows move the focus as ViewRootImpl does. */
    private void key(int code) {
        // A dialog receives the keys only while it is showing; once dismissed, the keys go back to
        // the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean toDialog = dialog != null && dialog.isShowing();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
        if (!(toDialog ? dialog.dispatchKeyEvent(down) : activity.dispatchKeyEvent(down))) {
            // Key codes other than left, right and up map to FOCUS_DOWN.
            int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT
                    ? View.FOCUS_RIGHT : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : View.FOCUS_DOWN;
            // The search starts from the view that holds the focus in the activity window; with no
            // focused view, nothing moves.
            View focused = activity.getWindow().getDecorView().findFocus();
            View next = focused == null ? null : focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        // The up event goes to the same target chosen for the down, even if the down closed the
        // dialog.
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
        if (toDialog) {
            dialog.dispatchKeyEvent(up);
        } else {
            activity.dispatchKeyEvent(up);
        }
        idle();
    }

    private CalendarView grid() {
        return (CalendarView) activity.findViewById(R.id.calendar);
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.calendar_month_text)).getText().toString();
    }

    private String dayPanel() {
        return ((ListView) activity.findViewById(R.id.events)).getAdapter().getItem(0).toString();
    }

    private PopupWindow popup() throws Exception {
        // The popup is reached through a private field by reflection; the cast to MenuPopup checks
        // that the field holds the settings popup.
        Field field = MainActivity.class.getDeclaredField("menuPopup");
        field.setAccessible(true);
        return (MenuPopup) field.get(activity);
    }

    private int focusedCell() {
        // Returns -1 when no cell holds the focus, because indexOfChild finds no match for null.
        return grid().indexOfChild(grid().getFocusedChild());
    }

    @Test
    public void monthGridShowsThisMonthWithTodayFocusedAndTheFestivalsOfTheConfig() throws Exception {
        StubServer stub = new StubServer();
        // The stub's address is stored before start(), so the activity's first requests already go
        // to the local StubServer.
        AppSetting.getInstance().setString(WebUtils.SERVER, stub.url());
        start();
        // Waits up to 100 × 20 ms = 2 s for background work to fill the month label.
        for (int i = 0; i < 100 && label().isEmpty(); i++) {
            Thread.sleep(20);
        }
        activity.showDate(2026, 10);
        // Polls up to 100 times, 50 ms each, and runs the looper every time, until the festival
        // marker on cell 4 becomes visible.
        for (int i = 0; i < 100 && ((DayCellView) grid().getChildAt(4)).findViewById(R.id.day_marker).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
        // The stub is stopped only after the marker shows that the data arrived.
        stub.stop();
        // 2026-10-01 is a Thursday: cell 4 of the grid
        DayCellView oct1 = (DayCellView) grid().getChildAt(4);
        assertEquals("1", ((TextView) oct1.findViewById(R.id.day_number)).getText().toString());
        assertEquals("国庆节", ((TextView) oct1.findViewById(R.id.event_label)).getText().toString());
        assertEquals("廿一", ((TextView) oct1.findViewById(R.id.day_subtitle)).getText().toString());
        assertEquals(View.VISIBLE, oct1.findViewById(R.id.day_marker).getVisibility());
        // The grid always holds 6 rows of 7 cells.
        assertEquals(42, grid().getChildCount());
        assertEquals("2026年10月", label());

        activity.showToday();
        idle();
        // showToday returns the label to the current month, in the zero-padded form of the label.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), label());
        assertTrue(((DayCellView) grid().getFocusedChild()).getCalendar().isToday());
    }

    @Test
    public void dpadMovesTheFocusPagesMonthsWithinTheBoundsAndFillsTheDayPanel() {
        start();
        activity.showDate(2026, 2);
        // Cell 0 is 2026-02-01, a Sunday, so the panel shows that day.
        grid().getChildAt(0).requestFocus();
        idle();
        assertEquals("2026年2月1日 星期日", dayPanel());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, focusedCell());
        assertEquals("2026年2月2日 星期一", dayPanel());
        // The first left key returns to cell 0; the second one crosses the first cell, pages back
        // to January and lands on its last cell, 41.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("2026年01月", label());
        assertEquals(41, focusedCell());

        // 1901-01 is the lowest month: a left key from its first cell does not page.
        activity.showDate(1901, 1);
        grid().getChildAt(0).requestFocus();
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("1901年01月", label());
        // 2050-12 is the highest month: a right key from its last cell, 41, stays on that month.
        activity.showDate(2050, 12);
        grid().getChildAt(41).requestFocus();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("2050年12月", label());
    }

    @Test
    public void buttonsSwitchWeekAndMonthModeGoHomeAndPickAMonth() throws Exception {
        start();
        // The row of the focused cell, e.g. cell 17 gives row 2.
        int row = focusedCell() / 7;
        activity.findViewById(R.id.img_weekmode).performClick();
        for (int i = 0; i < 42; i++) {
            // In week mode only the seven cells of that row stay visible.
            assertEquals(i / 7 == row, grid().getChildAt(i).getVisibility() == View.VISIBLE);
        }
        activity.findViewById(R.id.img_monthmode).performClick();
        // Back in month mode, a cell outside the kept row is visible again: cell 41 when row 0 was
        // kept, otherwise cell 0.
        assertEquals(View.VISIBLE, grid().getChildAt(row == 0 ? 41 : 0).getVisibility());

        activity.showDate(2030, 5);
        // Clicking the date text returns the grid to the current month, even from 2030.
        activity.findViewById(R.id.tv_calendardate).performClick();
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), label());

        activity.findViewById(R.id.img_settings).performClick();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        ViewGroup content = (ViewGroup) popup.getContentView();
        // Children 0 and 2 are the year and month wheels, and child 4 is the confirm button, in
        // the order MenuPopup adds them.
        NumberPicker year = (NumberPicker) content.getChildAt(0);
        NumberPicker month = (NumberPicker) content.getChildAt(2);
        // The popup opens at the shown month, which is this year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), year.getValue());
        year.setValue(2040);
        month.setValue(3);
        content.getChildAt(4).performClick();
        assertFalse(popup.isShowing());
        assertEquals("2040年03月", label());

        // The dream dialog reads the unpacked databases.
        com.solnevik.calendar.tv.util.DbZipUtil.unzipDb(activity); // as the splash does
        activity.findViewById(R.id.img_dream2).performClick();
        idle();
        // The dream dialog is a fragment, found by its tag.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("mDreamDialog").isVisible());
    }

    @Test
    public void menuTogglesTheSlideMenuWhoseEntriesReachTheActivity() {
        start();
        key(KeyEvent.KEYCODE_MENU);
        SlideMenu menu = (SlideMenu) activity.getSupportFragmentManager().findFragmentByTag("slidemenu");
        assertTrue(menu.isShowing());
        ViewGroup entries = (ViewGroup) menu.getView();
        // Entry 1 of the slide menu switches to week mode, so the menu closes and 35 of the 42
        // cells are gone, leaving one row of seven.
        entries.getChildAt(1).performClick();
        idle();
        assertFalse(menu.isShowing());
        assertEquals(7 * 5, countGone());
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(menu.isShowing());
        // The MENU key is sent straight to the menu's own dialog, which closes the menu.
        menu.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle();
        assertFalse(menu.isShowing());
    }

    private int countGone() {
        int gone = 0;
        // Counts over all 42 cells; week mode hides 35 of them.
        for (int i = 0; i < 42; i++) {
            gone += grid().getChildAt(i).getVisibility() == View.GONE ? 1 : 0;
        }
        return gone;
    }

    @Test
    public void backAsksBeforeLeaving() {
        start();
        key(KeyEvent.KEYCODE_BACK);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你确定要离开万年历吗?", shadowOf(dialog).getMessage().toString());
        // The positive button only dismisses the dialog; the activity keeps running.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        // A second BACK shows the same dialog instance again rather than building a new one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("退出应用", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oldWidgetsShowTheTimeAndTurnWithTheDpad() throws Exception {
        start();
        // The date text begins with today's date in year, month and day form.
        assertTrue(((TextView) activity.findViewById(R.id.tv_calendardate)).getText().toString()
                .startsWith(new SimpleDateFormat("yyyy年MM月dd日").format(new Date())));
        // The events list is not focusable, so the D-pad never moves onto it.
        assertFalse(activity.findViewById(R.id.events).isFocusable());
        activity.findViewById(R.id.img_settings).performClick();
        idle();
        NumberPicker year = (NumberPicker) ((ViewGroup) popup().getContentView()).getChildAt(0);
        int before = year.getValue();
        // A D-pad down press on the year wheel raises its value by one.
        year.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        year.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        idle();
        year.computeScroll(); // the frame that ends the 500 ms step
        assertEquals(before + 1, year.getValue());
    }

    @Test
    public void aSlowDragTurnsTheWheelThenSnapsSoTheNextHeldPressRepeats() throws Exception {
        start();
        activity.findViewById(R.id.img_settings).performClick();
        idle();
        NumberPicker month = (NumberPicker) ((ViewGroup) popup().getContentView()).getChildAt(2);
        month.setValue(6);
        // Starts at the vertical centre of the wheel.
        float y = month.getHeight() / 2f;
        touch(month, MotionEvent.ACTION_DOWN, y);
        // The first move goes one pixel past the touch slop, so the drag is counted as a scroll;
        // the three moves after it add 20 px each.
        touch(month, MotionEvent.ACTION_MOVE, y += ViewConfiguration.get(activity).getScaledTouchSlop() + 1);
        for (int i = 0; i < 3; i++) {
            touch(month, MotionEvent.ACTION_MOVE, y += 20);
        }
        touch(month, MotionEvent.ACTION_UP, y);
        // Dragging down lowers the value, here from 6 to 4.
        assertEquals(4, month.getValue()); // 60 px of 31 px rows, ending 2 px off the centre
        // 60 frames of 16 ms, 960 ms in all, cover the whole snap, with computeScroll standing in
        // for each frame's draw.
        for (int i = 0; i < 60; i++) { // frames for the snap's 800 ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            month.computeScroll();
        }
        // A press at y 10 lies above the centre row; held past the long-press timeout, it steps
        // the value down once, from 4 to 3.
        touch(month, MotionEvent.ACTION_DOWN, 10); // held above the centre row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        assertEquals(3, month.getValue());
    }

    /** A touch on the wheel a second after the last one, then the frame drawn after it. */
    private static void touch(NumberPicker wheel, int action, float y) {
        // A second of looper time passes before each event, so the events lie a second apart and
        // the wheel sees a slow drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are the current time; the press is at the wheel's
        // horizontal centre.
        MotionEvent event = MotionEvent.obtain(now, now, action, wheel.getWidth() / 2f, y, 0);
        wheel.dispatchTouchEvent(event);
        // The event is returned to MotionEvent's pool once the wheel has handled it.
        event.recycle();
        // No frame is drawn here, so computeScroll is called directly to advance the wheel's
        // scroller.
        wheel.computeScroll();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theWheelsCentreTextKeepsItsPixelSizeOnADenseScreen() {
        NumberPicker wheel = new NumberPicker(RuntimeEnvironment.getApplication());
        // At xhdpi one dp is two pixels; a size of 16 means the centre text is set in pixels, not
        // scaled.
        assertEquals(16f, ((TextView) wheel.findViewById(R.id.txt_input)).getTextSize(), 0f);
    }

    @Test
    public void webActivityLoadsTheUrlWithProgressAndClosesWithoutOne() {
        // The URL points at port 1 on the local host; the WebView shadow records the requested URL
        // without loading anything.
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/page.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:1/page.html", shadowOf((WebView) web.findViewById(R.id.seb_view)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.progressView.getVisibility());
        // Started without a url extra, WebActivity finishes during setup.
        assertTrue(Robolectric.buildActivity(WebActivity.class).setup().get().isFinishing());
    }
}
