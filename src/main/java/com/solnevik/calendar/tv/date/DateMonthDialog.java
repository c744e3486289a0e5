/*
 * Month picker opened for a given year. It shows twelve month cells and preselects the current
 * month. On Enter or D-pad center it builds a date for the first day of the chosen month, hands it
 * to the DateListener and closes. Other keys get the dialog's default handling.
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
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.base.BaseDialog;
import com.solnevik.calendar.tv.date.adapter.DateMonthAdapter;
import com.solnevik.core.date.CalHelper;

import java.util.Calendar;

public class DateMonthDialog extends BaseDialog {


    @InjectView(R.id.grid_view)
    GridView mGridView;

    DateListener listener;
    /**
     * Fixed at construction, so every date this dialog produces lies in this year.
     */
    private int year;

    public DateMonthDialog(Context context, int year, DateListener listener) {
        super(context);
        this.year = year;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.date_select_month_dialog_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ButterKnife.inject(this);
        mGridView.setAdapter(new DateMonthAdapter(getContext()));
        // Calendar.MONTH is zero-based, which matches the adapter, where position 0 is labelled as
        // month 1.
        mGridView.setSelection(DateUtils.now.get(Calendar.MONTH));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            int pos = mGridView.getSelectedItemPosition();
            // Grid positions are zero-based while setDate receives pos + 1; choosing position 2 in
            // 2024 passes 2024, 3, 1.
            CalHelper cal = CalHelper.create().setDate(year, pos + 1, 1);
            // The listener must be non-null here; it is only stored, never checked.
            listener.selectDate(cal.toCalendar());
            dismiss();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);

        }

        return handled;

    }

    public static void start(int year, Context context, DateListener listener) {
        DateMonthDialog dialog = new DateMonthDialog(context, year, listener);
        dialog.show();
    }
}
