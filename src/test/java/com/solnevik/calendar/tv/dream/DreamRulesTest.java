/*
 * Checks DreamDBManager's search order and its category-name lookups against the unpacked
 * database, and KeyUtil's edits to an EditText for each keyboard code. @Before unzips the database
 * before every test so that newInstance finds it.
 */
package com.solnevik.calendar.tv.dream;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.db.DreamDBManager;
import com.solnevik.calendar.tv.keyboard.KeyBoardView;
import com.solnevik.calendar.tv.keyboard.KeyUtil;
import com.solnevik.calendar.tv.util.DbZipUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DreamRulesTest {

    private Application app;

    @Before
    public void unzip() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DbZipUtil.unzipDb(app);
    }

    @Test
    public void searchListsExactThenPrefixThenSuffixThenInnerMatches() {
        // 狗 matches exactly, 狗咬人 begins with it, 黑狗 ends with it and 被狗追 holds it inside.
        assertEquals(Arrays.asList("狗", "狗咬人", "黑狗", "被狗追"),
                Arrays.asList(DreamDBManager.newInstance(app).getSearchArrayString("gou")));
        // A run of pinyin initials also matches, putting 狗咬人 first for gyr.
        assertEquals("狗咬人", DreamDBManager.newInstance(app).getSearchArrayString("gyr")[0]);
    }

    @Test
    public void categoryRowShowsTypeIdOneAheadWrappingAtEleven() {
        DreamDBManager db = DreamDBManager.newInstance(app);
        String[] names = app.getResources().getStringArray(R.array.dream_category);
        assertEquals(11, names.length);
        // Position p in the resource array names type id (p + 1) % 11, so position 0 is id 1 and
        // position 10 is id 0.
        for (int position = 0; position < names.length; position++) {
            assertEquals(names[position], db.getCategoryName((position + 1) % 11));
        }
        assertEquals("动物", db.getDreamCategoryName(1));
        // getDreamCategoryName is a separate lookup: 1 gives 动物 and 296 gives 其他.
        assertEquals("其他", db.getDreamCategoryName(296));
    }

    @Test
    public void keyboardCodesEditTheBox() throws Exception {
        EditText edit = new EditText(app);
        KeyBoardView keyboard = new KeyBoardView(app);
        // Building KeyUtil is enough to set the keyboard's private actionListener, which the test
        // reads by reflection to send codes directly.
        new KeyUtil(app, edit, keyboard);
        Field field = KeyBoardView.class.getDeclaredField("actionListener");
        field.setAccessible(true);
        KeyBoardView.OnKeyboardActionListener keys = (KeyBoardView.OnKeyboardActionListener) field.get(keyboard);
        edit.setText("gou");
        // The cursor sits between o and u, so the delete removes o and leaves the cursor after g,
        // where x then goes.
        edit.setSelection(2);
        keys.onKey(-10);            // popup cancelled: nothing
        assertEquals("gou", edit.getText().toString());
        keys.onKey(-5);             // delete before the cursor
        assertEquals("gu", edit.getText().toString());
        keys.onKey('x');            // any other code is a character at the cursor
        assertEquals("gxu", edit.getText().toString());
        keys.onKey(4896);           // clear
        assertEquals("", edit.getText().toString());
        keys.onKey(-3);             // hide the keyboard
        assertEquals(View.INVISIBLE, keyboard.getVisibility());
    }
}
