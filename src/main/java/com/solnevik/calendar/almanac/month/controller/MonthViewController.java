/*
 * Drives a paged month calendar whose flow view holds a previous, a displayed and a next month
 * page. The controller fills each page's day cells relative to one anchor calendar, then computes
 * the festival, solar term, lunar and rest/work labels on an IO thread and redraws the page on the
 * main thread. Page callbacks move the anchor by one month, refill the page that has gone stale,
 * and stop scrolling at the minimum and maximum months in DateUtils. Taps, day offsets and
 * explicit dates all pass through selectDate. The chosen day is kept in the shared DateUtils.now
 * and reported to the DateListener.
 */
package com.solnevik.calendar.almanac.month.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.solnevik.calendar.almanac.month.DateListener;
import com.solnevik.calendar.almanac.month.R;
import com.solnevik.calendar.almanac.month.WHFlowView;
import com.solnevik.calendar.almanac.month.WMonthFlowView;
import com.solnevik.calendar.almanac.month.WMonthView;
import com.solnevik.calendar.almanac.month.WWeekHeadView;
import com.solnevik.calendar.almanac.month.fest.provider.FestProvider;
import com.solnevik.calendar.almanac.month.model.MonthVo;
import com.solnevik.calendar.almanac.month.util.DateChangeListener;
import com.solnevik.calendar.almanac.month.util.DateUtils;
import com.solnevik.core.date.CalHelper;
import com.solnevik.core.date.DateHelper;
import com.solnevik.core.date.JCalendar;

import java.util.ArrayList;
import java.util.Calendar;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 月份切换控制器
 */
