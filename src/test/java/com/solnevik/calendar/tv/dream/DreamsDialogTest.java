/*
 * Drives DreamActivity's dialog end to end in Robolectric, using D-pad keys, the on-screen
 * keyboard's popup and a StubServer that answers the hot-word request. @Before points
 * WebUtils.SERVER at the stub and unpacks the database, and @After stops the stub. The view, text,
 * items and shown helpers read the dialog's widgets by id. settle alternates looper idling with
 * real sleeps so that the dialog's database thread and network replies reach the main thread.
 * press replays the focus moves the framework makes for unhandled arrows, and choose picks a
 * character from a key's popup.
 */
package com.solnevik.calendar.tv.dream;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solnevik.app.TVApplication;
import com.solnevik.calendar.net.AppSetting;
import com.solnevik.calendar.net.WebUtils;
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.util.DbZipUtil;
import com.solnevik.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DreamsDialogTest {

    private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
            LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, OK = KeyEvent.KEYCODE_DPAD_CENTER;
    /**
     * A new server is started before each test and stopped after it, so no test sees another
     * test's requests.
     */
    private StubServer stub;
    private DreamActivity activity;
    private Dialog dialog;

    @Before
    public void start() throws Exception {
        stub = new StubServer();
        // Set before the activity opens, so that its hot-word request goes to the stub.
        AppSetting.getInstance().setString(WebUtils.SERVER, stub.url());
        DbZipUtil.unzipDb(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        stub.stop();
    }

    private void open() throws InterruptedException {
        activity = Robolectric.setupActivity(DreamActivity.class);
        dialog = ShadowDialog.getLatestDialog();
        // Waits until the hot grid has an adapter, meaning the hot words have loaded. There is no
        // timeout: the loop ends only once the adapter is set.
        do {
            settle();
        } while (((AdapterView<?>) view(R.id.hot_gridview)).getAdapter() == null);
    }

    /** Lets the clock, the dialog's database thread and its replies run. */
    private void settle() throws InterruptedException {
        // Six rounds give 1.2 s of looper time and about 180 ms of real time for background
        // threads to post back.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
    }

    /** Sends keys to the dialog; an arrow nothing handles moves focus, as the system's input stage does. */
    private void press(int... codes) throws Exception {
        for (int code : codes) {
            // Both events share one timestamp, so they form a single press.
            long now = SystemClock.uptimeMillis();
            boolean handled = dialog.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            dialog.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            int direction = code == UP ? View.FOCUS_UP : code == DOWN ? View.FOCUS_DOWN
                    : code == LEFT ? View.FOCUS_LEFT : code == RIGHT ? View.FOCUS_RIGHT : 0;
            View focused = dialog.getCurrentFocus();
            // Focus moves only for an arrow the dialog left unhandled and only when a target
            // exists; OK and letter keys depend on the dialog alone.
            if (!handled && direction != 0 && focused != null && focused.focusSearch(direction) != null) {
                focused.focusSearch(direction).requestFocus(direction);
            }
            // Idling after each key lets work posted by one key run before the next key is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    /** OK on the keyboard's selected key, then a direction in the four-way popup it opens. */
    private void choose(int direction) throws Exception {
        press(OK);
        // The latest popup window is the one this OK just opened; the direction goes to it as a
        // key-down only.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, direction));
        settle();
    }

    private View view(int id) {
        return dialog.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private List<Object> items(int id) {
        Adapter adapter = ((AdapterView<?>) view(id)).getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensSizedFromScreenWithFocusOnCategories() throws Exception {
        open();
        assertTrue(dialog.isShowing());
        // The int casts truncate, so the window is 90% of the screen width and 99% of its height,
        // rounded down.
        assertEquals((int) (TVApplication.screenWidth * 0.9), dialog.getWindow().getAttributes().width);
        assertEquals((int) (TVApplication.screenHeight * 0.99), dialog.getWindow().getAttributes().height);
        assertTrue(view(R.id.listView_category).hasFocus());
    }

    @Test
    public void defaultAnswerThenCategoriesListTitlesAndTitlesShowAnswers() throws Exception {
        // The activity is not resumed yet, so the watcher is attached before settle lets the first
        // text arrive; shown.get(0) is that first text.
        Robolectric.buildActivity(DreamActivity.class).create().start();
        final List<String> shown = new ArrayList<>();
        TextView detail = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_detail);
        detail.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { shown.add(s.toString()); }
            public void afterTextChanged(android.text.Editable s) { }
        });
        settle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(shown.get(0).startsWith("周公解梦：按左侧分类浏览梦境"));
        assertEquals(Arrays.asList("老师", "婴儿", "朋友", "老人"), items(R.id.listView_sub));
        // DOWN moves to the second category, which replaces the title list and shows its first
        // title's answer.
        press(DOWN);
        assertEquals(Arrays.asList("狗", "猫", "蛇", "鱼", "狗咬人", "黑狗", "被狗追"), items(R.id.listView_sub));
        assertEquals("梦里见到狗，多表示身边有忠实可靠的朋友，遇事能得到帮助。", text(R.id.textView_detail));
        // After OK, DOWN reaches the second title, 猫, and its answer replaces the detail text.
        press(OK, DOWN);
        assertEquals("梦见猫，表示生活里有些小心思和小秘密，说话宜谨慎。", text(R.id.textView_detail));
        // LEFT returns to the categories, and nine DOWNs from the second category reach the
        // eleventh.
        press(LEFT, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(Arrays.asList("颜色", "火", "飞", "数字"), items(R.id.listView_sub));
    }

    @Test
    public void searchWithOnScreenKeyboard() throws Exception {
        open();
        press(KeyEvent.KEYCODE_SEARCH);
        assertTrue(shown(R.id.page2) && view(R.id.search_edittext).isFocused());
        // Each choose opens the popup of the key reached and picks by direction, and each pick
        // updates the results at once.
        press(DOWN, RIGHT, RIGHT);
        choose(LEFT);                                   // g
        press(DOWN, LEFT);
        choose(RIGHT);                                  // o
        press(DOWN, LEFT);
        choose(RIGHT);                                  // u
        assertEquals("gou", text(R.id.search_edittext));
        assertEquals(Arrays.asList("狗", "狗咬人", "黑狗", "被狗追"), items(R.id.listView_p2));
        assertEquals("梦里见到狗，多表示身边有忠实可靠的朋友，遇事能得到帮助。", text(R.id.textView_detail_p2));
        press(UP, UP);
        choose(UP);                                     // b
        // The extra b leaves "goub" with no match, so the result list layout is hidden.
        assertEquals("无结果，请重新输入", text(R.id.textView_detail_p2));
        assertEquals(View.GONE, view(R.id.layout_).getVisibility());
        // Deleting one character brings back "gou" along with its results.
        press(DOWN, DOWN, DOWN, RIGHT, OK);             // 删除
        assertEquals("gou", text(R.id.search_edittext));
        assertTrue(shown(R.id.layout_));
        assertEquals("狗", items(R.id.listView_p2).get(0));
        press(UP, UP, UP, LEFT, LEFT, DOWN);
        choose(OK);                                     // 4
        assertEquals("gou4", text(R.id.search_edittext));
        // Clearing the box also switches page2 from results back to the hot words.
        press(DOWN, DOWN, OK);                          // 清空
        assertEquals("", text(R.id.search_edittext));
        assertTrue(shown(R.id.page2_hot) && !shown(R.id.page2_result));
    }

    @Test
    public void aSecondPopupKeyWithinItsDelayKeepsTheFirstChoice() throws Exception {
        open();
        press(KeyEvent.KEYCODE_SEARCH, DOWN, RIGHT, RIGHT, OK);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Both directions are sent before settle, so the test can show that the LEFT choice stands
        // and RIGHT is dropped.
        pop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, LEFT));
        pop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHT));
        settle();
        assertEquals("g", text(R.id.search_edittext));
    }

    @Test
    public void hotDreamsFromStandInAndOkShowsAnswer() throws Exception {
        open();
        // With the stub answering, the grid lists its four words in reply order.
        assertEquals(Arrays.asList("做饭", "老师", "房子", "花开"), items(R.id.hot_gridview));
        // OK on a hot word searches it, so the result list holds only that word.
        press(KeyEvent.KEYCODE_SEARCH, RIGHT, RIGHT, OK);
        assertEquals(Arrays.asList("老师"), items(R.id.listView_p2));
        assertEquals("梦见老师，提醒自己还有要学的东西，近来适合读书进修。", text(R.id.textView_detail_p2));
    }

    @Test
    public void hotDreamsBuiltInWithoutNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the grid is filled from the built-in list of 19 words.
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        List<Object> hot = items(R.id.hot_gridview);
        assertEquals(19, hot.size());
        assertEquals(Arrays.asList("狗", "考试", "下雨", "月亮"), hot.subList(0, 4));
    }

    @Test
    public void backStepsFromResultsToHotToCategoriesToLeaving() throws Exception {
        open();
        // Hardware letter keys type straight into the search box.
        press(KeyEvent.KEYCODE_SEARCH, KeyEvent.KEYCODE_G, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_U);
        assertTrue(shown(R.id.page2_result));
        // Each BACK steps one level: from results to hot words with the box cleared, then to page1
        // with focus on the categories, and then the activity finishes.
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(shown(R.id.page2_hot) && !shown(R.id.page2_result));
        assertEquals("", text(R.id.search_edittext));
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(shown(R.id.page1) && !shown(R.id.page2));
        assertTrue(view(R.id.listView_category).hasFocus());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWhileTheHotWordsLoadCrashesNothing() throws Exception {
        // Port 0 takes any free port; the socket never accepts, so the connection waits in the
        // backlog and no reply comes.
        ServerSocket silent = new ServerSocket(0);      // holds the hot-word request until closed
        AppSetting.getInstance().setString(WebUtils.SERVER, "http://127.0.0.1:" + silent.getLocalPort());
        // The activity is destroyed while the request hangs. Closing the socket then makes the
        // request end after destroy, and the extra settles let any late callback run; the test
        // passes if nothing throws.
        Robolectric.buildActivity(DreamActivity.class).setup().pause().stop().destroy();
        settle();
        silent.close();
        for (int i = 0; i < 5; i++) {
            settle();
        }
    }
}
