/*
 * Transparent, untitled alert dialog with a translucent status bar. It closes on Back, Enter or
 * D-pad center. showDialog displays it and stores the show_date_alert flag in CacheManager, and
 * isShowAlert reports true only while that flag has not been stored, so callers can show it just
 * once.
 */
package com.solnevik.calendar.tv.date;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.base.BaseDialog;
import com.solnevik.calendar.tv.util.CacheManager;

public class DateAlertDialog extends BaseDialog {

    public DateAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.date_alert_dialog_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Each of the three keys dismisses the dialog and consumes the event, and any other key
        // keeps the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            dismiss();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public static void showDialog(Context context) {
        DateAlertDialog dialog = new DateAlertDialog(context);
        dialog.show();
        CacheManager.putBoolean("show_date_alert", true);
    }

    public static boolean isShowAlert(){
        // The flag defaults to false when nothing is stored, so this returns true until the first
        // showDialog call.
        return !CacheManager.getBoolean("show_date_alert", false);
    }
}
