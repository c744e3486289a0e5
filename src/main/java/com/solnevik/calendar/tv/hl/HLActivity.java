/*
 * Screen that shows one of two fragments in R.id.content and moves between them with remote keys.
 * onCreate sizes the window, hides and re-adopts any fragments the fragment manager restored, then
 * shows the HL fragment. switchFragment hides the other fragment, adds or shows the chosen one,
 * and records the mode that onKeyDown checks. In HL mode, left and right move the date by one day
 * and center or Enter opens the modern fragment. In modern mode, Back returns to HL instead of
 * leaving.
 */
package com.solnevik.calendar.tv.hl;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.base.BaseActivity;
import com.solnevik.calendar.tv.hl.fragment.HLFragment;
import com.solnevik.calendar.tv.hl.fragment.ModernFragment;
import com.solnevik.calendar.tv.util.Analytics;

import java.util.List;

public class HLActivity extends BaseActivity {

    private static final int MODE_HL = 0;
    private static final int MODE_MODERN = 1;

    /**
     * Written only by switchFragment; onKeyDown reads it to pick the key mapping.
     */
    private int currentMode = MODE_HL;

    private HLFragment hlFragment;
    private ModernFragment modernFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hl_activity_layout);

        setupWindow();
        hideExistingFragments();
        switchFragment(MODE_HL);
    }

    protected void setupWindow() {
        Point point = new Point();
        final Window win = getWindow();
        // The window is sized to the full display, anchored to the bottom and stretched
        // horizontally.
        getSize(getWindow().getWindowManager(), point);

        win.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
        win.setLayout(point.x, point.y);
    }

    public static void getSize(WindowManager manager, Point size) {
        // Display.getSize exists from API 13; older devices fall back to getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            manager.getDefaultDisplay().getSize(size);
        } else {
            size.x = manager.getDefaultDisplay().getWidth();
            size.y = manager.getDefaultDisplay().getHeight();
        }
    }

    private void hideExistingFragments() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        // Null or empty on a first start, and then nothing is hidden.
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.hide(fragment);
            // Restored fragments are kept, so switchFragment shows them instead of adding new ones.
            if (fragment instanceof HLFragment) {
                hlFragment = (HLFragment) fragment;
            } else if (fragment instanceof ModernFragment) {
                modernFragment = (ModernFragment) fragment;
            }
        }
        // The commit is skipped once the manager is destroyed. commitAllowingStateLoss avoids the
        // exception a plain commit raises after state has been saved.
        if (!fm.isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    private void switchFragment(int position) {
        this.currentMode = position;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Any mode other than MODE_HL falls to the default branch and shows the modern fragment.
        switch (position) {
            case MODE_HL:
                if (hlFragment == null) {
                    hlFragment = new HLFragment();
                }
                if (modernFragment != null && modernFragment.isAdded()) {
                    transaction.hide(modernFragment);
                }
                // Adding a fragment that is already added fails, so an existing one is only shown.
                if (!hlFragment.isAdded()) {
                    transaction.add(R.id.content, hlFragment);
                } else {
                    transaction.show(hlFragment);
                }

                break;
            default:

                if (modernFragment == null) {
                    modernFragment = new ModernFragment();
                }
                if (hlFragment != null && hlFragment.isAdded()) {
                    transaction.hide(hlFragment);
                }
                if (!modernFragment.isAdded()) {
                    transaction.add(R.id.content, modernFragment);
                } else {
                    transaction.show(modernFragment);
                }
                break;
        }

        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        // hlFragment is non-null here because switchFragment(MODE_HL) in onCreate creates it.
        if (currentMode == MODE_HL) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    //前一天
                    hlFragment.refreshDate(-1);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    //后一天
                    hlFragment.refreshDate(1);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    //切换到另外一个界面
                    if (modernFragment != null) {
                        modernFragment.refresh();
                    }
                    switchFragment(MODE_MODERN);
                    Analytics.reportEvent("day.trans", null);
                    break;

                default:
                    handled = super.onKeyDown(keyCode, event);
                    break;
            }
        } else {
            // Back is consumed here because handled stays true, so it returns to the HL fragment
            // rather than finishing the activity.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //切换到之前的界面
                switchFragment(MODE_HL);
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        }

        return handled;
    }
}
