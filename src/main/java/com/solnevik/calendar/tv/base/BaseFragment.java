/*
 * Base fragment that inflates the layout id passed to its constructor and keeps lifecycle flags
 * for subclasses. onAttach stores the host activity and sets attached, onDetach clears attached,
 * and the first onCreateView sets viewCreated, which then gates setUserVisibleHint.
 */
package com.solnevik.calendar.tv.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    public String tag;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    protected Handler handler = new Handler();
    protected boolean attached = false;
    protected Activity activity;
    protected int layoutId;

    /**
     * Returns the class name only, so every instance of one subclass gets the same tag.
     */
    public final String getUniTag() {
        return getClass().getName();
    }

    public BaseFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    protected boolean viewCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewCreated = true;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    public Activity getActivityContext() {
        return activity;
    }

    public BaseActivity getJActivity() {
        return ((BaseActivity) getActivityContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisible()) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hints that arrive before the first onCreateView are dropped, not replayed later.
        if (viewCreated)
            super.setUserVisibleHint(isVisibleToUser);
    }

}
