/*
 * Year picker dialog for D-pad use. It fills a grid with the years 1901 to 2099 from
 * DateYearAdapter and preselects the current year. On Enter or D-pad center it opens
 * DateMonthDialog for the chosen year, passes the same DateListener along, and then closes itself.
 * start also reports a month.picker analytics event.
 */
package com.solnevik.calendar.tv.date;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnevik.calendar.almanac.month.DateListener;
import com.solnevik.calendar.almanac.month.util.DateUtils;
import com.solnevik.calendar.almanac.month.util.SizeUtil;
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.base.BaseDialog;
import com.solnevik.calendar.tv.date.adapter.DateYearAdapter;
import com.solnevik.calendar.tv.util.Analytics;

import java.util.Calendar;

public class DateDialog extends BaseDialog {


    @InjectView(R.id.grid_view)
    GridView mGridView;
    DateListener listener;

    public DateDialog(Context context, DateListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.date_select_dialog_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must follow setContentView, since injection looks up grid_view in the inflated layout.
        ButterKnife.inject(this);
        mGridView.setAdapter(new DateYearAdapter(getContext()));
        // Position p shows the year 1901 + p, so the current year maps back by subtracting 1901;
        // for example, 2024 selects position 123.
        mGridView.setSelection(DateUtils.now.get(Calendar.YEAR) - 1901);
        if(DateUtils.now.get(Calendar.YEAR) < 2096){

            // Posted so the scroll runs after the grid has laid out. It shifts the view back by 40
            // dp, and only when the current year is below 2096.
            mGridView.post(new Runnable() {
                @Override
                public void run() {
                    mGridView.smoothScrollBy(-SizeUtil.Dp2Px(getContext(), 40f), 0);
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Turns the focused position back into a year with the same 1901 offset before handing
            // off.
            DateMonthDialog.start(mGridView.getSelectedItemPosition() + 1901, getContext(), listener);
            dismiss();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;

    }

    public static void start(Context context, DateListener listener) {
        DateDialog dialog = new DateDialog(context, listener);
        dialog.show();
        Analytics.reportEvent("month.picker", null);
    }
}
