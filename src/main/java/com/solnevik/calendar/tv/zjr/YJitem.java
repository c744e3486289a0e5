/*
 * Builds a tall panel of categories by hand inside this FrameLayout, placing every view by
 * absolute margins. addViews places each category title, a divider under it, and a grid of
 * focusable text tiles six to a row, then sets its own height to the total. The running offset
 * line carries the y position from one block to the next. Each tile's inner background view is
 * tagged so dispatchDraw can find the focused tile and hand its rect to SelectDrawUtil. Focus
 * changes scale that background and invalidate to redraw.
 */
package com.solnevik.calendar.tv.zjr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.solnevik.calendar.almanac.month.util.SizeUtil;
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.util.SelectDrawUtil;
import com.solnevik.calendar.tv.util.Util;

import java.util.List;

public class YJitem extends FrameLayout {

    private Context context;
    private List<SGData> data;
    public String label;
    private int offsetX = 0;
    private int offsetY = 0;
    private float itemLeftMargin = getResources().getDimension(R.dimen.px90);
    private float itemGap = getResources().getDimension(R.dimen.px30);
    private float itemSpacing = getResources().getDimension(R.dimen.px20);
    private int[] iconIds = new int[]{R.drawable.hot_icon, R.drawable.life_icon, R.drawable.industry_icon_1,
            R.drawable.building_icon, R.drawable.sacrifice_icon};


    public YJitem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public YJitem(Context context, int index, List<SGData> datas) {
        this(context, null);
        this.context = context;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View focusedView = findFocus();
        if (focusedView != null) {
            View tagView = focusedView.findViewWithTag("tag_view");
            if (tagView != null) {
                Rect rect = new Rect();
                FrameLayout.LayoutParams focusedParams = (LayoutParams) focusedView.getLayoutParams();
                rect.top = focusedParams.topMargin;
                rect.bottom = focusedParams.topMargin + focusedParams.height;
                rect.left = focusedParams.leftMargin;
                rect.right = focusedParams.leftMargin + focusedParams.width;
                SelectDrawUtil.getInstance().draw(canvas, rect, focusedView);
            }
        }
    }