public class MonthViewController implements WHFlowView.OnPageChangeLister,
        WMonthView.OnDateSelectListener, DateChangeListener {

    static final int textColorAccent = 0xFF34ABD9;
    static final int textColorLight = 0xFFAF2D2D;
    static final int textColorDark = 0xFF666666;
    static final int textColorRed = 0xFFAF2D2D;

    /**
     * A month index is year * 12 + Calendar.MONTH, with MONTH counting from 0. For example, March
     * 2024 gives 2024 * 12 + 2 = 24290, so selectDate can range-check a date with two integer
     * comparisons.
     */
    static final int maxMonthIndex = DateUtils.maxDate.get(Calendar.YEAR) * 12 + DateUtils.maxDate.get(Calendar.MONTH);

    static final int minMonthIndex = DateUtils.minDate.get(Calendar.YEAR) * 12 + DateUtils.minDate.get(Calendar.MONTH);
    WHFlowView flowView;
    //记录当前方向
    private int pendingDirection = 0;
    /**
     * Set to true when selectDate shows a target page, and cleared again in onPageChangeEnd.
     */
    private boolean pendingSelection = false;

    private DateListener dateListener;
    /**
     * Anchor month of the displayed page. Pages are filled at offsets -1, 0 and +1 from it.
     */
    private Calendar currentCalendar;

    private Drawable restIcon;
    private Drawable workIcon;

    private WWeekHeadView weekHeadView;

    public MonthViewController(WHFlowView flowView, WWeekHeadView weekHeadView, DateListener dateListener) {
        this.dateListener = dateListener;
        this.currentCalendar = Calendar.getInstance();
        // Copies the value of DateUtils.now rather than keeping that instance, because
        // onDateSelected and selectDate(int, boolean) change DateUtils.now, while this anchor must
        // stay on the displayed month.
        this.currentCalendar.setTimeInMillis(DateUtils.now.getTimeInMillis());

        this.flowView = flowView;
        this.flowView.setOnPageChangeListener(this);
        loadIcons(flowView.getContext());

        this.weekHeadView = weekHeadView;

        //设置当前flipper的日期监听器
        if (flowView instanceof WMonthFlowView) {
            ((WMonthFlowView) this.flowView).setDateChangeListener(this);
        }

        // All three pages must be filled before the next line, because getIndexAtDate looks up the
        // date in a page's draw data.
        updateMonthViews();

        getDisplayMonthView().setSelectIndex(getDisplayMonthView().getIndexAtDate(DateUtils.now), false);
        // Only the displayed page gets the select listener here. Page changes and selectDate later
        // move it to whichever page becomes active.
        getDisplayMonthView().setDateSelectListener(this);
    }

    private void loadIcons(Context context) {
        final Resources resources = context.getResources();
        restIcon = resources.getDrawable(R.drawable.rest_icon);
        workIcon = resources.getDrawable(R.drawable.work_icon);
    }

    //图标，或那种显示模式，有变化时，需要调用
    public void refreshFestival() {
        // Refreshes the neighbour pages too, so a page scrolled into view already shows the new
        // labels.
        loadFestivalsAsync(getDisplayMonthView());
        loadFestivalsAsync(getNextMonthView());
        loadFestivalsAsync(getPreMonthView());
    }

    public void refreshSettingChange() {
        updateMonthViews();
        // Rebuilds the grids, then reselects DateUtils.now. That date is normally in the anchor
        // month, so the flow is 0 and it is selected in place.
        selectDate(DateUtils.now);
    }

    private void updateMonthViews() {
        weekHeadView.setFirstDayOfWeek(getWeekHead());

        // The pages are found by their tags, which rotate on every page change.
        fillMonthView(getPreMonthView(), -1, currentCalendar);
        fillMonthView(getDisplayMonthView(), 0, currentCalendar);
        fillMonthView(getNextMonthView(), 1, currentCalendar);
    }

    public int getWeekHead() {
        // Used both for the week header and for laying out the leading cells of every month grid.
        return Calendar.SUNDAY;
    }

    private void fillMonthView(WMonthView monthView, int offset, Calendar anchor) {

        // Cloned so the anchor is not changed. For example, an anchor of 15 March with offset -1
        // becomes 1 February.
        final CalHelper calendar = CalHelper.clone(anchor).setBeginOfMonth().addMonths(offset);

        final int month = calendar.getMonth();//当前月
        // count is the number of grid cells. The loop below treats calendar as the first cell,
        // which may fall in the previous month.
        final int count = calendar.getDayCountAtMonthAndResetToFirstDay(getWeekHead());

        ArrayList<MonthVo> monthVos = monthView.getDrawData();


        // firstIndex is the first cell in the month and endIndex the last. For example, if 1 March
        // is in cell 3 and 31 March in cell 33, then firstIndex is 3, and endIndex is set to 33
        // when cell 34 turns out to be in April.
        int firstIndex = -1, endIndex = -1;
        for (int i = 0; i < count; i++) {
            boolean isCurrentMonth = month == calendar.getMonth();
            if (isCurrentMonth && firstIndex == -1) {
                firstIndex = i;
            } else if (!isCurrentMonth && firstIndex != -1 && endIndex == -1) {
                endIndex = i - 1;
            }
            MonthVo vo;
            // MonthVo objects are reused. The list grows only when a grid needs more cells than
            // any earlier one, so it can be longer than count, which is why count is passed to
            // setDrawData.
            if (i >= monthVos.size()) {
                vo = new MonthVo(calendar.toCalendar(), isCurrentMonth);
                monthVos.add(vo);
            } else {
                vo = monthVos.get(i);
                vo.setDate(calendar.toCalendar(), isCurrentMonth);
            }

            vo.setLunarInfo(calendar.getLunarInfo());
            // Reused cells would otherwise keep the event flag from the month they showed before.
            vo.setEvent(false);
            calendar.addDays(1);
        }

        // When the grid ends exactly on the month's last day, endIndex is never set, so count - 1
        // is used.
        monthView.setFirstAndEndIndex(firstIndex, endIndex == -1 ? count - 1 : endIndex);
        monthView.setDrawData(monthVos, count);

        //异步加载节日
        loadFestivalsAsync(monthView);
    }

    //优先显示节日，还是 节气 农历
    private boolean isPriorityFestivalMode() {
        return false;
    }

    /**
     * Walks the whole draw-data list that the page paints from, then invalidates the page on the
     * main thread once the work emits.
     */
    private void loadFestivalsAsync(final WMonthView monthView) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                ArrayList<MonthVo> datas = monthView.getDrawData();
                for (int i = 0; i < datas.size(); i++) {
                    final MonthVo item = datas.get(i);
                    final JCalendar jCalendar = JCalendar.from(item.getDate());
                    String text;
                    boolean isHoliday = false;

                    //节日优先
                    FestProvider.Festival festival = FestProvider.getTopFestival(item.getDate(), isPriorityFestivalMode() ? 0 : 3);
                    if (festival != null) {
                        festival.setColorAndBold(festival.priority == 10 ? textColorRed
                                : (item.weekend ? textColorRed : textColorDark), false);
                        isHoliday = festival.priority == 10;
                    }

                    //节气第二
                    if (festival == null || festival.priority <= 8) {
                        text = jCalendar.getTermsAsString();
                        if (!TextUtils.isEmpty(text)) {
                            festival = new FestProvider.Festival(text, 8, 0)
                                    .setColorAndBold(textColorRed, false);
                            isHoliday = true;
                        }
                    }


                    // This name, at priority 7, wins only if nothing was found or the current pick
                    // has priority at most 7. A solar term, at 8, is therefore never replaced by
                    // it.
                    if (festival == null || festival.priority <= 7) {
                        text = jCalendar.get39Name();
                        if (!TextUtils.isEmpty(text)) {
                            festival = new FestProvider.Festival(text, 7, 0)
                                    .setColorAndBold(item.weekend ? textColorRed : textColorDark, false);
                            isHoliday = false;
                        }
                    }

                    if (festival != null) {
                        item.setFestivalTextAndColor(festival.getDisplayName(), festival.colorValue, festival.bold, isHoliday);
                    } else {
                        int dateColor = item.weekend ? textColorRed : textColorDark;
                        // With no label found, the first lunar day shows the lunar month name, and
                        // every other day shows the lunar day.
                        if (jCalendar.getLunarDate() == 1) {//显示月份
                            item.setFestivalTextAndColor(item.getLunarInfo().getLunarMonthAsString2(), dateColor,
                                    false, false);
                        } else {
                            item.setFestivalTextAndColor(item.getLunarInfo().getLunarDateAsString(), dateColor,
                                    false, false);
                        }
                    }

                    //放假情况
                    int vocation = FestProvider.getVocation(item.getDate());
                    // A value of -1 means no icon, 2 means the work icon, and any other value the
                    // rest icon. Setting null is needed because cells are reused from earlier
                    // months.
                    if (vocation != -1) {
                        item.setHolidayBitmap(vocation == 2 ? workIcon : restIcon);
                    } else {
                        item.setHolidayBitmap(null);
                    }

                }
                // This single emission is what triggers the invalidate in the subscriber below.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Void>>() {
                    @Override
                    public Observable<? extends Void> call(Throwable throwable) {
                        return null;
                    }
                }).onExceptionResumeNext(Observable.<Void>empty())
                .onErrorResumeNext(Observable.<Void>empty())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        monthView.invalidate();
                    }
                });

    }


    @Override
    public void onPageBeginScroll(int direction) {
        // While a drag begins, the incoming page selects its first in-month cell going forward, or
        // its last going backward, with false passed as the second argument.
        if (direction == 1) { // 预先报道日期改变的消息
            WMonthView preSelectMonthView = (WMonthView) flowView.getNextView();
            preSelectMonthView.setSelectIndex(preSelectMonthView.getFirstIndex(), false);
        } else if (direction == -1) {
            WMonthView preSelectMonthView = (WMonthView) flowView.getPreView();
            preSelectMonthView.setSelectIndex(preSelectMonthView.getEndIndex(), false);
        }
    }

    @Override
    public void onPageChangeBegin(int direction) {
        if (direction == 1) {//预定下一个点击操作返回到同样的日期上
            WMonthView preSelectMonthView = (WMonthView) flowView.getNextView();
            // Moves the select listener to the page that is coming in, so taps on the outgoing
            // page are no longer reported.
            getDisplayMonthView().setDateSelectListener(null);
            preSelectMonthView.setDateSelectListener(this);
            // A non-negative index is selected. Otherwise the first in-month cell is used going
            // forward, and the last going back at the matching branch below.
            int nowIdx = preSelectMonthView.getNowIndex();
            //判断当前选择的是否为当月
            if (nowIdx >= 0) {
                preSelectMonthView.setSelectIndex(nowIdx);
            } else {
                preSelectMonthView.setSelectIndex(preSelectMonthView.getFirstIndex());
            }
        } else if (direction == -1) {

            WMonthView preSelectMonthView = (WMonthView) flowView.getPreView();
            getDisplayMonthView().setDateSelectListener(null);
            preSelectMonthView.setDateSelectListener(this);
            int nowIdx = preSelectMonthView.getNowIndex();
            //判断当前选择的是否为当月
            if (nowIdx >= 0) {
                preSelectMonthView.setSelectIndex(nowIdx);
            } else {
                preSelectMonthView.setSelectIndex(preSelectMonthView.getEndIndex());
            }
        }

        if (dateListener != null) {
            dateListener.onPageChangeBegin();
        }
    }

    @Override
    public void onPageChangeEnd(int direction) {
        if (pendingSelection) {
            pendingSelection = false;
        }

        // Adds direction (-1, 0 or +1) to the anchor so it follows the page that is now displayed.
        currentCalendar.add(Calendar.MONTH, direction);
        //判断是否是临界的月份
        flowView.setCanScrollLeft(!isSameMonth(currentCalendar, DateUtils.minDate));
        flowView.setCanScrollRight(!isSameMonth(currentCalendar, DateUtils.maxDate));

        // After a long jump, the far-side neighbour was filled at offset 0 with the target month
        // while the anchor was one month off. When the flow view then reports the page change,
        // this refills that neighbour relative to the now-correct anchor. For example, with a
        // target of June, the anchor is May, +1 gives June, and the previous page is refilled with
        // May.
        if (pendingDirection == 1) {
            fillMonthView(getNextMonthView(), 1, currentCalendar);
        } else if (pendingDirection == -1) {
            fillMonthView(getPreMonthView(), -1, currentCalendar);
        }
        pendingDirection = 0;

        // The page beyond the newly displayed one still holds stale data, so it is filled with the
        // month after or before the new anchor.
        if (direction == 1) {
            fillMonthView((WMonthView) flowView.getNextView(), 1, currentCalendar);
        } else if (direction == -1) {
            fillMonthView((WMonthView) flowView.getPreView(), -1, currentCalendar);
        }

        if (dateListener != null) {
            dateListener.onPageChangeEnd(currentCalendar);
        }
    }

    private boolean isSameMonth(Calendar calendar, Calendar targetMonth) {
        return calendar.get(Calendar.YEAR) == targetMonth.get(Calendar.YEAR) &&
                calendar.get(Calendar.MONTH) == targetMonth.get(Calendar.MONTH);
    }

    private WMonthView getDisplayMonthView() {
        return (WMonthView) flowView.getDisplayView();
    }

    private WMonthView getNextMonthView() {
        return (WMonthView) flowView.getNextView();
    }

    private WMonthView getPreMonthView() {
        return (WMonthView) flowView.getPreView();
    }

    public void selectDate(Calendar calendar) {
        selectDate(calendar, true);
    }


    public void selectDate(Calendar calendar, boolean isDisableWeekSkip) {
        // Requests that arrive while the flow view is scrolling are dropped.
        if (flowView.scrolling)
            return;

        final int mIdx = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
        if (mIdx > maxMonthIndex || mIdx < minMonthIndex) {
            return;
        }


        // flow is the month distance from the anchor. For example, an anchor of March 2024 (24290)
        // and a target of June 2024 (24293) give 3.
        final int flow = mIdx - (currentCalendar.get(Calendar.YEAR) * 12 + currentCalendar.get(Calendar.MONTH));

        WMonthView targetWidget = null;
        boolean disableDirectlySelect = false;
        if (!isDisableWeekSkip) {
            //判断日期是否在当前页显示的范围内，如果在范围内则在当前页内处置，否则重新加载
            if (flow != 0 && getDisplayMonthView().getDrawData() != null) {
                // Handles a date in another month that still appears in the displayed grid. For
                // example, in a March grid whose first cell is 25 February, 28 February gives dis
                // = 3 and is selected in place without turning the page.
                int dis = DateHelper.getIntervalDays(getDisplayMonthView().getDrawData()
                        .get(0).getDate(), calendar);
                if (dis >= 0 && dis < getDisplayMonthView().getDayCount()) {
                    getDisplayMonthView().setSelectIndex(dis, false);

                    MonthVo vo = getDisplayMonthView().getDrawData().get(dis);
                    onDateSelected(vo, dis);

                    disableDirectlySelect = true;
                }
            }


            if (flow != 0 && !disableDirectlySelect) {
                // Tells the listener a month change is coming, passing true when the target is in
                // an earlier month.
                dateListener.onMonthChangeInMonth(flow < 0);
            }
        }

        if (!disableDirectlySelect) {
            if (flow == 0) {
                getDisplayMonthView().setSelectIndex(getDisplayMonthView().getIndexAtDate(calendar));
            } else if (flow == 1) {
                //翻动至某一月
                targetWidget = getNextMonthView();
            } else if (flow == -1) {
                targetWidget = getPreMonthView();
            } else if (flow > 1) {//在指定日期下翻动
                // Sets the anchor one month before the target, so the +1 from onPageChangeEnd
                // lands exactly on the target month.
                currentCalendar.setTimeInMillis(calendar.getTimeInMillis());
                currentCalendar.add(Calendar.MONTH, -1);
                //向下方翻动
                WMonthView widget = getNextMonthView();
                fillMonthView(widget, 0, calendar);
                pendingDirection = -1;
                targetWidget = widget;
            } else if (flow < -1) {//在指定日期下上翻动
                // Mirrors the forward case: the anchor goes one month after the target, so the -1
                // from the page change lands on it.
                currentCalendar.setTimeInMillis(calendar.getTimeInMillis());
                currentCalendar.add(Calendar.MONTH, 1);
                //向上翻动
                WMonthView widget = getPreMonthView();
                fillMonthView(widget, 0, calendar);
                pendingDirection = 1;

                targetWidget = widget;
            }
        }

        if (targetWidget != null) {
            //使其他 onDateselect 失效
            pendingSelection = true;
            // Only the target page keeps the listener, so selections on the other pages are not
            // reported during the move.
            for (int i = 0; i < flowView.getChildCount(); i++) {
                View child = flowView.getChildAt(i);
                if (child != null && child instanceof WMonthView) {
                    if (child == targetWidget) {
                        ((WMonthView) child).setDateSelectListener(this);
                    } else {
                        ((WMonthView) child).setDateSelectListener(null);
                    }
                }
            }
            targetWidget.setSelectIndex(targetWidget.getIndexAtDate(calendar));
            flowView.showChild(targetWidget);
        }
    }

    @Override
    public void onDateSelected(MonthVo vo, int position) {
        // Every selection is stored in the shared DateUtils.now, which the constructor,
        // refreshSettingChange and selectDate(int, boolean) read.
        DateUtils.now.setTimeInMillis(vo.getDate().getTimeInMillis());
        if (dateListener != null) {
            dateListener.onDateChanaged(new JCalendar(DateUtils.now.getTimeInMillis()));
        }
    }

    @Override
    public boolean onDatePreSelected(MonthVo vo, int position) {
        // A cell outside the shown month is passed to selectDate(Calendar), which moves to its
        // month or selects it. False is returned for such cells, and true otherwise.
        if (!vo.inCurrentMonth) {//非本月日期时
            selectDate(vo.getDate());

            return false;
        }

        return true;
    }

    @Override
    public void onSingleTap(WMonthView widget, int position) {
    }

    public void invalidate() {
        getDisplayMonthView().invalidate();
    }

    //日历翻动，
    @Override
    public void selectDate(int day, boolean skipDayLookup) {
        // Changes the shared DateUtils.now by the day offset before selecting it, so the new date
        // stays stored even if the selection is then dropped.
        DateUtils.now.add(Calendar.DAY_OF_MONTH, day);
        selectDate(DateUtils.now, skipDayLookup);
    }
}
