/*
 * Adds a WeatherFragment to a bare FragmentActivity with the server setting aimed at a local
 * StubServer, then runs the WeatherUpdateService it expects to be started. Once the temperature
 * shows, it checks the panel's texts and icon; a date ten days ahead must then show the empty
 * view.
 */
package com.solnevik.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevik.calendar.R;
import com.solnevik.calendar.net.AppSetting;
import com.solnevik.calendar.net.WebUtils;
import com.solnevik.calendar.tv.util.DbZipUtil;
import com.solnevik.stub.StubServer;
import com.solnevik.weather.WeatherUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static com.solnevik.calendar.tv.weather.WeatherTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class WeatherFragmentTest {

    @Test
    public void job7_dayPanelShowsTheDaysWeatherAfterTheUpdateBroadcast() throws Exception {
        DbZipUtil.unzipDb(RuntimeEnvironment.getApplication());
        StubServer stub = new StubServer();
        AppSetting.getInstance().setString(WebUtils.SERVER, stub.url());
        AppSetting.getInstance().setString("weather_attention_city", "");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WeatherFragment panel = new WeatherFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commit();
        // commit only schedules the transaction; running it now creates the fragment's view, so
        // getView below is not null.
        host.getSupportFragmentManager().executePendingTransactions();
        final View v = panel.getView();

        // Robolectric records started services without running them, so the test takes the
        // recorded intent and starts the service itself with it.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WeatherUpdateService.class.getName(), update.getComponent().getClassName());
        Robolectric.buildService(WeatherUpdateService.class, update).create().startCommand(0, 1);
        settle(() -> v.findViewById(R.id.weather_temperature).getVisibility() == View.VISIBLE);
        stub.stop();
        assertEquals("8°", text(v, R.id.weather_temperature));
        // For a current temperature of 8 the stub gives today 4 and 13, both in its curr entry
        // (8-4, 8+5) and in daily entry 1 (8-5+1, 8+4+1).
        assertEquals("4°/13°", text(v, R.id.weather_range));
        assertEquals("多云", text(v, R.id.weather_condition));
        assertNotNull(((ImageView) v.findViewById(R.id.weather_icon)).getDrawable());

        // The stub's daily entries start yesterday, one per weather code; with seven codes they
        // end five days ahead, so a date ten days out has none.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 10);
        panel.setDate(later);
        assertEquals(View.VISIBLE, v.findViewById(R.id.weather_empty).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.weather_temperature).getVisibility());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
