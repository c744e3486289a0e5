/*
 * Drives the year and month picker dialogs with D-pad key events in Robolectric, and checks the
 * one-time notice flag. The first test gives the dialog resources that report the touch-mode
 * default as false and fixes DateUtils.now. It then opens DateDialog.start with a proxy
 * DateListener that records each selectDate Calendar, and steps from the year grid to
 * DateMonthDialog. The second test checks that DateAlertDialog.isShowAlert turns false once
 * showDialog has shown the notice, and that OK dismisses it.
 */
package com.solnevik.calendar.tv.date;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.solnevik.calendar.R;
import com.solnevik.calendar.almanac.month.DateListener;
import com.solnevik.calendar.almanac.month.util.DateUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-5: the year then month picker, the one-time notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DateDialogTest {

    /**
     * Sends a full down and up pair so that handlers on either half fire, then idles the main
     * looper so that posted work, such as dismissals and new dialogs, runs before the caller
     * asserts.
     */
    private static void press(Dialog dialog, int code) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void yearThenMonthReportsTheFirstOfTheMonth() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A TV's framework starts views out of touch mode (config_defaultInTouchMode false), so
        // the grid's setSelection in onCreate takes; Robolectric's default is a phone's.
        final int touchDefault = Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android");
        final Resources res = activity.getResources();
        // Answers false for the touch-mode default id and delegates every other id; the &&
        // short-circuits, so the real value is never read for that id.
        final Resources tv = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id != touchDefault && super.getBoolean(id);
            }
        };
        // Only getResources is overridden, so the activity stays the base context while the
        // dialog's views see the TV resources.
        Context context = new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return tv;
            }
        };
        // Calendar months are zero-based, so this is 15 June 2030; that is why the month grid
        // later opens on index 5.
        DateUtils.now.set(2030, 5, 15);
        final List<Calendar> picked = new ArrayList<>();
        // Only selectDate calls are recorded; every call on the proxy returns null.
        DateListener listener = (DateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DateListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("selectDate")) picked.add((Calendar) args[0]);
                    return null;
                });
        DateDialog.start(context, listener);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog years = ShadowDialog.getLatestDialog();
        GridView grid = years.findViewById(R.id.grid_view);
        // If years run one per cell from 1901, as position 129 showing 2030 implies, 199 cells end
        // at 2099.
        assertEquals(199, grid.getAdapter().getCount());
        assertEquals(2030 - 1901, grid.getSelectedItemPosition());
        assertEquals("2030年", ((TextView) grid.getSelectedView().findViewById(R.id.title)).getText().toString());
        // The pick later comes out as 2036, so DOWN moves 129 to 135, which is 1901 + 135.
        press(years, KeyEvent.KEYCODE_DPAD_DOWN); // six to a row
        press(years, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(years.isShowing());
        Dialog months = ShadowDialog.getLatestDialog();
        assertTrue(months instanceof DateMonthDialog);
        GridView monthGrid = months.findViewById(R.id.grid_view);
        // Choosing a year dismisses the year dialog and opens the month dialog on the current
        // month's index.
        assertEquals(5, monthGrid.getSelectedItemPosition());
        // LEFT moves from index 5 to 4 (May), and the listener receives day 1 of that month in the
        // chosen year.
        press(months, KeyEvent.KEYCODE_DPAD_LEFT);
        press(months, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, picked.size());
        Calendar c = picked.get(0);
        assertEquals("2036-5-1", c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE));
        assertFalse(months.isShowing());
    }

    @Test
    public void alertShowsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Before showDialog runs the flag is true, and showing clears it, so later callers can
        // tell the notice was already shown.
        assertTrue(DateAlertDialog.isShowAlert());
        DateAlertDialog.showDialog(activity);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertFalse(DateAlertDialog.isShowAlert());
        press(alert, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(alert.isShowing());
    }
}
