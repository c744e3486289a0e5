/*
 * Checks that DatabaseInit's marker types and labels for grid days come from the config served by
 * a local StubServer. The app's server setting is pointed at the stub, then
 * FestProvider.reloadData loads the data, and the test polls until a known day gets a marker.
 */
package com.solnevik.database;

import com.solnevik.calendar.almanac.month.fest.provider.FestProvider;
import com.solnevik.calendar.net.AppEnv;
import com.solnevik.calendar.net.AppSetting;
import com.solnevik.calendar.net.WebUtils;
import com.solnevik.common.calendar.CalendarDate;
import com.solnevik.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

/** The festival labels and 班/休 marks of the grid, from the online config (stubs/server/data/config.json). */
@RunWith(RobolectricTestRunner.class)
public class DatabaseInitTest {

    /**
     * Takes a 1-based month; GregorianCalendar counts from 0, hence month - 1.
     */
    private static CalendarDate day(int year, int month, int day) {
        return CalendarDate.fromCalendar(new GregorianCalendar(year, month - 1, day));
    }

    @Test
    public void festivalsAndWorkOrRestDaysComeFromTheConfig() throws Exception {
        StubServer stub = new StubServer();
        AppSetting.getInstance().setString(WebUtils.SERVER, stub.url());
        FestProvider.reloadData(AppEnv.getAppContext());
        // Polls up to 250 times at 20 ms (about 5 s) until 2026-10-01 has a non-zero marker, which
        // shows that the reload has finished.
        for (int i = 0; i < 250 && DatabaseInit.getMarkerType(day(2026, 10, 1)) == 0; i++) {
            Thread.sleep(20);
        }
        stub.stop();
        // The marker type is 2 on 10-01, 1 on 10-10, and 0 on a plain day such as 10-08, which
        // also has an empty label.
        assertEquals(2, DatabaseInit.getMarkerType(day(2026, 10, 1)));
        assertEquals(1, DatabaseInit.getMarkerType(day(2026, 10, 10)));
        assertEquals(0, DatabaseInit.getMarkerType(day(2026, 10, 8)));
        assertEquals("国庆节", DatabaseInit.getLabel(day(2026, 10, 1)));
        assertEquals("中秋节", DatabaseInit.getLabel(day(2026, 9, 25)));
        assertEquals("除夕", DatabaseInit.getLabel(day(2026, 2, 16)));
        assertEquals("母亲节", DatabaseInit.getLabel(day(2026, 5, 10)));
        assertEquals("", DatabaseInit.getLabel(day(2026, 10, 8)));
    }
}
