/*
 * Robolectric tests of the splash screen InitActivity. The first test shows the splash image,
 * waits for the background install to record a version in the zip_db_version preferences, and
 * checks that MainActivity starts only after one more second of looper time, with the splash
 * finishing. The second test sends the failure message directly and checks that a toast appears
 * and the splash closes after three seconds without starting anything.
 */
package com.solnevik.calendar;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class StartTest {

    @Test
    public void splashInstallsTheDatabasesThenOpensTheMainScreenAfterOneSecond() throws Exception {
        InitActivity splash = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertTrue(splash.findViewById(R.id.img_splash).isShown());
        // the databases are installed in the background, then the main screen opens 1 s later
        for (int i = 0; i < 100 && splash.getSharedPreferences("zip_db_version", 0).getString("version", null) == null; i++) {
            Thread.sleep(20);
        }
        // Gives the background thread time to post its message before the looper runs.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.handler.hasMessages(4369));
        // Nothing has started yet; the launch is still waiting in the handler queue.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // One second of looper time delivers the queued message and starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedInstallShowsTheToastAndClosesThreeSecondsLater() {
        // Only create() runs, so the installation that setup starts is left out and the failure
        // path is driven alone.
        InitActivity splash = Robolectric.buildActivity(InitActivity.class).create().get();
        splash.handler.sendEmptyMessage(15728642);
        // At 2.9 s the toast is showing but the splash is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals("数据库初始化失败...", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        // 200 ms more passes the three-second mark, and the splash finishes without opening the
        // main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
