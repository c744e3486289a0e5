/*
 * Robolectric tests of the process-wide state left by application start on a 1920x1080 landscape
 * mdpi screen. They check the stored app context, the package name, the screen size and the
 * location client, and that the AppSetting singleton stores strings.
 */
package com.solnevik.app;

import com.solnevik.calendar.net.AppEnv;
import com.solnevik.calendar.net.AppSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TVApplicationTest {

    @Test
    public void processStartStoresContextScreenAndLocationClient() {
        assertSame(RuntimeEnvironment.getApplication(), AppEnv.getAppContext());
        assertEquals("com.solnevik.calendar", AppEnv.getPackageInfo().packageName);
        // At mdpi one dp is one pixel, so the 1920dp by 1080dp qualifier yields 1920 by 1080
        // pixels.
        assertEquals(1920, TVApplication.screenWidth);
        assertEquals(1080, TVApplication.screenHeight);
        assertNotNull(TVApplication.getLocationClient());
    }

    @Test
    public void appSettingKeepsTheLastValue() {
        AppSetting.getInstance().setString("attention_city", "101010100");
        // The second write to the same key replaces the first one.
        AppSetting.getInstance().setString("attention_city", "101020100");
        assertEquals("101020100", AppSetting.getInstance().getString("attention_city"));
    }
}