    public void addViews(int contentWidth, List<SGData> datas, OnKeyListener keyListener) {
        // Null or empty data returns early and keeps the existing children.
        if (datas == null || datas.size() == 0) {
            return;
        }
        removeAllViews();
        //计算item的宽度和高度
        int itemWidth = (int) ((contentWidth - getResources().getDimension(R.dimen.px330)) / 6.0f);
        int itemHeight = (int) (getResources().getDimension(R.dimen.px80));
        boolean needHotBadge = true;
        // line is the y offset where the next block starts, and it moves down after each divider
        // and each grid.
        int line = 0;
        //添加大标题
        for (int i = 0; i < datas.size(); i++) {
            String titleName = datas.get(i).name;
            TextView textView = new TextView(context);
            LayoutParams paramstitle = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, (int) (context.getResources().getDimension(R.dimen.px64)));
            paramstitle.leftMargin = (int) getResources().getDimension(R.dimen.px90);
            if (i != 0) {
                paramstitle.topMargin = (int) (line + getResources().getDimension(R.dimen.px46));
            } else {
                paramstitle.topMargin = line;
            }

            SelectGoodCategoeryLayout categoryLayout = new SelectGoodCategoeryLayout(context);
            addView(categoryLayout, paramstitle);
            // iconIds has five entries, so datas may hold at most five categories.
            categoryLayout.setData(datas.get(i).icon, titleName, iconIds[i]);

            LayoutParams lineParams = new FrameLayout.LayoutParams((int) (contentWidth - getResources().getDimension(R.dimen.px180)),
                    SizeUtil.Dp2Px(context, 1));
            lineParams.leftMargin = (int) getResources().getDimension(R.dimen.px90);
            lineParams.topMargin = (int) (paramstitle.topMargin + paramstitle.height + getResources().getDimension(R.dimen.px14));

            View viewLine = new View(context);
            viewLine.setBackgroundColor(Color.parseColor("#e6d8ce"));
            addView(viewLine, lineParams);

            line = lineParams.topMargin + lineParams.height;

            List<ChildBean> childList = datas.get(i).child;

            // A null child list returns from the whole method: later categories are not added and
            // the final height is not set.
            if (childList == null) {
                return;
            }

            int row = 0;
            for (int j = 0; j < childList.size(); j++) {
                final FrameLayout frameLayout = new FrameLayout(context);
                LayoutParams itemParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
                // The column is j % 6, and the left margin is the side margin plus the column
                // times the tile width and gap. So j = 7 sits in column 1 of row 1.
                if (j % 6 == 0) {
                    itemParams.leftMargin = (int) itemLeftMargin;
                } else {
                    itemParams.leftMargin = (int) ((int) itemLeftMargin + ((j % 6) * (itemWidth + itemGap)));
                }
                if (j % 6 == 5) {
                    itemParams.rightMargin = (int) itemLeftMargin;
                }

                if (j != 0 && (j % 6 == 0)) {
                    row++;
                }
                // Tiles start one itemGap below line, and each further row adds a tile height plus
                // a gap.
                itemParams.topMargin = (int) (line + row * (itemHeight + itemGap) + itemGap);

                LayoutParams backgroundParams = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


                final View view = new View(context);
                view.setBackgroundResource(R.drawable.zjr_item_bg);
                // The tag lets dispatchDraw find this background view inside the focused tile.
                view.setTag("tag_view");
                frameLayout.addView(view, backgroundParams);
                TextView textContent = new TextView(context);
                String content = childList.get(j).name;
                textContent.setText(content);
                textContent.setGravity(Gravity.CENTER);
                textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.dimen2Px(getResources(), R.dimen.px36));
                textContent.setTextColor(Color.parseColor("#666666"));
                frameLayout.addView(textContent, new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                frameLayout.setTag(textContent.getText().toString());

                ///设置火爆icon
                if (childList.get(j).hot == 1 && needHotBadge) {
                    LayoutParams paramshot = new FrameLayout.LayoutParams(itemParams.height * 3 / 5, itemParams.height * 3 / 5);
                    paramshot.gravity=Gravity.RIGHT|Gravity.TOP;
                    paramshot.topMargin = SizeUtil.Dp2Px(context, 1);
                    paramshot.rightMargin = SizeUtil.Dp2Px(context, 1);
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(R.drawable.hot2_icon);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    frameLayout.addView(imageView, paramshot);
                    needHotBadge = false;
                }

                frameLayout.setBackgroundResource(R.drawable.zjr_item_bg);
                frameLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean focus) {
                        // Focus scales the background by (width + 10) / width, about 1.06 for a
                        // 166-pixel tile, and blur scales it back to 1. invalidate redraws the
                        // focus overlay.
                        if (focus) {
                            ViewHelper.setScaleX(view, computeScale(frameLayout, 10));
                            ViewHelper.setScaleY(view, computeScale(frameLayout, 10));
                            invalidate();
                        } else {
                            ViewHelper.setScaleX(view, computeScale(frameLayout, 0));
                            ViewHelper.setScaleY(view, computeScale(frameLayout, 0));
                            invalidate();
                        }
                    }
                });
                frameLayout.setOnKeyListener(keyListener);

                frameLayout.setFocusable(true);
                addView(frameLayout, itemParams);
            }
            // line moves down by the rows' pitch plus one tile height and itemSpacing. An empty
            // child list still moves it by one tile height and itemSpacing.
            line = (int) (row * (itemHeight + itemGap) + line + itemHeight + itemSpacing);
        }
        // Requires this view's layout params to be set already; the extra 20 pads below the last
        // block.
        getLayoutParams().height = line + 20;
    }

    /**
     * Ratio that grows a view by add pixels in width; add 0 gives 1.
     */
    private float computeScale(View v, float add) {
        return (v.getWidth() + add) / v.getWidth();
    }
}
