package com.solnevik.launch;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.solnevik.calendar.net.AppSetting;
import com.solnevik.calendar.net.WebUtils;
import com.solnevik.calendar.tv.util.DbZipUtil;
import com.solnevik.stub.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric, its host here (not a test: the test command leaves it out).
 * Starts the stand-in server (stubs/server) and points the app's "server" setting at it, then
 * starts the manifest's launcher activity, or the one named by -Dactivity, follows the activities
 * and services it starts, sends the keys named by -Dkeys (DPAD_LEFT,DPAD_CENTER,MENU,BACK,...), then saves the
 * screen reached to -Dpng (target/screen.png) and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /** A TV's display draws a frame about this often (ms). */
    private static final int FRAME = 16;

    private Activity current;
    private ActivityController<? extends Activity> controller;
    /** The screen: one bitmap that every frame is drawn into. */
    private Bitmap screen;
    private Canvas canvas;

    @Test
    public void run() throws Exception {
        StubServer stub = new StubServer();
        AppSetting.getInstance().setString(WebUtils.SERVER, stub.url());
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, PackageManager.MATCH_ALL);
            name = found.get(0).activityInfo.name;
            intent = main;
        } else {
            // The splash's start-up work (InitActivity) installs the databases; a named activity
            // skips the splash, so the launcher does that work first.
            DbZipUtil.unzipDb(RuntimeEnvironment.getApplication());
            intent = new Intent();
        }
        System.out.println("start " + name);
        start(Class.forName(name), intent);
        for (String key : System.getProperty("keys", "").split("[,\\s]+")) {
            if (key.isEmpty()) {
                continue;
            }
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
            System.out.println("key " + key);
            press(code);
        }
        show();
    }

    private void start(Class<?> type, Intent intent) {
        // A TV is driven by its remote, not by touch.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        if (controller != null) {
            // The window manager hides the screen left behind; a finished one goes away.
            controller.pause().stop();
            if (current.isFinishing()) {
                controller.destroy();
            } else {
                current.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            }
        }
        controller = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().windowFocusChanged(true);
        current = controller.get();
        settle();
    }

    /** A remote's key: it goes to the top window's input path, where an unhandled arrow moves the focus. */
    private void press(int code) {
        List<View> windows = windows();
        View top = windows.isEmpty() ? current.getWindow().getDecorView() : windows.get(windows.size() - 1);
        // The top window holds the focus, as the window manager gives it.
        top.getViewRootImpl().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            top.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, action, code, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    /** Lets the clock, the background threads and the started activities run. */
    private void settle() {
        for (int i = 0; i < 30; i++) {
            // The display draws the shown windows each frame; scrolls and animations advance as they are drawn.
            for (int t = 0; t < 200; t += FRAME) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
                draw(false);
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                System.out.println("service " + service.getComponent().getClassName());
                try {
                    Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                            .asSubclass(Service.class), service).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("started " + next.getComponent().getClassName());
                try {
                    start(Class.forName(next.getComponent().getClassName()), next);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void show() throws Exception {
        System.out.println("screen " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
        draw(true);
        File png = new File(System.getProperty("png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    /**
     * Draws every window (activity, dialogs, popups) in order, where its gravity puts it, kept inside
     * the screen unless its flags ask for no limits; report prints where each is and the texts it shows.
     */
    private void draw(boolean report) {
        if (screen == null) {
            DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
            screen = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(screen);
        }
        screen.eraseColor(Color.BLACK);
        for (View root : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            int x = lp.x, y = lp.y;
            if ((lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                x += (screen.getWidth() - root.getWidth()) / 2;
            }
            if ((lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                y += (screen.getHeight() - root.getHeight()) / 2;
            }
            if (root != current.getWindow().getDecorView()) {
                int[] at = new int[2];
                root.getLocationOnScreen(at);
                x = Math.max(x, at[0]);
                y = Math.max(y, at[1]);
            }
            if ((lp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) {
                x = Math.max(0, Math.min(x, screen.getWidth() - root.getWidth()));
                y = Math.max(0, Math.min(y, screen.getHeight() - root.getHeight()));
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
            if (report) {
                System.out.println("window " + lp.getTitle() + " at " + x + "," + y + " " + root.getWidth() + "x" + root.getHeight());
                printTexts(root);
            }
        }
    }

    /** The shown windows from bottom to top: by window type, as the window manager stacks them. */
    private static List<View> windows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown()) {
                roots.add(root);
            }
        }
        roots.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        return roots;
    }

    private void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
