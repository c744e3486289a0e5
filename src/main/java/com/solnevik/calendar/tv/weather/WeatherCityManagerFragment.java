/*
 * Screen for managing followed weather cities: a grid of hot cities, a one-column list of followed
 * cities and a search panel inflated on first use. Clicking a hot city or a search result follows
 * it through IWeatherService.updateCitys, and clicking a followed city unfollows it. Each success
 * reloads both grids and notifies the optional WeatherCityManagerInterface callback. loadCitys
 * merges the service's followed cities into attentionMap, fetches hot cities on a background
 * executor and hands both to the adapters on the UI thread.
 */
package com.solnevik.calendar.tv.weather;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnevik.calendar.net.Tasks;
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.base.BaseFragment;
import com.solnevik.calendar.tv.db.model.KeyValue;
import com.solnevik.calendar.tv.hl.widget.FocusGridView;
import com.solnevik.calendar.tv.util.Analytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class WeatherCityManagerFragment extends BaseFragment {
    private static final String TAG = "WeatherCityManagerFragm";
    @InjectView(R.id.weather_city_manager_search_btn)
    LinearLayout mSearchBtn;
    //焦点GridView  城市列表
    @InjectView(R.id.weather_city_manager_hot)
    FocusGridView mHotCity;
    @InjectView(R.id.weather_city_manager_attention)
    FocusGridView        mAttentionCity;
    @InjectView(R.id.weather_citys)
    LinearLayout         mCitysF;
    private IWeatherService            weatherService;
    private WeatherCitySearchViewGroup searchView;
    /**
     * Rebuilt from attentionMap on each updateLists call.
     */
    ArrayList<KeyValue<String, String>> attentionItems = new ArrayList<>();
    ArrayList<KeyValue<String, String>> hotItems = new ArrayList<KeyValue<String, String>>();
    private WeatherCityManagerAdapter    hotAdapter, attentionAdapter;

    /**
     * Followed cities by key, in insertion order; also given to the hot adapter so followed hot
     * cities are highlighted.
     */
    private LinkedHashMap<String, String> attentionMap = new LinkedHashMap<>();
    private WeatherCityManagerInterface callback = null;

    public WeatherCityManagerFragment() {
        super(R.layout.weather_city_manager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        weatherService = DALManager.getWeatherService();
        // Five columns limit the hot grid to 30 cells and one column limits the followed list to
        // six, through the adapter's six-row cap.
        hotAdapter = new WeatherCityManagerAdapter(getContext(), 5);
        attentionAdapter = new WeatherCityManagerAdapter(getContext(), 1);
        mHotCity.setAdapter(hotAdapter);
        mAttentionCity.setAdapter(attentionAdapter);
        setupListeners();
        loadCitys();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // mHotCity is null before the view is bound and after reset. If the city list is hidden
        // because search is open, becoming visible closes search before focusing the hot grid.
        if (isVisibleToUser && mHotCity != null) {
            if (!mCitysF.isShown()) hideSearch();
            mHotCity.requestFocus();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void setAnInterface(WeatherCityManagerInterface callback){
        this.callback = callback;
    }

    /**
     * Returns true when Back is handled. With search visible it closes search; otherwise it asks
     * the callback for status 0. Back without a callback, and any other key, return false.
     */
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && searchView != null && searchView.getVisibility() == View.VISIBLE) hideSearch();
        else if (keyCode == KeyEvent.KEYCODE_BACK&&(searchView==null||searchView.getVisibility()!=View.VISIBLE)&&callback!=null){
            callback.changeFragmentStatus(0);
        }
        else return false;
        return true;
    }

    private void setupListeners() {
        mSearchBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The field is null once onDestroyView has reset the bindings.
                if (mSearchBtn == null) return;
                if (!hasFocus) mSearchBtn.setBackgroundResource(R.drawable.weather_search_btn_unselect_bg);
                else mSearchBtn.setBackgroundResource(R.drawable.weather_search_btn_select_bg);
            }
        });
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.reportEvent("wer.city.search", null);
                showSearch();
            }
        });
        hotAdapter.setListener(new GridViewBaseAdapter.OnItemClickListener<KeyValue<String,String>>() {
            @Override
            public void onClickItem(KeyValue<String,String> item, int position) {
                //点击热门城市 添加关注
                addCity(item);
            }
        });
        attentionAdapter.setListener(new GridViewBaseAdapter.OnItemClickListener<KeyValue<String,String>>() {
            @Override
            public void onClickItem(KeyValue<String,String> item, int position) {
                if(item!=null){
                    // This delete path passes ACTION_REMOVE; addCity passes ACTION_ADD. Only
                    // RESULT_SUCCESS changes state; any other result is silent.
                    int result = weatherService.updateCitys(item.key,item.value,WeatherServiceImpl.ACTION_REMOVE);
                    if (result == WeatherServiceImpl.RESULT_SUCCESS) {
                        // Removed explicitly because loadCitys only adds to attentionMap and never
                        // clears it.
                        attentionMap.remove(item.key);
                        loadCitys();
                        Analytics.reportEvent("wer.city.delete", null);
                        Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                        // position is the index in the followed list.
                        if(callback!=null){callback.onDelete(position);}
                    }
                }
            }
        });
    }

    private void addCity(KeyValue<String,String> item) {
        if (item != null) {
            //加入关注列表
            Analytics.reportEvent("wer.city.follow", null);
            // RESULT_EXISTS shows the already-added toast and RESULT_FULL the six-city limit
            // toast. Only RESULT_SUCCESS updates the map and reloads; other values do nothing.
            int result = weatherService.updateCitys(item.key, item.value,WeatherServiceImpl.ACTION_ADD);
            if (result == WeatherServiceImpl.RESULT_EXISTS)
                Toast.makeText(getContext(), "此城市已添加", Toast.LENGTH_SHORT).show();
            if (result == WeatherServiceImpl.RESULT_FULL)
                Toast.makeText(getContext(), "最多能关注6个城市", Toast.LENGTH_SHORT).show();
            if (result == WeatherServiceImpl.RESULT_SUCCESS) {
                //加入成功 重新加载关注列表
                attentionMap.put(item.key,item.value);
                loadCitys();
                if(callback!=null){
                    // The position passed to onAdd is always 0.
                    callback.onAdd(0,item);
                }
            }
        }
    }

    //显示搜索界面 隐藏城市列表
    private void showSearch() {
        mCitysF.setVisibility(View.GONE);
        // The stub exists only before its first inflate. Later lookups return null, so searchView
        // keeps the view found the first time.
        ViewStub viewStub = (ViewStub) getView().findViewById(R.id.weather_search_view);
        if (viewStub != null) {
            viewStub.inflate();
            searchView = (WeatherCitySearchViewGroup) getView().findViewById(R.id.weather_search_viewgroup);//搜索结果界面
        }
        if (searchView != null) {
            searchView.setVisibility(View.VISIBLE);
            // The listener is replaced on each show; a chosen result closes search and then
            // follows that city.
            searchView.setListener(new WeatherCitySearchViewGroup.OnSearchCityListener() {
                @Override
                public void onSearchBackValue(KeyValue<String,String> item) {
                    hideSearch();
                    addCity(item);
                }
            });
        }
    }

    private void hideSearch() {
        mCitysF.setVisibility(View.VISIBLE);
        if (searchView != null) searchView.setVisibility(View.GONE);
    }

    //刷新城市列表
    private void loadCitys() {
        //关注的城市
        LinkedHashMap<String, String> citys = weatherService.getAllCity();
        // Runs on the calling thread and only adds entries, so removals must be made in
        // attentionMap by the caller.
        if (citys != null) attentionMap.putAll(citys);

        Task.call(new Callable<ArrayList<KeyValue<String, String>>>() {
            @Override
            public ArrayList<KeyValue<String, String>> call() throws Exception {
                //热门城市
                return weatherService.getHotCitys(getContext());
            }
        }, Tasks.BACKGROUND_EXECUTOR).continueWith(new Continuation<ArrayList<KeyValue<String, String>>, Void>() {
            @Override
            public Void then(Task<ArrayList<KeyValue<String, String>>> task) throws Exception {
                // A null hot-city result skips updateLists, so the followed grid is not refreshed
                // either.
                if (task.getResult() != null) {
                    hotItems = task.getResult();
                    updateLists();
                }
                return null;
            }
        }, Tasks.UI_THREAD_EXECUTOR);
    }

    //刷新关注城市和热门城市列表
    private void updateLists() {
        // The followed list is passed with a null map, so its cells never get the followed
        // background.
        attentionItems.clear();
        if (attentionMap != null) {
            Set<Map.Entry<String, String>> attentionSet = attentionMap.entrySet();
            for (Map.Entry<String, String> attentionItem : attentionSet) {
                attentionItems.add(new KeyValue(attentionItem.getKey(), attentionItem.getValue()));
            }
        }
        attentionAdapter.setData(attentionItems, null);
        // The hot grid marks every hot city whose key is in attentionMap.
        hotAdapter.setData(hotItems, attentionMap);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views once the view is gone; the focus listener checks for this.
        ButterKnife.reset(this);
    }


}
