/*
 * Pages a replaceable list of fragments. The list holds WeatherDetailFragment objects when it is
 * filled through resetDatas. The city code and the neighbouring page titles are read from that
 * list by position.
 */
package com.solnevik.calendar.tv.weather;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class WeatherPagerAdapter extends FragmentStatePagerAdapter {

    protected ArrayList<Fragment> fragments;

    /**
     * 创建 WeatherPagerAdapter实例
     */
    public WeatherPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    public String getCurrentCityCode(int position) {
        // Position 0 gives an empty code without reading the list. Other positions read the
        // fragment's mCode.
        return position == 0 ? "" : ((WeatherDetailFragment) fragments.get(position)).mCode;
    }

    public String getLastFragmentTitle(int position) {
        int lastPos = position - 1;
        // Position 0 gives lastPos -1, so the result is an empty string.
        return lastPos >= 0 && lastPos <= fragments.size() ?
                ((WeatherDetailFragment) fragments.get(lastPos)).tag : "";
    }

    public String getNextFragmentTitle(int position) {
        int nextPos = position + 1;
        // When nextPos equals getCount, as for position 2 of three pages, the fixed add-city
        // prompt is returned instead of a fragment tag.
        return nextPos >= 0 && nextPos <= getCount() ?
                (nextPos == getCount() ?
                        "点击添加城市" : ((WeatherDetailFragment) fragments.get(nextPos)).tag) : "";
    }

    public void resetDatas(ArrayList<WeatherDetailFragment> datas) {
        // A null list is ignored and the current pages stay in place.
        if (datas != null) {
            fragments.clear();
            fragments.addAll(datas);
            notifyDataSetChanged();
        }

    }


}
