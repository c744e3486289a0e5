/*
 * Stacks three pages vertically, tagged "0" above, "1" in view and "2" below, and moves between
 * them with vertical drags and flings. Touch events go through a GestureDetector: its scroll
 * callback moves the content directly, and its fling callback animates a full page. On release,
 * settlePage either completes a partial drag or springs it back. Animations run through a Scroller
 * that computeScroll steps, and while one runs the scrolling flag makes both touch handlers ignore
 * input. When an animation ends a full page away, shiftPages rotates the tags, lays the children
 * out again and resets the scroll, so the view rests at scroll 0 with tag "1" shown.
 */
package com.solnevik.calendar.almanac.month;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.solnevik.calendar.almanac.month.util.DateUtils;

public class WHFlowView extends FrameLayout {
    private static final String TAG = "WHFlowView";
    private static final boolean DEBUG = false;
    float touchX, touchY, downX, downY;
    /**
     * Minimum vertical travel in pixels, from ViewConfiguration, before a move counts as a drag
     * and the view starts intercepting.
     */
    private float touchSlop;
    private GestureDetector gestureDetector;
    private OnPageChangeLister pageChangeListener = null;
    /**
     * Set once the current gesture scrolls vertically; cleared on each down and by a fling, and
     * checked on release to decide whether settlePage runs.
     */
    boolean scrolledVertically = false;
    /**
     * These gate vertical paging: canScrollLeft allows moving to the previous page (negative
     * scroll) and canScrollRight to the next page (positive scroll).
     */
    boolean canScrollLeft = true;
    boolean canScrollRight = true;
    int action = MotionEvent.ACTION_DOWN;
    boolean isBeingDragged = false;
    private Scroller scroller;
    private boolean scrollingCacheEnabled;
    /**
     * True while an animated scroll runs; both touch handlers return false until computeScroll
     * clears it.
     */
    public boolean scrolling = false;

