/*
 * Shows the days that match a chosen key in 宜 or 忌 mode, with one list row for each month.
 * onViewCreated finds the views and binds an adapter over an empty list. It then calls refresh
 * with whatever key and mode were stored earlier. refresh queries the database on the shared
 * single-thread executor, turns the cursor rows into month models starting from useTime, and
 * records today's month in selectedIndex. A continuation on the UI thread drops stale results,
 * switches between the list and the no-data text, feeds the adapter, selects that month and writes
 * the header. Moving the list selection rewrites the header through showDistanceText.
 */
package com.solnevik.calendar.tv.zjr;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.db.TabooDBManager;
import com.solnevik.calendar.tv.hl.widget.SelectdGoodListView;
import com.solnevik.core.date.JCalendar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 描述 ${选择日子右边的界面展示}$
 */

public class SelectGoodShowFragment extends Fragment {

    private SelectdGoodListView goodListView;
    private TextView noDataView;
    private TextView topTimeView;
    private TextView topInfoView;
    private boolean pendingFlag;
    private int pendingPosition = 0;
    private String lastTitle;
    public ZJRAdapter adapter = null;
    private boolean isGoodDay = true; //选择的是"宜"还是"忌"状态
    /**
     * Kept so that a refresh called before the view exists can be replayed by onViewCreated. The
     * continuation also compares against it to drop stale results.
     */
    private String selectedKey; //选择的key
    private View contentView;
    /**
     * Index of the month row that matches today. The background query writes it and the UI-thread
     * continuation reads it to set the selection.
     */
    private int selectedIndex = 0;
    /**
     * One thread, shared by all instances, runs the date queries one at a time, in the order asked.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
    private TabooDBManager tabooDbManager = null;
    /**
     * The list the adapter is built over in initViews. adapter.refresh clears and refills this
     * same list in place.
     */
    private List<YJTimeModle> timeModels = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_yj_choose,null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabooDbManager = TabooDBManager.newInstance(getContext());
        initViews();
        refresh(selectedKey,isGoodDay);
        Log.d("mviewCreat2","2");
    }

    /**
     * 根据当前选择的宜或忌的条件时行列表的刷新
     * @param key
     * @param isGoodDay
     */
    public void refresh(final String key, final boolean isGoodDay) {
        Log.d("mviewCreat3","3");
        // The key and mode are stored before the early return. A call made before initViews has
        // bound the adapter is therefore replayed by onViewCreated.
        this.selectedKey=key;
        this.isGoodDay=isGoodDay;
        if(key==null||adapter==null){
            return;
        }
        topInfoView.setText(key + ":"+TabooDBManager.newInstance(getContext()).translateSA(key));
        Task.call(new Callable<List<YJTimeModle>>() {
            @Override
            public List<YJTimeModle> call() throws Exception {
                /*1.查询数据库 Cursor 2.遍历数据，创建moder 3.加入到队列总*/
                selectedIndex = 0;
                // Rows are expected in ascending date order. A row dated before useTime's month is
                // added to the current month model rather than to an earlier one.
                Cursor cursor=tabooDbManager.queryAllDaysByKey(key,isGoodDay);
                List<YJTimeModle> result = new ArrayList<>();
                JCalendar useTime = new JCalendar(2010, 1, 1);
                //当前日期的情况
                JCalendar nowTime = JCalendar.getInstance();
                YJTimeModle timeModel = null;
                try {
                    while (cursor.moveToNext()) {
                        String timeStr = cursor.getString(cursor.getColumnIndex("_Date"));
                        String[] dates = timeStr.split("-");
                        // Catches useTime up to the row's year and month, adding one entry for
                        // each month passed: the pending model if it has dates, otherwise a new
                        // empty one. For example, rows in months M and M+2 give M with one date,
                        // an empty M+1, then M+2 with one date. Months from useTime's start up to
                        // the first row also get empty entries.
                        while ((useTime.getYear() < Integer.parseInt(dates[0])) || ((useTime.getYear() == Integer.parseInt(dates[0])) && (useTime.getMonth() < Integer.parseInt(dates[1])))) {

                            if (timeModel != null) {
                                result.add(timeModel);
                                // The model just added holds useTime's month, so this match marks
                                // today's month as the row to select.
                                if (((useTime.getYear() == nowTime.getYear()) && (useTime.getMonth() == nowTime.getMonth()))) {
                                    selectedIndex = result.size() - 1;
                                }
                                useTime.addMonths(1);
                                timeModel = null;
                            } else {
                                timeModel = new YJTimeModle();
                                timeModel.time = useTime.clone();
                                result.add(timeModel);
                                if (((useTime.getYear() == nowTime.getYear()) && (useTime.getMonth() == nowTime.getMonth()))) {
                                    selectedIndex = result.size() - 1;
                                }
                                useTime.addMonths(1);
                                timeModel = null;
                            }
                        }
                        if (timeModel == null) {
                            timeModel = new YJTimeModle();
                        }
                        // timeModel takes the month useTime has reached, and the row's full date
                        // string is kept as a child.
                        timeModel.time = useTime.clone();
                        timeModel.child.add(timeStr);
                    }
                } finally {
                    cursor.close();
                }
                //最后一个月的数据也要加入
                if (timeModel != null) {
                    result.add(timeModel);
                    if (((useTime.getYear() == nowTime.getYear()) && (useTime.getMonth() == nowTime.getMonth()))) {
                        selectedIndex = result.size() - 1;
                    }
                }
                return result;
            }
        }, executor).continueWith(new Continuation<List<YJTimeModle>, Void>() {
            @Override
            public Void then(Task<List<YJTimeModle>> task) throws Exception {
                // A result for a key or mode asked for before the latest refresh is dropped.
                if (!key.equals(selectedKey) || isGoodDay != SelectGoodShowFragment.this.isGoodDay) {
                    return null;
                }
                // A cursor with no rows gives an empty list. The no-data text is shown and the
                // list and header are hidden.
                if (task.getResult() == null || task.getResult().size() == 0) {
                    /*暂无数据*/
                    goodListView.setVisibility(View.GONE);
                    topTimeView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    goodListView.setVisibility(View.VISIBLE);
                    topTimeView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    // refresh only starts a query once an adapter exists, so this path normally
                    // refills that adapter in place.
                    if (adapter == null) {
                        adapter = new ZJRAdapter(getContext(), task.getResult());
                        goodListView.setAdapter(adapter);
                    } else {
                        adapter.refresh(task.getResult());
                    }
                    // selectedIndex stays 0 when today's month is not among the rows, which
                    // selects the first month.
                    goodListView.setSelection(selectedIndex);
                    showDistanceText(selectedIndex, task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Writes the header for the month at selection through the zjr_distance_day string as HTML. It
     * shows the year and month, 宜 or 忌 with the key, and the number of dates in that month.
     * selection must be a valid index into result.
     */
    private void showDistanceText(int selection, List<YJTimeModle> result) {
        //重新刷新当前焦点位置时间
        //重新刷新当前选择的宜或忌类型
        String tip = "";
        if(!isGoodDay){
            tip ="忌";
        }else{
            tip = "宜";
        }
        topTimeView.setText(Html.fromHtml(
                getResources().getString(R.string.zjr_distance_day,
                        result.get(selection).time.toDateString("yyyy年MM月") + "   " + tip+selectedKey,
                        result.get(selection).child.size())));
    }

    /**
     * 初始化view
     */
    private void initViews() {
        topTimeView = (TextView) getView().findViewById(R.id.top_time);
        topInfoView = (TextView) getView().findViewById(R.id.top_info);
        noDataView = (TextView) getView().findViewById(R.id.no_data_text);
        goodListView = (SelectdGoodListView) getView().findViewById(R.id.zjr_list);
        // Re-renders the header whenever the list selection moves, using the adapter's current
        // list.
        goodListView.setOnSelectChangeListener(new SelectdGoodListView.OnSelectChangeListener() {
            @Override
            public void onSelectChanged() {
                if(adapter!=null){
                    showDistanceText(goodListView.getSelectedItemPosition(), adapter.getDatas());
                }
            }
        });
        adapter = new ZJRAdapter(getContext(), timeModels);
        goodListView.setAdapter(adapter);
    }
}
