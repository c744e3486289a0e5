/*
 * Tests for hl.widget views built outside HLActivity: the LunarView day card, which reads
 * DateUtils.now and the taboo database, the SCJXShowView hour strip, RatioImageView sizing,
 * BreakTextView wrapping and shrinking, and the focus scaling of SelectdGoodListView. Each test
 * builds a bare Activity to supply a context. The tests sit in the widgets' own package, so they
 * read package-visible fields such as text, lines and paint directly.
 */
package com.solnevik.calendar.tv.hl.widget;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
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
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the day card in its own layout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class LunarViewTest {

    @Test
    public void showsTheDaysLunarDateGanzhiTermAndYiJi() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DbZipUtil.unzipDb(activity);
        // Month index 3 is April, so the card shows 2024-04-04.
        DateUtils.now.set(2024, 3, 4); // 清明, 破日
        // The card is inflated without a parent; draining the looper lets any work it posted fill
        // the fields before they are read.
        LunarView view = (LunarView) LayoutInflater.from(activity).inflate(R.layout.lunar_view_layout, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("农历二月廿六", ((TextView) view.findViewById(R.id.lunar_date)).getText().toString());
        assertEquals("甲辰年 戊辰月 戊戌日 [属龙]", ((TextView) view.findViewById(R.id.lunar_info)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.terms_image).getVisibility());
        // The yi and ji terms are joined by single spaces in the view's text field.
        assertEquals("求医 破屋", ((BreakTextView) view.findViewById(R.id.lunar_yi)).text);
        assertEquals("嫁娶 开市 出行 动土", ((BreakTextView) view.findViewById(R.id.lunar_ji)).text);

        // getYJSqlFields returns the gz and jx values for the day, used as selection arguments.
        // Deleting the matching YJData rows leaves the day with no entries, so both fields must
        // fall back to "-".
        String[] key = TabooDBManager.getYJSqlFields(new JCalendar(DateUtils.now));
        SQLiteDatabase db = TabooDBManager.newInstance(activity).getWritableDatabase();
        db.delete("YJData", "gz = ? and jx = ?", key);
        // refresh re-reads the database for the same date; the looper is drained again for posted
        // work.
        view.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-", ((BreakTextView) view.findViewById(R.id.lunar_yi)).text);
        assertEquals("-", ((BreakTextView) view.findViewById(R.id.lunar_ji)).text);
        DateUtils.now.set(2024, 3, 5);
        view.refresh();
        // On a day that is not a solar term, this card uses GONE for the picture.
        assertEquals(View.GONE, view.findViewById(R.id.terms_image).getVisibility());
    }

    @Test
    public void hourStripAndRatioImageTakeEntriesAndAttributesTheyLack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SCJXShowView strip = new SCJXShowView(activity, null);
        // The empty second entry must not stop the strip from laying out the third. "丙寅凶" is split
        // into one character per line.
        strip.initData(Arrays.asList("甲子吉", "", "丙寅凶"), false, 0, true);
        assertEquals("丙\n寅\n凶", ((TextView) strip.getChildAt(2)).getText().toString());
        // Built without an attribute set, the view uses a 16:9 ratio: a width of 1600 gives 1600 *
        // 9 / 16 = 900.
        RatioImageView image = new RatioImageView(activity); // no attribute set: 16:9
        image.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(900, image.getMeasuredHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void breakTextWrapsAnOverlongFirstWordAndKeepsItsShrinkOnRemeasure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BreakTextView view = new BreakTextView(activity);
        view.setTextSizeForPX(40);
        view.setText("中中中中中中 中");
        int narrow = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        // At 40 px per glyph, the first word is far wider than 100 px, yet it stays whole on one
        // line. Each line keeps the space that followed its word.
        view.measure(narrow, View.MeasureSpec.UNSPECIFIED);
        assertEquals(Arrays.asList("中中中中中中 ", "中 "), view.lines);
        // shrunk to fit one line; measured again with the same width it stays shrunk
        BreakTextView shrink = new BreakTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.is_scale, "true").addAttribute(R.attr.text_line, "1").build());
        shrink.setTextSizeForPX(40);
        shrink.setText("中中中 中中中");
        int width = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        shrink.measure(width, View.MeasureSpec.UNSPECIFIED);
        // The shrunk size is read straight from the view's Paint.
        float shrunk = shrink.paint.getTextSize();
        assertTrue(shrunk < 40);
        // A second measure at the same width must not shrink the text again or reset it to 40.
        shrink.measure(width, View.MeasureSpec.UNSPECIFIED);
        assertEquals(shrunk, shrink.paint.getTextSize(), 0);
        assertEquals(1, shrink.lines.size());
    }

    @Test
    public void goodDayListDropsItsHighlightWhenTheFocusLeaves() {
        // Outside touch mode, requestFocus can give focus to views that are focusable but not
        // focusable in touch mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        Button other = new Button(activity);
        SelectdGoodListView list = new SelectdGoodListView(activity, null);
        list.setFocusable(true);
        // The resource id passed to ArrayAdapter is never used, because getView is overridden to
        // inflate zjr_list_item and reuse convertView.
        list.setAdapter(new ArrayAdapter<String>(activity, 0, new String[]{"1", "2"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.zjr_list_item, parent, false);
            }
        });
        root.addView(other);
        // A fixed 600x600 size makes the list lay out its rows, so getChildAt(0) exists.
        root.addView(list, new LinearLayout.LayoutParams(600, 600));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        list.requestFocus();
        // The scale is checked after each draw call, so the list updates its rows' scale as it
        // draws.
        list.draw(canvas);
        View row = list.getChildAt(0).findViewById(R.id.title_time_top);
        // While the list has focus, the title_time_top view in the first row is scaled to 1.05.
        assertEquals(1.05f, row.getScaleX(), 0);
        other.requestFocus();
        list.draw(canvas);
        assertEquals(1f, row.getScaleX(), 0);
    }
}
