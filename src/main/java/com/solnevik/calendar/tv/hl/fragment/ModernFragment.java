/*
 * Lists the ModernMode groups for DateUtils.now and keeps a tag view in step with the scroll
 * position. loadModerns runs HLUtils.getModerns on the Bolts UI thread executor, then gives the
 * list to both adapter and tag view and jumps back to the top. A blank footer view pads the end of
 * the list; refresh zeroes it, and onScroll sizes it at most once per load.
 */
package com.solnevik.calendar.tv.hl.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import bolts.Continuation;
import bolts.Task;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnevik.calendar.almanac.month.util.DateUtils;
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.base.BaseFragment;
import com.solnevik.calendar.tv.hl.adapter.ModernAdapter;
import com.solnevik.calendar.tv.hl.mode.ModernMode;
import com.solnevik.calendar.tv.hl.widget.ModernTagView;
import com.solnevik.calendar.tv.util.HLUtils;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

public class ModernFragment extends BaseFragment implements AbsListView.OnScrollListener {
    @InjectView(R.id.list_view)
    ListView mListView;
    @InjectView(R.id.modern_tag_view)
    ModernTagView mTagView;
    @InjectView(R.id.content_group)
    View mContentGroup;
    ModernAdapter adapter;
    private View footerView;


    public ModernFragment() {
        super(R.layout.modern_fragment_ui_layout);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        adapter = new ModernAdapter(getActivity());
        footerView = new View(getActivity());
        // The footer is added before setAdapter, because older Android releases only accept
        // ListView footers added before the adapter.
        mListView.addFooterView(footerView);
        mListView.setAdapter(adapter);
        loadModerns(DateUtils.now);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so the focus request runs after the pending UI messages rather than inside
        // onResume.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.requestFocus();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void refresh() {
        // Does nothing until onViewCreated has injected mListView.
        if (mListView != null) {
            if (footerView != null) {
                // Zeroing drops the previous list's padding; loadModerns then clears
                // footerAdjusted so onScroll can size the footer again.
                footerView.getLayoutParams().height = 0;
                footerView.requestLayout();
            }
            loadModerns(DateUtils.now);
        }
    }

    private void loadModerns(final Calendar date) {
        Task.call(new Callable<List<ModernMode>>() {
            @Override
            public List<ModernMode> call() throws Exception {
                return HLUtils.getModerns(date);
            }
        }, Task.UI_THREAD_EXECUTOR)
                .continueWith(new Continuation<List<ModernMode>, Void>() {
                    @Override
                    public Void then(Task<List<ModernMode>> task) throws Exception {
                        // Both receive getResult(), which is null if getModerns threw.
                        adapter.refresh(task.getResult());
                        mTagView.refresh(task.getResult());
                        // Cleared here rather than in refresh, so the first load after
                        // onViewCreated also lets onScroll size the footer.
                        footerAdjusted = false;
                        mListView.setSelection(0);
                        return null;
                    }
                });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * True once the footer has been sized for the current list; each load clears it.
     */
    private boolean footerAdjusted = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll callback, so the tag selection follows the first visible item.
        ModernMode sel = adapter.getItem(firstVisibleItem);
        mTagView.refreshSelect(sel);
        // Once the last item is on screen, size the footer so that item can scroll to the top.
        if (adapter.getCount() > 0) {
            // The count is also the footer's position, so this holds once the footer is on screen:
            // first 2, 4 visible, count 5 gives 5 <= 5.
            if (adapter.getCount() >= firstVisibleItem
                    && adapter.getCount() <= firstVisibleItem + visibleItemCount - 1
                    && !footerAdjusted
                    ) {
                // Child index count - first - 1 is the last adapter item, e.g. 5 - 2 - 1 = 2, the
                // third visible child, at position 4.
                View childView = mListView.getChildAt(adapter.getCount() - firstVisibleItem - 1);
                if (childView != null) {
                    int h = childView.getHeight();
                    // A height of 0 means the child is not laid out yet, so a later scroll
                    // callback retries.
                    if (h != 0) {
                        // Footer height is the list height minus the last item's height, e.g. 600
                        // - 80 = 520.
                        footerView.getLayoutParams().height = mListView.getHeight() - childView.getHeight();
                        footerView.requestLayout();
                        footerAdjusted = true;
                    }

                }
            }
        }

    }

}
