package com.solnevik.calendar.tv.zjr;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.util.SafeUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 选择好日子的分类视图
 */
public class SelectGoodCategoeryLayout extends LinearLayout {

    private Context context;
    private TextView categoryTextView;
    private ImageView imageView;

    public SelectGoodCategoeryLayout(Context context) {
        super(context);
        this.context = context;
        // Both constructors inflate the layout into this view, which is what lets initViews find
        // img and categoery_tv.
        LayoutInflater.from(context).inflate(R.layout.seletctgood_categeory_layout, this);
    }

    public SelectGoodCategoeryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.seletctgood_categeory_layout, this);
    }

    /**
     * 设置控件数据
     *
     * @param url  图标地址
     * @param name 分类名
     * @param icon 图标加载失败时的背景资源
     */
    public void setData(final String url, String name, final int icon) {
        // The views are looked up again on every call, so setData does not depend on any earlier
        // setup.
        initViews();
        categoryTextView.setText(name);//设置控件名字
        // A new three-thread pool is created on each call, and the bitmap is fetched on it rather
        // than on the calling thread. The pool is shut down once the fetch is queued, so its
        // thread ends with the fetch.
        ExecutorService es = Executors.newFixedThreadPool(3);
        Task.call(new Callable<Bitmap>() {

            @Override
            public Bitmap call() throws Exception {
                return SafeUtils.returnBitmap(url);
            }
        }, es).continueWith(new Continuation<Bitmap, Void>() {
            @Override
            public Void then(Task<Bitmap> task) throws Exception {
                // A null bitmap, or a failed fetch (getResult is null when the task errors), falls
                // back to icon as the background. A successful fetch sets the image instead.
                if (task.getResult() != null) {
                    imageView.setImageBitmap(task.getResult());
                } else {
                    imageView.setBackgroundResource(icon);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
        es.shutdown();
    }

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.img);
        categoryTextView = (TextView) findViewById(R.id.categoery_tv);
    }

}
