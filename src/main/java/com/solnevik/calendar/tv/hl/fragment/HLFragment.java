/*
 * Shows one day's lunar details. onViewCreated copies the shared DateUtils.now into a private
 * Calendar and loads it. refreshDate moves that Calendar, reloads, writes it back to DateUtils.now
 * and posts a DateEvent on the default EventBus. loadLunarInfo runs HLUtils.getLunarInfo on the
 * Bolts UI thread executor, and its continuation fills the injected views, or dashes when there is
 * no result. refreshDate needs onViewCreated to have run first, as calendar is null until then.
 */
package com.solnevik.calendar.tv.hl.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnevik.calendar.almanac.month.util.DateUtils;
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.base.BaseFragment;
import com.solnevik.calendar.tv.db.TabooDBManager;
import com.solnevik.calendar.tv.hl.mode.DateEvent;
import com.solnevik.calendar.tv.hl.mode.HLInfo;
import com.solnevik.calendar.tv.hl.widget.BreakTextView;
import com.solnevik.calendar.tv.hl.widget.SCJXShowView;
import com.solnevik.calendar.tv.util.Analytics;
import com.solnevik.calendar.tv.util.HLUtils;
import com.solnevik.core.date.DateHelper;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

public class HLFragment extends BaseFragment {


    @InjectView(R.id.calendar_date)
    TextView mCalendarDate;
    @InjectView(R.id.hl_date)
    TextView mHlDate;
    @InjectView(R.id.date_other)
    TextView mDateOther;
    @InjectView(R.id.date_year)
    TextView mDateYear;
    @InjectView(R.id.date_anim)
    ImageView mDateAnim;
    @InjectView(R.id.text_ji)
    BreakTextView mJi;
    @InjectView(R.id.wu_xin)
    TextView mWuXin;
    @InjectView(R.id.chong_sha)
    TextView mChongsha;
    @InjectView(R.id.zhi_sheng)
    TextView mZhiSheng;
    @InjectView(R.id.almanac_scjx)
    SCJXShowView mScjxView;
    @InjectView(R.id.jian_chu)
    TextView mJianChu;
    @InjectView(R.id.ji_sheng)
    BreakTextView mJiSheng;
    @InjectView(R.id.tai_shen)
    BreakTextView mTaiSheng;
    @InjectView(R.id.xiong_sheng)
    BreakTextView mXiongShen;
    @InjectView(R.id.pengzhu)
    TextView mPengzhu;
    @InjectView(R.id.xing_xiu)
    TextView mXingXiu;
    @InjectView(R.id.text_yi)
    BreakTextView mYi;
    @InjectView(R.id.festival_view)
    TextView mFestView;
    @InjectView(R.id.terms_image)
    ImageView mTermsImage;


    /**
     * The shown day; refreshDate copies it back to DateUtils.now after each move.
     */
    private Calendar calendar;

