/*
 * Panel for the current day showing the strings from getLunarInfo, the stem-branch year, month and
 * day with getAnim, a terms image, suitable and avoid lists, and festival names. updateViews fills
 * the date lines directly from a CalHelper clone of DateUtils.now. It then runs a Bolts task that
 * queries the taboo database and the festival provider and adds an entry when get39Info returns
 * text. A continuation writes the suitable and avoid text into the two BreakTextViews and joins
 * the festival names into one line, hiding it when empty. Views are bound in onFinishInflate,
 * which must happen before refresh is called.
 */
package com.solnevik.calendar.tv.hl.widget;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnevik.calendar.almanac.month.fest.provider.FestProvider;
import com.solnevik.calendar.almanac.month.util.DateUtils;
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.db.TabooDBManager;
import com.solnevik.calendar.tv.hl.mode.LunarInfo;
import com.solnevik.calendar.tv.util.HLUtils;
import com.solnevik.core.date.CalHelper;
import com.solnevik.core.date.JCalendar;
import com.solnevik.core.date.JLunar;
import com.solnevik.core.date.stems.StemsBranch;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class LunarView extends LinearLayout {


    @InjectView(R.id.lunar_date)
    TextView mDateView;
    @InjectView(R.id.lunar_info)
    TextView mDateInfo;
    @InjectView(R.id.lunar_yi)
    BreakTextView mLunarYi;
    @InjectView(R.id.lunar_ji)
    BreakTextView mLunarJi;
    @InjectView(R.id.festival_view)
    TextView mFestival;
    @InjectView(R.id.terms_image)
    ImageView mTermsImage;

    private TabooDBManager tabooDbManager;

    public LunarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created once per view and reused by every refresh.
        tabooDbManager = TabooDBManager.newInstance(context);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fields must be bound before updateViews touches them, so injection comes first.
        ButterKnife.inject(this);

        updateViews();
    }

    public void refresh() {
        updateViews();
    }

    private void updateViews() {
        // final because the Callable below captures it.
        final CalHelper helper = CalHelper.clone(DateUtils.now);
        JLunar lunar = helper.getLunarInfo();
        String lunarDate = lunar.getLunarMonthAsString2() + lunar.getLunarDateAsString();
        mDateView.setText("农历" + lunarDate);
        StemsBranch ganzhi = helper.getStemsBranch();
        String dateInfo = String.format("%s年 %s月 %s日 [属%s]", ganzhi.getStemsBranchYearAsString(), ganzhi.getStemsBranchMonthAsString(), ganzhi.getStemsBranchDayAsString(), ganzhi.getAnim());
        int terms = ganzhi.getTerms();
        // A negative terms value hides the image; otherwise getTermsImage maps the value to a
        // drawable.
        if(terms < 0){
            mTermsImage.setVisibility(GONE);
        }else{
            mTermsImage.setVisibility(VISIBLE);
            mTermsImage.setImageResource(HLUtils.getTermsImage(terms));
        }
        mDateInfo.setText(dateInfo);


        // The Callable runs on Task.UI_THREAD_EXECUTOR, so the database query and the festival
        // lookup run on the UI thread.
        Task.call(new Callable<LunarInfo>() {
            @Override
            public LunarInfo call() throws Exception {

                // Returned as an ArrayList, so the entry added below can be appended.
                final ArrayList<FestProvider.Festival> festivals = FestProvider.getAllFestival(helper.toCalendar(), false, 0);
                ContentValues data = tabooDbManager.querySAByDay(new JCalendar(DateUtils.now));

                LunarInfo lunarInfo = new LunarInfo();
                lunarInfo.contentValues = data;
                lunarInfo.festivals = festivals;

                JCalendar jcal = new JCalendar(DateUtils.now);
                String info = jcal.get39Info();
                if(!TextUtils.isEmpty(info)){
                    FestProvider.Festival festival = new FestProvider.Festival();
                    festival.name = info;
                    // altName depends on whether getDogDayName is empty; the entry gets priority
                    // 8.
                    festival.altName = TextUtils.isEmpty(jcal.getDogDayName()) ? "数九" : "三伏";
                    festival.priority = 8;

                    festivals.add(festival);
                }
                return lunarInfo;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<LunarInfo, Void>() {
            @Override
            public Void then(Task<LunarInfo> task) throws Exception {
                // continueWith also runs when the Callable threw, and getResult is then null, so
                // the lists and the festival line are left as they were.
                LunarInfo lunarInfo = task.getResult();
                if (lunarInfo != null) {
                    if (lunarInfo.contentValues != null) {
                        mLunarYi.setText(lunarInfo.contentValues.getAsString("suitable"));
                        mLunarJi.setText(lunarInfo.contentValues.getAsString("avoid"));
                    } else {
                        // With no database row, both lists show "-".
                        mLunarYi.setText("-");
                        mLunarJi.setText("-");
                    }

                    if (lunarInfo.festivals != null) {
                        // Names are joined with spaces and trimmed, e.g. festivals A and B give "A
                        // B".
                        StringBuilder sb = new StringBuilder();
                        for (FestProvider.Festival festival : lunarInfo.festivals) {
                            sb.append(festival.name).append(" ");
                        }
                        mFestival.setText(sb.toString().trim());
                    } else {
                        mFestival.setText("");
                    }

                    // The festival line is hidden whenever the joined text is empty, including
                    // when the list is null.
                    mFestival.setVisibility(TextUtils.isEmpty(mFestival.getText()) ? GONE : VISIBLE);

                }
                return null;
            }
        });
    }
}