    public WHFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each gesture starts unscrolled; returning true reports the down as handled, so
                // the rest of the gesture keeps arriving.
                scrolledVertically = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only vertically dominant moves scroll; distanceY is previous minus current Y, so
                // a positive value means the finger moved up and the content moves toward the next
                // page.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    // Reports the direction once per drag, on its first vertical step: +1 toward
                    // the next page, -1 toward the previous.
                    if(!scrolledVertically && pageChangeListener != null && distanceY != 0){
                        pageChangeListener.onPageBeginScroll(distanceY > 0 ? 1 : -1);
                    }
                    scrolledVertically = true;
                    float targetY = getScrollY() + distanceY;
                    // Clamps the scroll to one page either way; with height 800, a target of 950
                    // becomes 800.
                    if (targetY > getHeight()) {
                        targetY = getHeight();
                    } else if (targetY < -getHeight()) {
                        targetY = -getHeight();
                    }
                    // A blocked direction pins the scroll at 0, so a drag can only move toward an
                    // allowed page.
                    if (!canScrollLeft && targetY<0) {
                        targetY = 0;
                    } else if (!canScrollRight && targetY > 0) {
                        targetY = 0;
                    }
                    scrollTo(0, (int) targetY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.d(TAG, "onFling() called with: " + " velocityX = [" + velocityX + "], velocityY = [" + velocityY + "]");
                // A downward fling faster than 500 px/s goes to the previous page and an upward
                // one to the next; clearing scrolledVertically keeps the release handling from
                // calling settlePage and replacing this animation.
                if (velocityY > 500 && canScrollLeft) {
                    scrolledVertically = false;
                    notifyPageChangeBegin(-1);
                    animateScrollTo(0, -getHeight());
                    return true;
                } else if (velocityY < -500 && canScrollRight) {
                    scrolledVertically = false;
                    notifyPageChangeBegin(1);
                    animateScrollTo(0, getHeight());
                    return true;
                }
                return false;
            }
        }, new Handler(Looper.getMainLooper()));
        // With long press off, a finger held still before dragging still produces scroll events.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
    }


    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return convertLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return convertLayoutParams(super.generateDefaultLayoutParams());
    }

    public void setCanScrollLeft(boolean canScrollLeft) {
        this.canScrollLeft = canScrollLeft;
    }

    public void setCanScrollRight(boolean canScrollRight) {
        this.canScrollRight = canScrollRight;
    }

    /**
     * Animates one page up without checking canScrollLeft or sending onPageChangeBegin; shiftPages
     * still reports onPageChangeEnd(-1) when it lands.
     */
    public void showPreView() {
        animateScrollTo(0, -getHeight());
    }

    public void showNextView() {
        animateScrollTo(0, getHeight());
    }

    /**
     * Picks the page by the tag of a direct child: "0" animates to the previous page, "2" to the
     * next, and "1" is already shown. Other children and non-String tags are ignored, and a
     * non-numeric String tag makes parseInt throw.
     */
    public void showChild(View child) {
        if (child == null || child.getParent() != this) {
            return;
        }
        Object tag = child.getTag();
        if (tag == null || !(tag instanceof String)) {
            return;
        }
        int i = Integer.parseInt((String) tag);
        switch (i) {
            case 0:
                showPreView();
                break;
            case 1:
                break;
            case 2:
                showNextView();
                break;
        }
    }

    public void setOnPageChangeListener(OnPageChangeLister listener) {
        this.pageChangeListener = listener;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, "onMeasure() called with: " + "widthMeasureSpec = [" + widthMeasureSpec + "], heightMeasureSpec = [" + heightMeasureSpec + "]");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each page gets the full width and the height inside the vertical padding; layoutChildren
        // adds the top padding itself.
        layoutChildren(r - l, b - t - getPaddingBottom() - getPaddingTop());
        Log.d(TAG, "onLayout() called with: " + "changed = [" + changed + "], l = [" + l + "], t = [" + t + "], r = [" + r + "], b = [" + b + "]");
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Reads an integer attribute "index" with no namespace from the child's XML, -1 when
        // absent.
        int index = attrs.getAttributeIntValue(null, "index", -1);
        return convertLayoutParams(super.generateLayoutParams(attrs)).setIndex(index);
    }

    protected LayoutParams convertLayoutParams(ViewGroup.LayoutParams p) {
        // Reuses params already of this class and wraps any other kind, keeping its width and
        // height.
        return (p instanceof LayoutParams) ? (LayoutParams) p : new LayoutParams(p);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrolling) return false;
        boolean intercept = false;
        action = ev.getAction();
        // The detector sees every event here too, so onScroll already moves the content before
        // interception starts, and onFling runs on release.
        gestureDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isBeingDragged = false;
            touchX = downX = ev.getX();
            touchY = downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            touchX = ev.getX();
            touchY = ev.getY();

            // Intercepts only a move that is more vertical than horizontal and past touchSlop;
            // with a slop of 16, dx 5 and dy 20 intercepts, while dx 25 and dy 20 does not.
            // Disallowing interception keeps ancestors from taking the vertical drag.
            if (Math.abs(touchX - downX) < Math.abs(touchY - downY)//竖直方向的滑动
                    && Math.abs(touchY - downY) > touchSlop)//大于touchSlop
            {
                requestDisallowInterceptTouchEvent(true);
                isBeingDragged = true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Settles here as well, because a release that reaches only the children would
            // otherwise leave the page part-way.
            if (scrolledVertically) {
                return settlePage(ev);
            }
        }
        intercept = isBeingDragged;
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrolling) return false;
        boolean result = false;
        if (gestureDetector != null) {
            result = gestureDetector.onTouchEvent(event);
            // The detector runs first so that a fling on release can clear scrolledVertically;
            // only a release without such a fling settles the drag.
            if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && scrolledVertically) {
                result = settlePage(event);
            }
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    private boolean settlePage(MotionEvent event) {
        // Completes the change once a drag passes a third of the height, and otherwise springs
        // back; with height 900, a scroll of 350 goes to the next page, -350 to the previous, and
        // 200 back to 0.
        if (getScrollY() > getHeight() / 3) {
            notifyPageChangeBegin(1);
            animateScrollTo(0, getHeight());
        } else if (getScrollY() < -getHeight() / 3) {

            notifyPageChangeBegin(-1);
            animateScrollTo(0, -getHeight());
        } else {
            animateScrollTo(0, 0);
        }
        return true;
    }

    private void notifyPageChangeBegin(int direction) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageChangeBegin(direction);
        }
    }

    private void notifyPageChangeEnd(int direction) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageChangeEnd(direction);
        }
    }

    private void animateScrollTo(int x, int y) {
        // scrolling blocks touch input until computeScroll ends this animation;
        // DateUtils.initialized is raised for the same span and lowered there.
        scrolling = true;
        DateUtils.initialized = true;
        setScrollingCacheEnabled(true);
        // Cancels any running animation so the new one starts from the current position; only Y
        // moves, over 300 ms, and invalidate starts the computeScroll frames.
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), getScrollY(), 0, y - getScrollY(), 300);
        invalidate();
    }

    private void setScrollingCacheEnabled(boolean enabled) {
        if (scrollingCacheEnabled != enabled) {
            scrollingCacheEnabled = enabled;
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw, applying the scroller's current position and invalidating again
        // until the animation ends.
        if (scroller != null && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Ends as soon as the target is reached, so the finishing steps run on this frame.
            if (getScrollY() == scroller.getFinalY()) {
                scroller.forceFinished(true);
            }

            if (scroller.isFinished()) {
                setScrollingCacheEnabled(false);
                scrolling = false;
                DateUtils.initialized = false;
                // Runs after the flags are cleared; a spring-back to 0 leaves the tags unchanged.
                shiftPages();
            }
            invalidate();
        }
    }

    /** Rotates the page tags after a scroll has moved a full page and re-lays out the children. */
    private void shiftPages() {


        // On landing at the next page, the old next page becomes the shown one, the shown one
        // becomes the previous, and the old previous is reused as the new next. All three tags
        // must be present or setTag throws.
        if (getScrollY() >= getHeight()) {
            View preView = findViewWithTag("0");
            View displayView = findViewWithTag("1");
            View nextView = findViewWithTag("2");

            preView.setTag("2");
            displayView.setTag("0");
            nextView.setTag("1");

            // Listeners hear of the change before the relayout; scrolling back to 0 then shows the
            // new "1" page where it already was, with no visible jump.
            notifyPageChangeEnd(1);

            layoutChildren(getWidth(), getRealHeight());
            scrollTo(0, 0);
        } else if (getScrollY() <= -getHeight()) {

            // Mirrors the case above for the previous page: the old previous becomes shown, the
            // shown becomes next, and the old next is reused as the new previous.
            View preView = findViewWithTag("0");
            View displayView = findViewWithTag("1");
            View nextView = findViewWithTag("2");

            preView.setTag("1");
            displayView.setTag("2");
            nextView.setTag("0");

            notifyPageChangeEnd(-1);
            layoutChildren(getWidth(), getRealHeight());
            scrollTo(0, 0);
        }
    }

    private int getRealHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    private int getRealWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public View getNextView() {
        return findViewWithTag("2");
    }

    public View getPreView() {
        return findViewWithTag("0");
    }

    public View getDisplayView() {
        return findViewWithTag("1");
    }

    private void layoutChildren(int width, int height) {
        final int count = getChildCount();
        int left = 0;
        int offsetY = -height;


        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp != null) {
                // Places each page by its tag: top = tag * height - height + top padding, so with
                // height 800 and no padding, tags 0, 1 and 2 sit at -800, 0 and 800. Every visible
                // child needs a numeric tag or parseInt throws.
                int top = (Integer.parseInt(child.getTag().toString()) * height) + offsetY + getPaddingTop();

                child.layout(0 + left,
                        top,
                        left + width,
                        top + height);
            }
        }

    }

    static class LayoutParams extends FrameLayout.LayoutParams {
        public int index = -1;

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams setIndex(int index) {
            this.index = index;
            return this;
        }
    }

    /**
     * Directions are +1 for the next page and -1 for the previous; begin fires when a drag or
     * fling starts an animated change, end after shiftPages rotates the pages, and
     * onPageBeginScroll at the first vertical step of a drag.
     */
    public interface OnPageChangeLister {
        void onPageChangeBegin(int direction);

        void onPageChangeEnd(int direction);
        void onPageBeginScroll(int direction);
    }
}