    public HLFragment() {
        super(R.layout.hl_fragment_ui_layout);
    }

    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("M月d", Locale.getDefault());
    private TabooDBManager tabooDBManager;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabooDBManager = TabooDBManager.newInstance(getContext());
        // Must come before loadLunarInfo, whose continuation writes to the injected views.
        ButterKnife.inject(this, view);
        calendar = Calendar.getInstance();
        // Copies the time, not the object, so adding days to calendar leaves DateUtils.now alone
        // until refreshDate writes it back.
        calendar.setTimeInMillis(DateUtils.now.getTimeInMillis());
        loadLunarInfo(calendar);
    }

    // Moves the shown day by offset days, unless already at the first or last day of the range.
    public void refreshDate(int offset) {
        // Only real moves reach Analytics. An offset of 0 passes both bound checks, adds nothing
        // and is reported as "day.nex".
        if (DateUtils.initialized
                || (offset < 0 && DateHelper.sameDay(DateUtils.now,DateUtils.minDate))
                || (offset > 0 && DateHelper.sameDay(DateUtils.now,DateUtils.maxDate))
                ) {
            // The bounds are checked against DateUtils.now, e.g. an offset of -1 while now is on
            // minDate ends here.
            return;
        }
        Analytics.reportEvent(offset < 0 ? "day.pre" : "day.nex", null);
        // Calendar.add rolls the month and year as needed, e.g. Jan 31 plus 1 gives Feb 1.
        calendar.add(Calendar.DATE, offset);
        // The task holds this calendar object, not a copy, so it reads whatever date calendar has
        // when the task runs.
        loadLunarInfo(calendar);
        DateUtils.now.setTimeInMillis(calendar.getTimeInMillis());
        // DateEvent is built with no arguments, so the new day is carried only by DateUtils.now,
        // set just above.
        EventBus.getDefault().post(new DateEvent());
    }

    /**
     * Twelve drawables indexed by info.zodiacIndex, starting at rat; an index outside 0..11 throws
     * inside the continuation and leaves the later fields unset.
     */
    public int[] zodiacImageIds = new int[]{
            R.drawable.rat,
            R.drawable.cattle,
            R.drawable.tiger,
            R.drawable.rabbit,
            R.drawable.loong,
            R.drawable.snake,
            R.drawable.horse,
            R.drawable.sheep,
            R.drawable.monkey,
            R.drawable.chicken,
            R.drawable.dog,
            R.drawable.pig,
    };

    /**
     * Fetches the lunar info for date on the UI thread executor and fills every field. A null result shows
     * "-" in the text fields.
     */
    private void loadLunarInfo(final Calendar date) {
        Task.call(new Callable<HLInfo>() {
            @Override
            public HLInfo call() throws Exception {
                // Runs on the UI thread too, because the executor passed below is
                // Task.UI_THREAD_EXECUTOR.
                return HLUtils.getLunarInfo(date);
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<HLInfo, Void>() {
            @Override
            public Void then(Task<HLInfo> task) throws Exception {
                // A faulted task also gives null here, so an exception in getLunarInfo ends in the
                // dash branch too.
                HLInfo info = task.getResult();
                if (info != null) {
                    mHlDate.setText(info.hlDate);
                    mCalendarDate.setText(info.calendarDate);
                    mDateOther.setText(info.dateOther);
                    mDateYear.setText(info.dateYear);
                    mYi.setText(info.yi);
                    mJi.setText(info.ji);
                    mWuXin.setText(info.wuXin);
                    mJiSheng.setText(info.jiShen);
                    mXiongShen.setText(info.xiongShen);
                    mPengzhu.setText(info.pengZu);
                    // info.date must be set, since its lunar hour and today flag are read here.
                    mScjxView.initData(info.scjxData, false, info.date.getLunarHour(), info.date.isToday());
                    // zhiShen, taiShen, xingXiu and jianChu are each read by the key "text", so
                    // each must be non-null.
                    mZhiSheng.setText(info.zhiShen.get("text"));
                    mTaiSheng.setText(info.taiShen.get("text"));
                    mXingXiu.setText(info.xingXiu.get("text"));
                    mJianChu.setText(info.jianChu.get("text"));
                    mChongsha.setText(info.chongSha);
                    mDateAnim.setImageResource(zodiacImageIds[info.zodiacIndex]);
                    // A negative termIndex hides the image but keeps its space; 0 and above pick a
                    // drawable through HLUtils.getTermsImageB.
                    if (info.termIndex < 0) {
                        mTermsImage.setVisibility(View.INVISIBLE);
                    } else {
                        mTermsImage.setVisibility(View.VISIBLE);
                        mTermsImage.setImageResource(HLUtils.getTermsImageB(info.termIndex));
                    }
                    // Visibility follows whether festival is null or empty; setText runs either
                    // way, so the view always holds the current value.
                    mFestView.setVisibility(TextUtils.isEmpty(info.festival) ? View.GONE : View.VISIBLE);
                    mFestView.setText(info.festival);
                } else {
                    // This branch leaves mDateAnim and mScjxView showing whatever the previous
                    // load put there.
                    mHlDate.setText("-");
                    mCalendarDate.setText("-");
                    mDateOther.setText("-");
                    mDateYear.setText("-");
                    mYi.setText("-");
                    mJi.setText("-");
                    mWuXin.setText("-");
                    mJiSheng.setText("-");
                    mXiongShen.setText("-");
                    mPengzhu.setText("-");
                    mZhiSheng.setText("-");
                    mTaiSheng.setText("-");
                    mXingXiu.setText("-");
                    mJianChu.setText("-");
                    mChongsha.setText("-");
                    mFestView.setVisibility(View.GONE);
                    mTermsImage.setVisibility(View.INVISIBLE);
                }
                return null;
            }
        });
    }

}
