package com.solnevik.calendar.tv.hl.widget;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solnevik.calendar.R;
import com.solnevik.calendar.almanac.month.util.DateUtils;
import com.solnevik.calendar.tv.db.TabooDBManager;
import com.solnevik.calendar.tv.util.DbZipUtil;
import com.solnevik.core.date.JCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the day card in its own layout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class LunarViewTest {

    @Test
    public void showsTheDaysLunarDateGanzhiTermAndYiJi() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DbZipUtil.unzipDb(activity);
        DateUtils.now.set(2024, 3, 4); // 清明, 破日
        LunarView view = (LunarView) LayoutInflater.from(activity).inflate(R.layout.lunar_view_layout, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("农历二月廿六", ((TextView) view.findViewById(R.id.lunar_date)).getText().toString());
        assertEquals("甲辰年 戊辰月 戊戌日 [属龙]", ((TextView) view.findViewById(R.id.lunar_info)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.terms_image).getVisibility());
        assertEquals("求医 破屋", ((BreakTextView) view.findViewById(R.id.lunar_yi)).text);
        assertEquals("嫁娶 开市 出行 动土", ((BreakTextView) view.findViewById(R.id.lunar_ji)).text);

        String[] key = TabooDBManager.getYJSqlFields(new JCalendar(DateUtils.now));
        SQLiteDatabase db = TabooDBManager.newInstance(activity).getWritableDatabase();
        db.delete("YJData", "gz = ? and jx = ?", key);
        view.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-", ((BreakTextView) view.findViewById(R.id.lunar_yi)).text);
        assertEquals("-", ((BreakTextView) view.findViewById(R.id.lunar_ji)).text);
        DateUtils.now.set(2024, 3, 5);
        view.refresh();
        assertEquals(View.GONE, view.findViewById(R.id.terms_image).getVisibility());
    }
}
