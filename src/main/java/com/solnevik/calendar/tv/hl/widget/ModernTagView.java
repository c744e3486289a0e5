/*
 * Shows a vertical column of tag rows, one for each distinct non-empty group name of the given
 * modes, and marks one row as selected. refresh rebuilds every row and picks the selected one by
 * row position. refreshSelect later moves the selection by matching a mode's group name against
 * each row's tag. The selected row is held in selectedView, and its item_tag child is scaled to
 * 1.1. After the children are drawn, dispatchDraw paints a highlight over that child through
 * SelectDrawUtil.
 */
package com.solnevik.calendar.tv.hl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.solnevik.calendar.almanac.month.util.SizeUtil;
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.hl.mode.ModernMode;
import com.solnevik.calendar.tv.util.SelectDrawUtil;

import java.util.ArrayList;
import java.util.List;

public class ModernTagView extends LinearLayout {

    private View selectedView;

    public ModernTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tagViews = new ArrayList<>();
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Children may draw past their bounds, so a tag scaled to 1.1 is not cut at its row's
        // edges.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Rows in display order, cleared and filled together with the child views so refreshSelect can
     * walk them.
     */
    private List<View> tagViews = null;

    public void refresh(List<ModernMode> modes, int selected) {
        removeAllViews();
        tagViews.clear();
        selectedView = null;
        if (modes == null || modes.isEmpty()) {
            return;
        }
        List<String> addedNames = new ArrayList<>();
        int j = 0;
        // The selected argument counts rows, not modes, because j only advances when a row is
        // added. For group names A, empty, A, B the rows are A and B, and selected 1 picks B.
        for (int i = 0; i < modes.size(); i++) {
            String name = modes.get(i).groupName;
            if (TextUtils.isEmpty(name) || addedNames.contains(name)) {
                continue;
            }
            addedNames.add(name);
            View v = LayoutInflater.from(getContext()).inflate(R.layout.modern_tag_item_layout, null);
            TextView tv = (TextView) v.findViewById(R.id.item_text);
            // A height of 0 with weight 1 shares the column's height equally among the rows.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            lp.weight = 1;
            if (j != 0) {
                lp.topMargin = SizeUtil.Dp2Px(getContext(), 5);
            }
            tv.setText(name);
            v.setSelected(selected == j);
            if (selected == j) {
                selectedView = v;
            }
            ViewHelper.setScaleX(v.findViewById(R.id.item_tag), v.isSelected() ? 1.1f : 1f);
            ViewHelper.setScaleY(v.findViewById(R.id.item_tag), v.isSelected() ? 1.1f : 1f);
            // The group name stored as the tag is what refreshSelect matches against.
            v.setTag(name);
            tagViews.add(v);
            addView(v, lp);
            j++;
        }
        invalidate();
    }

    /**
     * Global position of this view, read only while its left edge is at or below 0 and then reused
     * to turn global rectangles into local canvas coordinates.
     */
    Rect originRect = new Rect();

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedView != null) {
            Rect tagRect = new Rect();
            selectedView.findViewById(R.id.item_tag).getGlobalVisibleRect(tagRect);
            if (originRect.left <= 0) {
                getGlobalVisibleRect(originRect);
            }
            tagRect.offset(-originRect.left, -originRect.top);
            SelectDrawUtil.getInstance().draw(canvas, tagRect, selectedView);
        }
    }

    /**
     * Rebuilds the rows with the first one selected.
     */
    public void refresh(List<ModernMode> modes) {
        refresh(modes, 0);
    }

    /**
     * A null mode clears every row's selection and scale. Otherwise the row whose tag equals the
     * mode's group name becomes selected, and any exception while reading a row's tag leaves that
     * row unselected at normal size.
     */
    public void refreshSelect(ModernMode select) {
        selectedView = null;
        for (View v : tagViews) {
            if (select == null) {
                v.setSelected(false);
                ViewHelper.setScaleX(v.findViewById(R.id.item_tag), 1f);
                ViewHelper.setScaleY(v.findViewById(R.id.item_tag), 1f);
                continue;
            }
            try {
                String viewTag = (String) v.getTag();
                v.setSelected(!TextUtils.isEmpty(viewTag) && viewTag.equals(select.groupName));
                if (v.isSelected()) {
                    selectedView = v;
                }
                ViewHelper.setScaleX(v.findViewById(R.id.item_tag), v.isSelected() ? 1.1f : 1f);
                ViewHelper.setScaleY(v.findViewById(R.id.item_tag), v.isSelected() ? 1.1f : 1f);
            } catch (Exception e) {
                v.setSelected(false);
                ViewHelper.setScaleX(v.findViewById(R.id.item_tag), 1f);
                ViewHelper.setScaleY(v.findViewById(R.id.item_tag), 1f);
            }
        }
        invalidate();
    }
}
