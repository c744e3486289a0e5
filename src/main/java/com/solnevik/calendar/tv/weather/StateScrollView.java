/*
 * A ScrollView that checks on every scroll change whether the view has reached the bottom or the
 * top of its content. It reports each case to its single listener, always passing true.
 */
package com.solnevik.calendar.tv.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 带滚动到底部/顶部监听的ScrollView
 */
public class StateScrollView extends ScrollView{

    private Bitmap bitmap;
    private Paint paint;
    private OnScrollTobottomListener listener;

    public StateScrollView(Context context) {
        this(context,null);
    }

    public StateScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StateScrollView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollTobottomListener(OnScrollTobottomListener listener){
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        //滚动到底部
        if(getHeight()+t>=computeVerticalScrollRange()-getPaddingBottom() && listener!=null){
            listener.onScrollToBottom(true);
        }
        //滚动到顶部
        if(computeVerticalScrollOffset()<=getPaddingTop() && listener!=null){
            listener.onScrollToTop(true);
        }
    }

    public interface OnScrollTobottomListener{
        void onScrollToBottom(boolean IsScrollToBottom);
        void onScrollToTop(boolean IsScrollToTop);
    }
}
