/*
 * Drives a two-page TV screen for picking days. Page one shows activity keys grouped by category
 * beneath a 宜/忌 toggle; page two lists, month by month, the database days that match the chosen
 * key on the chosen side. Focus listeners on the two toggle frames keep yiSelected and the toggle
 * styling in step. Pressing center or enter on a key stores that view and side, then refresh
 * queries the days on a background executor and groups them into month entries. Back on the UI
 * thread it fills the adapter and shows page two at the current month, while back returns to page
 * one.
 */
package com.solnevik.calendar.tv.zjr;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.alibaba.fastjson.JSONObject;
import com.nineoldandroids.view.ViewHelper;
import com.solnevik.calendar.net.Tasks;
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.base.BaseActivity;
import com.solnevik.calendar.tv.db.TabooDBManager;
import com.solnevik.calendar.tv.hl.widget.FocusLinearLayout;
import com.solnevik.calendar.tv.hl.widget.SelectdGoodListView;
import com.solnevik.calendar.tv.util.MainScaleHelper;
import com.solnevik.core.date.JCalendar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 选择吉日Activity
 */

public class SelectGoodActivity extends BaseActivity {

    private static final String TAG = "SelectGoodActivity";
    private Activity activity;
    private View yiFrame;           //宜的Fram
    private View jiFrame;           //忌的Fram
    private View lastFocusedView;   //保存上一个获得焦点的View
    private TextView top_time;
    private TextView top_info;
    private TextView no_data_text;
    private TextView tv_yi;          //宜
    private TextView tv_ji;          //忌
    private View tv_yi_selected;    //宜的下划线
    private View tv_ji_selected;    //忌的下划线
    private FocusLinearLayout yj_root;
    /**
     * Side used by refresh's query and by the header text, where true means 宜. It is set by the
     * toggle frames' focus listeners and by recover.
     */
    public boolean yiSelected = true;
    /**
     * Side in force when the last key was pressed, handed to recover by onBackPressed.
     */
    private boolean lastYiSelected = true;
    /**
     * Tag text of the last pressed key view, shown in the header by updateTopTime.
     */
    private String selectedKey;
    private SelectdGoodListView zjr_list;
    private MainScaleHelper scaleHelper;
    private FrameLayout page_1;
    private FrameLayout page_2;
    public YJitem yjItem;
    /**
     * Parsed from SGDataHelper each time page one is built and passed to the key grid.
     */
    private List<SGData> sgDataList;
    private LinearLayout page2_ll;
    /**
     * Index of the entry for the current calendar month, set inside refresh's background work. Each
     * refresh starts it at 0, which stays when no listed month matches.
     */
    private int currentIndex = 0;
    /**
     * Created in initPage2Views; refresh hands it each newly built month list.
     */
    public ZJRAdapter adapter = null;
    /**
     * Initial, empty list given to the adapter; refresh passes the adapter a new list instead of
     * filling this one.
     */
    private List<YJTimeModle> timeModels = new ArrayList<>();
    private TabooDBManager dbManager = null;

    /**
     * Both init methods run here before any key event can reach the grid, which matters because
     * the key listener calls refresh, and refresh needs dbManager and the page-two views set up by
     * initPage2Views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_good);
        initPage1Views();
        initPage2Views();
    }

    /**
     * Looks up the page-two views, opens the database manager that refresh queries, and wires the
     * month list to the adapter.
     */
    private void initPage2Views() {
        page_2 = (FrameLayout) findViewById(R.id.page_2);
        dbManager = TabooDBManager.newInstance(this);
        top_time = (TextView) findViewById(R.id.top_time);
        top_info = (TextView) findViewById(R.id.top_info);
        no_data_text = (TextView) findViewById(R.id.no_data_text);
        zjr_list = (SelectdGoodListView) findViewById(R.id.zjr_list);
        page2_ll = (LinearLayout) findViewById(R.id.page2_ll);
        zjr_list.setOnSelectChangeListener(new SelectdGoodListView.OnSelectChangeListener() {
            @Override
            public void onSelectChanged() {
                if (adapter != null) {
                    updateTopTime(zjr_list.getSelectedItemPosition(), adapter.getDatas(), selectedKey);
                }
            }
        });
        adapter = new ZJRAdapter(this, timeModels);
        zjr_list.setAdapter(adapter);
    }

