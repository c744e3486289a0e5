/*
 * Shows a city search screen: an on-screen keyboard types into an edit text, each edit filters a
 * city list loaded once from CityDao, and the matches fill a focusable grid. The constructor
 * inflates the layout into this group and injects the child views. It then wires the keyboard to
 * the edit text and calls initView, which loads the data, attaches the adapter and registers the
 * text watcher. Each edit shows either the result group or the mWord view, and a clicked result
 * goes to the listener set through setListener.
 */
package com.solnevik.calendar.tv.weather;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.db.model.KeyValue;
import com.solnevik.calendar.tv.hl.widget.FocusGridView;
import com.solnevik.calendar.tv.keyboard.KeyBoardView;
import com.solnevik.calendar.tv.keyboard.KeyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ViewGroup:WeatherCitySearchViewGroup
 *
 * 城市搜索页面
 */
public class WeatherCitySearchViewGroup extends FrameLayout {

    /**
     * Keeps the first 23 characters of the simple class name; the name has 26, so substring does
     * not throw.
     */
    private static final String logTag = WeatherCitySearchViewGroup.class.getSimpleName().substring(0, 23);

    @InjectView(R.id.city_manager_edit_text)
    EditText mEditText;

    @InjectView(R.id.city_manager_key_board)
    KeyBoardView mKeyBoard;

    @InjectView(R.id.city_manager_word)
    TextView mWord;

    @InjectView(R.id.city_manager_list)
    FocusGridView mCityList;

    // 搜索结果显示的父view
    @InjectView(R.id.city_search_result)
    LinearLayout mResultGroup;

    private CitySearchListAdapter adapter;


    public WeatherCitySearchViewGroup(Context context) {
        this(context, null);
    }

    public WeatherCitySearchViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherCitySearchViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root the layout is attached to this group and this group is returned, so
        // the injection below searches its children.
        View view = inflater.inflate(R.layout.weather_city_search,this);

        // Must run before KeyUtil and initView, both of which read the injected fields.
        ButterKnife.inject(this, view);

        new KeyUtil(getContext(),mEditText,mKeyBoard);

        // Gives the keyboard the first focus; setVisibility repeats this each time the group is
        // made visible.
        mKeyBoard.requestFocus();
        initView();

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only VISIBLE moves focus; hiding the group leaves focus where it was.
        if(visibility == View.VISIBLE){
            mKeyBoard.requestFocus();
        }
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    /**
     * One map per city, read by the matchers under the keys cityname, pinyin, firstpinyin, prov,
     * provpinyin and firstprovpinyin; initView replaces it and the watcher only reads it.
     */
    List<HashMap<String, String>> cities = new ArrayList<HashMap<String, String>>();
    private void initView() {
        /**
         * 获取数据库数据
         */
        CityDao cityDao = CityDao.getInstance(getContext());
        // Loaded once here; every later edit filters this in-memory list instead of querying
        // again.
        cities = cityDao.getAllCity();

        // 设置适配器
        adapter = new CitySearchListAdapter(getContext());
        mCityList.setAdapter(adapter);

        mEditText.addTextChangedListener(searchWatcher);

        // Clicks with null data, or made before setListener has been called, are dropped.
        adapter.setListener(new GridViewBaseAdapter.OnItemClickListener<KeyValue<String, String>>() {
            @Override
            public void onClickItem(KeyValue<String, String> data, int position) {
                if (data != null && searchListener != null) {
                    searchListener.onSearchBackValue(data);
                }
            }
        });
    }

    /**
     * 搜索城市
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 符合查询条件结果集
            ArrayList<HashMap<String, String>> findList = new ArrayList<HashMap<String, String>>();
            // Whitespace-only text counts as empty: the null list makes the branch below hide the
            // results and show mWord.
            if (s.toString().trim().length() == 0) {
                findList = null;
            }else {
                // Lowercased once; the Chinese name checks trim it further, while the pinyin
                // checks use it with any spaces kept.
                String newText = s.toString().toLowerCase();
                for (int i = 0; i < cities.size(); i++) {
                    // The else-if adds a city at most once, even when both its own name and its
                    // province match.
                    if (matchesCityName(i, newText)) {
                        findList.add(cities.get(i));
                    } else if (matchesProvince(i, newText)) {
                        findList.add(cities.get(i));
                    }
                }

                // A query with no match still yields one row, a placeholder whose cityname reads
                // "no matching city", so the result group is shown rather than mWord.
                if(findList.size() == 0){
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("cityname", "无匹配城市");
                    findList.add(map);
                }
            }


            // Any non-blank query reaches the first inner branch, because findList then holds at
            // least the placeholder.
            if (adapter != null) {
                if (findList != null && findList.size() > 0) {
                    adapter.changeData(findList);
                    mResultGroup.setVisibility(VISIBLE);
                    mWord.setVisibility(INVISIBLE);
                } else {
                    mResultGroup.setVisibility(INVISIBLE);
                    mWord.setVisibility(VISIBLE);
                }
            }
        }
    };

    /**
     * A province matches when the trimmed text starts or ends prov, appears anywhere in
     * provpinyin, or starts or ends firstprovpinyin; for example, if firstprovpinyin were "hb",
     * typing "h" or "b" would match but "x" would not.
     */
    private boolean matchesProvince(int i, String newText) {
        return cities.get(i).get("prov").startsWith(newText.trim())
                || cities.get(i).get("prov").endsWith(newText.trim())
                || cities.get(i).get("provpinyin")
                .contains(newText)
                || cities.get(i).get("firstprovpinyin")
                .startsWith(newText)
                || cities.get(i).get("firstprovpinyin")
                .endsWith(newText);
    }

    /**
     * Applies the same rule as matchesProvince to the city's own cityname, pinyin and firstpinyin
     * columns; the watcher tries this check first.
     */
    private boolean matchesCityName(int i, String newText) {
        return cities.get(i).get("cityname").startsWith(newText.trim())
                || cities.get(i).get("cityname").endsWith(newText.trim())
                || cities.get(i).get("pinyin").contains(newText)
                || cities.get(i).get("firstpinyin").startsWith(newText)
                || cities.get(i).get("firstpinyin").endsWith(newText);
    }

    interface OnSearchCityListener {
        public void onSearchBackValue(KeyValue<String, String> data);
    }

    OnSearchCityListener searchListener = null;

    public void setListener(OnSearchCityListener listener) {
        this.searchListener = listener;
    }
}