    /**
     * Builds page one: it parses the category data, fills the key grid and attaches the key and
     * focus listeners that set the side and start a query.
     */
    private void initPage1Views() {
        page_1 = (FrameLayout) findViewById(R.id.page_1);
        sgDataList = SGDataHelper.getSGData();
        tv_yi = (TextView) findViewById(R.id.tv_yi);
        tv_ji = (TextView) findViewById(R.id.tv_ji);

        tv_yi_selected = findViewById(R.id.tv_yi_selected);
        tv_ji_selected = findViewById(R.id.tv_ji_selected);
        yj_root = (FocusLinearLayout) findViewById(R.id.yj_root);
        yiFrame = findViewById(R.id.fram_yi);
        jiFrame = findViewById(R.id.fram_ji);
        scaleHelper = new MainScaleHelper(this, yj_root);
        scaleHelper.registerFocus(yiFrame);
        scaleHelper.registerFocus(jiFrame);

        //YJItem
        yjItem = (YJitem) findViewById(R.id.zjr);
        // The grid width is the display width less the px400 dimension.
        int width = (int) (getWindow().getWindowManager().getDefaultDisplay()
                .getWidth() - getResources().getDimension(R.dimen.px400));
        yjItem.addViews(width, sgDataList, new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Center and enter are consumed on both down and up, but only the down press
                // starts a query; every other key returns false and falls through to default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // The pressed view's tag text is the key passed to the database query and
                        // shown in the header.
                        selectedKey = v.getTag().toString();
                        if (selectedKey == null) {
                            Toast.makeText(activity, "Key == null",
                                    Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        //存储左右的上一次焦点
                        lastFocusedView = v;
                        lastYiSelected = yiSelected;
                        refresh(selectedKey, yiSelected);
                    }
                    return true;
                }
                return false;
            }
        });


        // Focus on either frame makes that side current. Losing focus to the other frame switches
        // the side, while losing it anywhere else, such as into the key grid, leaves yiSelected
        // unchanged, so a following key press still uses the last frame's side.
        yiFrame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_yi.setTextColor(Color.parseColor("#666666"));
                    tv_yi_selected.setVisibility(View.VISIBLE);
                    tv_ji.setTextColor(Color.parseColor("#80666666"));
                    tv_ji.setBackgroundResource(R.drawable.tv_yi_unselected);
                    tv_ji_selected.setVisibility(View.INVISIBLE);
                    yiSelected = true;
                    //获得焦点Scale
                    ViewHelper.setScaleX(v, 1.05f);
                    ViewHelper.setScaleY(v, 1.10f);
                } else {
                    if (jiFrame.hasFocus()) {
                        tv_yi.setTextColor(Color.parseColor("#80666666"));
                        tv_yi.setBackgroundResource(R.drawable.tv_yi_unselected);
                        tv_yi_selected.setVisibility(View.INVISIBLE);
                        tv_ji.setTextColor(Color.parseColor("#666666"));
                        tv_ji_selected.setVisibility(View.VISIBLE);
                        yiSelected = false;
                        //失去焦点Scale
                        ViewHelper.setScaleX(v, 1.f);
                        ViewHelper.setScaleY(v, 1.f);

                    } else {
                        // Focus left both frames: only the 宜 label background and this frame's
                        // scale change here.
                        tv_yi.setBackgroundResource(R.drawable.tv_bg);
                        //失去焦点Scale
                        ViewHelper.setScaleX(v, 1.f);
                        ViewHelper.setScaleY(v, 1.f);
                    }
                }
                // Called after every gain or loss so the root layout can react to the new focus.
                yj_root.onFocusChange();
            }
        });
        // Same behaviour as the 宜 frame listener, with the two sides swapped.
        jiFrame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_yi.setTextColor(Color.parseColor("#80666666"));
                    tv_yi.setBackgroundResource(R.drawable.tv_yi_unselected);
                    tv_yi_selected.setVisibility(View.INVISIBLE);
                    tv_ji.setTextColor(Color.parseColor("#666666"));
                    tv_ji_selected.setVisibility(View.VISIBLE);
                    yiSelected = false;
                    //获得焦点
                    ViewHelper.setScaleX(v, 1.05f);
                    ViewHelper.setScaleY(v, 1.10f);

                } else {
                    if (yiFrame.hasFocus()) {
                        tv_yi.setTextColor(Color.parseColor("#666666"));
                        tv_yi_selected.setVisibility(View.VISIBLE);
                        tv_ji.setTextColor(Color.parseColor("#80666666"));
                        tv_ji.setBackgroundResource(R.drawable.tv_yi_unselected);
                        tv_ji_selected.setVisibility(View.INVISIBLE);
                        yiSelected = true;
                        //失去焦点Scale
                        ViewHelper.setScaleX(v, 1.f);
                        ViewHelper.setScaleY(v, 1.f);

                    } else {
                        tv_ji.setBackgroundResource(R.drawable.tv_bg);
                        //失去焦点Scale
                        ViewHelper.setScaleX(v, 1.f);
                        ViewHelper.setScaleY(v, 1.f);
                    }
                }
                yj_root.onFocusChange();
            }
        });
    }

    //恢复上次点击的View及宜忌状态
    public void recover(View lastFocusedView, boolean selectYi) {
        lastFocusedView.requestFocus();
        if (selectYi) {
            tv_yi.setTextColor(Color.parseColor("#666666"));
            tv_yi_selected.setVisibility(View.VISIBLE);
            tv_ji.setTextColor(Color.parseColor("#80666666"));
            tv_ji.setBackgroundResource(R.drawable.tv_yi_unselected);
            tv_ji_selected.setVisibility(View.INVISIBLE);
            yiSelected = true;

        } else {
            tv_yi.setTextColor(Color.parseColor("#80666666"));
            tv_yi.setBackgroundResource(R.drawable.tv_yi_unselected);
            tv_yi_selected.setVisibility(View.INVISIBLE);
            tv_ji.setTextColor(Color.parseColor("#666666"));
            tv_ji_selected.setVisibility(View.VISIBLE);
            yiSelected = false;
        }
    }

    /**
     * Formats the header for one month entry from its year and month, the current side, the key
     * and the entry's day count, rendering the zjr_distance_day string as HTML. For an entry
     * holding three dates, size is 3. The position must be a valid index into data.
     */
    private void updateTopTime(int position, List<YJTimeModle> data, String key) {
        //更新顶部信息
        String side = yiSelected ? "宜" : "忌";
        //顶部的时间
        String dateTime = data.get(position).time.toDateString("yyyy年MM月");

        int size = data.get(position).child.size();

        top_time.setText(Html.fromHtml(getResources().getString(R.string.zjr_distance_day, dateTime + "   " + side + key, size)));
    }

    /**
     * Hides page one and the page-two content, builds the month list on the background executor,
     * then shows it on the UI thread. The query side is read from the yiSelected field at the
     * moment the background work runs.
     */
    public void refresh(final String key, final boolean isYi) {
        Log.d("mviewCreat3", "3");
        page_1.setVisibility(View.INVISIBLE);
        page2_ll.setVisibility(View.INVISIBLE);
        Task.call(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                currentIndex = 0;
                // Rows are grouped in the order the cursor returns them. The grouping assumes
                // ascending dates, since the calendar only moves forward and a row dated before
                // the calendar's month is added to the pending entry.
                Cursor cursor = dbManager.queryAllDaysByKey(key, yiSelected);
                JSONObject object = new JSONObject();
                List<YJTimeModle> data = new ArrayList<YJTimeModle>();
                // The list is put into the result before it is filled, so the continuation reads
                // back the filled list under data, with the key's description under topdata.
                object.put("data", data);
                object.put("topdata", TabooDBManager.newInstance(SelectGoodActivity.this).translateSA(key));
                // Month entries start at 2010-01, so the list covers every month from then up to
                // the last row's month, including months with no matching days.
                JCalendar calendar = new JCalendar(2010, 1, 1);
                JCalendar now = JCalendar.getInstance();
                YJTimeModle monthModel = null;
                while (cursor.moveToNext()) {
                    // _Date is split on "-", and split[0] and split[1] are read as year and month.
                    // A value without two numeric parts makes parseInt or the index throw, which
                    // fails the task and leads to the no-data branch below.
                    String _Date = cursor.getString(cursor.getColumnIndex("_Date"));
                    String[] split = _Date.split("-");

                    // 补齐到当前记录所在月份，每个月一项
                    while (calendar.getYear() < Integer.parseInt(split[0]) || (calendar.getYear() == Integer.parseInt(split[0]) && calendar.getMonth() < Integer.parseInt(split[1]))) {
                        if (monthModel != null) {
                            data.add(monthModel);
                            // Whenever the appended entry is for the current year and month,
                            // currentIndex records its position.
                            if (calendar.getYear() == now.getYear() && calendar.getMonth() == now.getMonth()) {
                                currentIndex = data.size() - 1;
                            }

                            calendar.addMonths(1);
                            monthModel = null;
                        } else {
                            monthModel = new YJTimeModle();
                            monthModel.time = calendar.clone();
                            data.add(monthModel);
                            if (calendar.getYear() == now.getYear() && calendar.getMonth() == now.getMonth()) {
                                currentIndex = data.size() - 1;

                            }
                            calendar.addMonths(1);
                            monthModel = null;
                        }
                    }
                    // Starts the entry for the calendar's month on that month's first row; later
                    // rows in the same month add to it.
                    if (monthModel == null) {
                        monthModel = new YJTimeModle();
                    }

                    monthModel.time = calendar.clone();
                    monthModel.child.add(_Date);

                }
                //最后一个月的数据也要加入
                if (monthModel != null) {
                    data.add(monthModel);
                    if (calendar.getYear() == now.getYear() && calendar.getMonth() == now.getMonth()) {
                        currentIndex = data.size() - 1;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                return object;
            }
        }, Tasks.BACKGROUND_EXECUTOR).continueWith(new Continuation<JSONObject, Void>() {
            @Override
            public Void then(Task<JSONObject> task) throws Exception {
                // Runs on the UI thread. On success it fills the header and schedules the list
                // swap; otherwise it shows page two with only the no-data text.
                if (task.getError() == null && task.getResult() != null) {
                    final JSONObject result = task.getResult();
                    top_info.setText(key + ":" + result.getString("topdata"));
                    final List<YJTimeModle> data = result.getObject("data", List.class);
                    if (data != null) {
                        zjr_list.setVisibility(View.VISIBLE);
                        top_time.setVisibility(View.VISIBLE);
                        // An empty list shows the no-data text but still goes on to show page two
                        // in the posted step below.
                        if (data.isEmpty()) {
                            no_data_text.setVisibility(View.VISIBLE);
                            page2_ll.setVisibility(View.INVISIBLE);

                        } else {
                            no_data_text.setVisibility(View.INVISIBLE);
                            page2_ll.setVisibility(View.VISIBLE);
                            // The header starts at the current month entry, matching the selection
                            // set in the posted step.
                            updateTopTime(currentIndex, data, selectedKey);
                        }

                        // Posted to the list, so the adapter refresh, the selection of the current
                        // month and the page switch all run together in a later UI message.
                        zjr_list.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.refresh(data);
                                zjr_list.setSelection(currentIndex);
                                zjr_list.getRootView().requestLayout();
                                page_1.setVisibility(View.INVISIBLE);
                                page_2.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                } else {
                    // On failure page two shows only the no-data text, and page one stays hidden
                    // from the start of refresh.
                    task.getError().printStackTrace();
                    zjr_list.setVisibility(View.INVISIBLE);
                    top_time.setVisibility(View.INVISIBLE);
                    no_data_text.setVisibility(View.VISIBLE);
                    page_2.setVisibility(View.VISIBLE);
                    page2_ll.setVisibility(View.INVISIBLE);

                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * 重写back事件
     */
    @Override
    public void onBackPressed() {
        // Back first leaves page two for page one, restoring the focus and side saved when the key
        // was pressed; only from page one does it fall through to the default back handling.
        if (page_2.getVisibility() == View.VISIBLE) {
            page_1.setVisibility(View.VISIBLE);
            page_2.setVisibility(View.INVISIBLE);
            recover(lastFocusedView, lastYiSelected);
        } else {
            super.onBackPressed();
        }

    }
}
