/*
 * A vertical wheel that picks an integer between minValue and maxValue, or an entry of
 * displayedValues, and draws thirteen rows of text itself around an inflated TextView that shows
 * the chosen value. Drags, key presses and taps all end in scrollBy. scrollBy moves scrollOffset,
 * and each time it passes a whole item it shifts selectorIndices by one slot and commits the
 * middle slot (index 6) through changeValue. Two FlingScroller instances drive the motion:
 * flingScroller for flings and single steps, adjustScroller for snapping back to center, and
 * computeScroll consumes both frame by frame. Row geometry is only known after onLayout runs
 * computeItemHeight, so scrolling needs a layout pass first. Long-press repeats go through a
 * posted LongPressUpdater and an AutoScrollHelper, and stopScrolling cancels both.
 */
package com.solnevik.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.calendar.R;

import java.util.Locale;

@SuppressWarnings("unused")
public class NumberPicker extends LinearLayout {

    /**
     * Marks a size attribute left unset; adjustMeasureSpec and resolveSizeWithDefault then leave
     * that dimension to the normal measure.
     */
    private static final int SIZE_UNSPECIFIED = -1;
    /**
     * Scroll states, reported to the OnScrollListener through setScrollState: resting, finger
     * dragging, flinging.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_TOUCH = 1;
    private static final int SCROLL_STATE_FLING = 2;

    /**
     * One shared instance, handed out by getTwoDigitFormatter.
     */
    private static final TwoDigitFormatter TWO_DIGIT_FORMATTER = new TwoDigitFormatter();
    private final AutoScrollHelper scrollHelper;
    private final Paint paint;
    private final TextView valueText;
    private final int solidColor;
    private final boolean editable;
    private final int selectorHeight;
    private final int selectorPadding;
    private final int minHeight;
    private final int maxHeight;
    private final int minWidth;
    private final int textSize;
    private final boolean fixedWidth;
    private final FlingScroller flingScroller;
    private final FlingScroller adjustScroller;
    /**
     * Row text keyed by value, so each value is formatted once until updateSelectorValues clears
     * the cache; keys outside minValue..maxValue map to "".
     */
    private final SparseArray<String> textCache = new SparseArray<>();
    /**
     * Values of the thirteen drawn rows from top to bottom; slot 6 is the center row and holds the
     * current value after updateSelectorValues.
     */
    private final int[] selectorIndices = new int[13];
    /**
     * Y bounds of the central press band, set in onLayout; a press above or below the band steps
     * the value instead of counting as a click.
     */
    int selectorTop;
    int selectorBottom;
    boolean incrementButtonPressed;
    boolean decrementButtonPressed;
    long longPressUpdateInterval = 300;
    /**
     * itemGap is the spacing between rows and itemHeight = textSize + itemGap; both stay 0 until
     * the first layout.
     */
    private int itemGap;
    private int itemHeight;
    private Formatter formatter;
    private String[] displayedValues;
    private int value = 0;
    private int maxValue = 30;
    private int minValue = 0;
    private Drawable selectorDrawable;
    private VelocityTracker velocityTracker;
    /**
     * Y of the running scroller at the previous frame; 0 tells computeScroll to start from the
     * scroller's start Y.
     */
    private int lastScrollY;
    private int scrollState;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private float lastTouchY;
    /**
     * Baseline Y of slot 0; it equals centerScrollOffset whenever the wheel rests exactly on an
     * item.
     */
    private int scrollOffset;
    /**
     * Stays Integer.MIN_VALUE until computeItemHeight places the center row.
     */
    private int centerScrollOffset = Integer.MIN_VALUE;
    private LongPressUpdater longPressUpdater;
    private int maxWidth;
    private OnValueChangeListener valueChangedListener;
    private OnScrollListener scrollListener;
    /**
     * -1 while no DPAD up/down key is held; it lets only the ACTION_UP of the key that started a
     * step be consumed.
     */
    private int pressedKeyCode = -1;
    private boolean ignoreMove;
    /**
     * Y of the ACTION_DOWN, against which onTouchEvent measures the touch slop; lastTouchY instead
     * follows every move.
     */
    private float initY;
    /**
     * True only when the press began inside the center band with both scrollers idle; such a tap
     * then does nothing on release.
     */
    private boolean pendingClick;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        // default style attribute
        this(context, attrs, 2130771971);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        // Values not set in XML fall back to the style passed as defStyle.
        final TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker, defStyle, 0);
        solidColor = attributesArray.getColor(R.styleable.NumberPicker_np_solidColor, 0);
        editable = true;
        // Defaults of 2dp padding and 48dp band height are converted to pixels for this screen.
        selectorPadding = attributesArray.getDimensionPixelSize(R.styleable.NumberPicker_np_selectorPadding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        selectorHeight = attributesArray.getDimensionPixelSize(R.styleable.NumberPicker_np_selectorHeight, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        minHeight = attributesArray.getDimensionPixelSize(R.styleable.NumberPicker_np_minHeight, SIZE_UNSPECIFIED);
        selectorDrawable = attributesArray.getDrawable(R.styleable.NumberPicker_np_selector);
        if (null == selectorDrawable) {
            selectorDrawable = new ColorDrawable(Color.GRAY);
        }
        maxHeight = attributesArray.getDimensionPixelSize(R.styleable.NumberPicker_np_maxHeight, SIZE_UNSPECIFIED);
        if (minHeight != SIZE_UNSPECIFIED && maxHeight != SIZE_UNSPECIFIED && minHeight > maxHeight) {
            throw new IllegalArgumentException("minHeight > maxHeight");
        }
        minWidth = attributesArray.getDimensionPixelSize(R.styleable.NumberPicker_np_minWidth, SIZE_UNSPECIFIED);
        maxWidth = attributesArray.getDimensionPixelSize(R.styleable.NumberPicker_np_maxWidth, SIZE_UNSPECIFIED);
        if (minWidth != SIZE_UNSPECIFIED && maxWidth != SIZE_UNSPECIFIED && minWidth > maxWidth) {
            throw new IllegalArgumentException("minWidth > maxWidth");
        }
        // getDimensionPixelSize returns the default unchanged, so the fallback is 16 pixels, not
        // 16sp.
        textSize = attributesArray.getDimensionPixelSize(R.styleable.NumberPicker_np_textSize, 16);
        // With no maxWidth attribute the width follows the content: computeMaxTextWidth recomputes
        // maxWidth whenever the range or labels change.
        fixedWidth = (maxWidth == SIZE_UNSPECIFIED);
        attributesArray.recycle();

        scrollHelper = new AutoScrollHelper(this);

        setWillNotDraw(false);
        setFocusable(true);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true puts the layout's views inside this LinearLayout, so findViewById
        // below finds txt_input as a child.
        inflater.inflate(R.layout.number_picker_layout, this, true);

        valueText = (TextView) findViewById(R.id.txt_input);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        // One eighth of the system maximum, used as the cap when onTouchEvent computes release
        // velocity.
        maxFlingVelocity = config.getScaledMaximumFlingVelocity() / 8;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // Side rows are drawn 2px smaller than the TextView text; onDraw enlarges the paint by 2px
        // for the center row only.
        paint.setTextSize(textSize - 2);
        paint.setTypeface(valueText.getTypeface());
        // Row color is the TextView's enabled-state color, or white if its color list has no entry
        // for that state.
        paint.setColor(valueText.getTextColors().getColorForState(ENABLED_STATE_SET, Color.WHITE));
        flingScroller = new FlingScroller(getContext(), null, true);
        adjustScroller = new FlingScroller(getContext(), new DecelerateInterpolator(2.5f));
        // Shows the initial value in valueText before any layout.
        updateInputText();
    }

    /**
     * Caps a measure spec at maxSize: AT_MOST becomes EXACTLY min(size, maxSize), UNSPECIFIED
     * becomes EXACTLY maxSize, EXACTLY is kept. With maxSize -1 the spec is returned as is.
     */
    private int adjustMeasureSpec(int spec, int maxSize) {
        if (maxSize == -1) return spec;
        int size = MeasureSpec.getSize(spec);
        int mode = MeasureSpec.getMode(spec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                spec = MeasureSpec.makeMeasureSpec(Math.min(size, maxSize), MeasureSpec.EXACTLY);
                break;
            case MeasureSpec.UNSPECIFIED:
                spec = MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.EXACTLY);
                break;
            case MeasureSpec.EXACTLY:
                break;
            default:
                throw new IllegalArgumentException("Unknown measure mode: " + mode);
        }
        return spec;
    }

    /**
     * Raises the measured size to at least size (the minimum) and then lets resolveSize fit it to
     * the original spec; -1 skips the minimum entirely.
     */
    private int resolveSizeWithDefault(int size, int measuredSize, int measureSpec) {
        if (size != -1) {
            measuredSize = Math.max(size, measuredSize);
            return resolveSize(measuredSize, measureSpec);
        } else {
            return measuredSize;
        }
    }

    /**
     * Only for content-sized widgets: maxWidth becomes the widest label, or widest digit times the
     * digit count of maxValue, plus the TextView's horizontal padding, and never less than
     * minWidth.
     */
    private void computeMaxTextWidth() {
        if (fixedWidth) {
            int maxTextWidth;
            if (displayedValues == null) {
                float maxDigitWidth = 0;
                for (int i = 0; i <= 9; i++) {
                    final float digitWidth = paint.measureText(formatInt(i));
                    if (digitWidth > maxDigitWidth) {
                        maxDigitWidth = digitWidth;
                    }
                }
                int numberOfDigits = 0;
                int current = maxValue;
                // Counts decimal digits by repeated division, e.g. maxValue 30 gives 30 → 3 → 0,
                // two digits; maxValue 0 gives zero digits and so a width of padding only.
                while (current > 0) {
                    numberOfDigits++;
                    current = current / 10;
                }
                maxTextWidth = (int) (numberOfDigits * maxDigitWidth);
            } else {
                final int valueCount = displayedValues.length;
                maxTextWidth = 0;
                for (int i = 0; i < valueCount; i++) {
                    final float textWidth = paint.measureText(displayedValues[i]);
                    if (textWidth > maxTextWidth) {
                        maxTextWidth = (int) textWidth;
                    }
                }
            }
            maxTextWidth = maxTextWidth + (valueText.getPaddingLeft() + valueText.getPaddingRight());
            // maxWidth only changes, and the view only redraws, when the computed width differs.
            if (maxWidth != maxTextWidth) {
                maxWidth = maxTextWidth > minWidth ? maxTextWidth : minWidth;
                invalidate();
            }
        }
    }

    /**
     * Listeners hear only real transitions; setting the same state twice sends nothing.
     */
    private void setScrollState(int scrollState) {
        if (this.scrollState != scrollState) {
            this.scrollState = scrollState;
            if (scrollListener != null) {
                scrollListener.onScrollStateChange(this, scrollState);
            }
        }
    }

    /**
     * The step runs on flingScroller, which computeScroll advances first. Any unfinished
     * animation is first jumped to its snapped end, so the step starts from a centered item. isUp
     * moves by -itemHeight, which raises the value by one through scrollBy.
     */
    private void smoothScrollBy(boolean isUp) {
        final FlingScroller scroller = flingScroller;
        if (!adjustScrollerPosition(scroller)) {
            adjustScrollerPosition(adjustScroller);
        }
        // Zero makes computeScroll take the new scroll's start Y as its base.
        lastScrollY = 0;
        if (isUp) {
            scroller.startScroll(0, 0, 0, -itemHeight, 500);
        } else {
            scroller.startScroll(0, 0, 0, itemHeight, 500);
        }
        invalidate();
    }


    /**
     * A single LongPressUpdater is reused; removing its pending post first keeps at most one
     * repeat queued.
     */
    private void startLongPress(boolean isIncrement, long delayMillis) {
        if (longPressUpdater == null) {
            longPressUpdater = new LongPressUpdater(this);
        } else {
            removeCallbacks(longPressUpdater);
        }
        longPressUpdater.setIncrement(isIncrement);
        postDelayed(longPressUpdater, delayMillis);
    }

    /**
     * Moves every slot up one place and fills the bottom slot with the next value, e.g. 5..17
     * becomes 6..18; with wrapping, maxValue is followed by minValue, without it the new value may
     * pass maxValue and shows as "".
     */
    private void shiftValuesUp(int[] selectorIndices) {
        for (int i = 0; i < selectorIndices.length - 1; i++) {
            selectorIndices[i] = selectorIndices[i + 1];
        }
        int nextScrollSelectorIndex = selectorIndices[selectorIndices.length - 2] + 1;
        if (wrapSelectorWheel && nextScrollSelectorIndex > maxValue) {
            nextScrollSelectorIndex = minValue;
        }
        selectorIndices[selectorIndices.length - 1] = nextScrollSelectorIndex;
        ensureTextCached(nextScrollSelectorIndex);
    }

    /**
     * Stops the scroller at once, then scrolls by its remaining distance plus a correction toward
     * centerScrollOffset of at most half an item. Returns true only when it called scrollBy.
     */
    private boolean adjustScrollerPosition(FlingScroller scroller) {
        scroller.forceFinished(true);
        // Distance the stopped scroller still had to travel.
        int y = scroller.getFinalY() - scroller.getCurrY();
        final int offset = (scrollOffset + y) % itemHeight;
        int deltaY = centerScrollOffset - offset;
        boolean ret = false;
        if (deltaY != 0) {
            // A correction larger than half an item is flipped to the neighbouring item, so the
            // jump never exceeds half an item; e.g. itemHeight 42 and deltaY 30 become -12.
            if (Math.abs(deltaY) > itemHeight / 2) {
                if (deltaY > 0) {
                    deltaY -= itemHeight;
                } else {
                    deltaY += itemHeight;
                }
            }
            scrollBy(0, y + deltaY);
            ret = true;
        }
        return ret;
    }

    private void clampValue() {
        if (value > maxValue) value = maxValue;
        if (value < minValue) value = minValue;
    }

    /**
     * A downward fling (positive velocity) runs Y up from 0; an upward one starts at
     * Integer.MAX_VALUE so Y can fall. computeScroll only uses the change in Y, so the large start
     * does not matter.
     */
    private void fling(int velocityY) {
        lastScrollY = 0;
        if (velocityY > 0) {
            flingScroller.fling(0, 0, 0, velocityY, 0, 0, 0, Integer.MAX_VALUE);
        } else {
            flingScroller.fling(0, Integer.MAX_VALUE, 0, velocityY, 0, 0, 0, Integer.MAX_VALUE);
        }
        invalidate();
    }

    /**
     * Mirror of shiftValuesUp: slots move down one place and the top slot gets the previous value,
     * wrapping from minValue to maxValue when wrapping is on.
     */
    private void shiftValuesDown(int[] selectorIndices) {
        for (int i = selectorIndices.length - 1; i > 0; i--) {
            selectorIndices[i] = selectorIndices[i - 1];
        }
        int nextScrollSelectorIndex = selectorIndices[1] - 1;
        if (wrapSelectorWheel && nextScrollSelectorIndex < minValue) {
            nextScrollSelectorIndex = maxValue;
        }
        selectorIndices[0] = nextScrollSelectorIndex;
        ensureTextCached(nextScrollSelectorIndex);
    }

    /**
     * Reports this.value as the new value; changeValue has already stored current there before
     * calling.
     */
    private void notifyValueChanged(int previous, int current) {
        if (valueChangedListener != null) {
            valueChangedListener.onValueChange(this/* picker */, previous/* old val */, value /* new value */);
        }
    }

    /**
     * When a fling or step ends, snap to the nearest item; if it is already centered, just refresh
     * the text. A finished snap refreshes the text unless a drag has begun meanwhile.
     */
    private void onScrollerFinished(FlingScroller scroller) {
        if (scroller == flingScroller) {
            if (!scrollToNearest()) {
                updateInputText();
            }
            setScrollState(SCROLL_STATE_IDLE);
        } else if (scrollState != SCROLL_STATE_TOUCH) {
            updateInputText();
        }
    }

    /**
     * Maps a value one step past either end onto the other end, e.g. with 0..30, 31 gives 0 + 1 %
     * 30 - 1 = 0 and -1 gives 30 - 1 % 30 + 1 = 30. Only called while wrapping, which requires
     * maxValue - minValue >= 13, so the modulus is never zero.
     */
    private int wrapValue(int value) {
        if (value > maxValue) {
            value = minValue + (value - maxValue) % (maxValue - minValue) - 1;
        } else if (value < minValue) {
            value = maxValue - (minValue - value) % (maxValue - minValue) + 1;
        }
        return value;
    }

    /**
     * Rebuilds all thirteen slots around the current value and refills the cache from scratch.
     */
    private void updateSelectorValues() {
        textCache.clear();
        final int[] selectorIndices = this.selectorIndices;
        final int currentValue = getValue();
        for (int i = 0; i < this.selectorIndices.length; i++) {
            // Slot i holds value + i - 6, e.g. value 2 gives -4..8; without wrapping the negative
            // ones render as "".
            int v = i - 6 /* 中心 */ + currentValue;
            if (wrapSelectorWheel) {
                v = wrapValue(v);
            }
            selectorIndices[i] = v;
            ensureTextCached(selectorIndices[i]);
        }
    }

    /**
     * Fills the cache for one value: displayedValues are indexed by key - minValue, other values
     * go through the formatter or plain decimal.
     */
    private void ensureTextCached(int key) {
        SparseArray<String> textCache = this.textCache;
        String strCache = textCache.get(key);
        if (strCache == null) {
            if (key >= minValue && key <= maxValue) {
                if (displayedValues != null) {
                    final int displayedValuesIndex = key - minValue;
                    strCache = displayedValues[displayedValuesIndex];
                } else {
                    strCache = formatValue(key);
                }
            } else {
                strCache = "";
            }
            textCache.put(key, strCache);
        }
    }

    private String formatValue(int key) {
        return formatter != null ? formatter.format(key) : formatInt(key);
    }

    /**
     * Spreads the thirteen rows evenly over the view height and aligns slot 6 with the TextView
     * baseline. Needs the view's final bounds, so onLayout calls it.
     */
    private void computeItemHeight() {
        updateSelectorValues();
        final int totalTextHeight = selectorIndices.length * textSize;
        final int viewHeight = getBottom() - getTop();
        // Rounded share of free space per row, e.g. height 546 and textSize 16 give (546 - 208) /
        // 13 = 26, so itemHeight is 42.
        itemGap = (int) ((float) (viewHeight - totalTextHeight) / selectorIndices.length + 0.5f);
        itemHeight = textSize + itemGap;
        // Slot 6 is drawn 6 * itemHeight below slot 0, so this offset puts the center row's
        // baseline on the TextView's baseline.
        centerScrollOffset = valueText.getBaseline() + valueText.getTop() - itemHeight * 6;
        scrollOffset = centerScrollOffset;
        updateInputText();
    }

    private void updateFadingEdge() {
        setVerticalFadingEdgeEnabled(true);
        // Each fade covers the half of the height outside the center text line, e.g. (546 - 16) /
        // 2 = 265px.
        setFadingEdgeLength((getBottom() - getTop() - textSize) / 2);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.9f;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0.9f;
    }

    /**
     * Decimal digits in the default locale, so some locales show non-ASCII digits.
     */
    private static String formatInt(int value) {
        return String.format(Locale.getDefault(), "%d", value);
    }

    /**
     * Sets valueText from the current value and returns true only when the text actually changed;
     * an empty label is never written.
     */
    private boolean updateInputText() {
        String text;
        if (displayedValues == null) {
            text = formatValue(value);
        } else {
            final int displayedValuesIndex = value - minValue;
            text = displayedValues[displayedValuesIndex];
        }
        if (!TextUtils.isEmpty(text) && !text.equals(valueText.getText().toString())) {
            valueText.setText(text);
            return true;
        }
        return false;
    }

    private void cancelLongPressUpdate() {
        if (longPressUpdater != null) {
            removeCallbacks(longPressUpdater);
        }
    }

    public static final Formatter getTwoDigitFormatter() {
        return TWO_DIGIT_FORMATTER;
    }

    /**
     * Cancels pending long-press repeats and the auto-scroll helper; the fling and snap scrollers
     * keep running.
     */
    private void stopScrolling() {
        if (longPressUpdater != null) {
            removeCallbacks(longPressUpdater);
        }
        scrollHelper.cancel();
    }

    /**
     * View uses this color to draw the fading edges; the attribute default 0 keeps the standard
     * fade.
     */
    @Override
    public int getSolidColor() {
        return solidColor;
    }

    /**
     * Starts an 800ms snap on adjustScroller toward the nearest centered item and returns whether
     * any movement was needed.
     */
    private boolean scrollToNearest() {
        boolean moved = false;
        final int y = scrollOffset;
        final int deltaY = centerScrollOffset - y;
        if (deltaY != 0) {
            moved = true;
            lastScrollY = 0;
            int d = deltaY;
            // Same flip as adjustScrollerPosition: a gap over half an item snaps to the neighbour
            // instead.
            if (Math.abs(d) > itemHeight / 2) {
                if (deltaY > 0) {
                    d -= itemHeight;
                } else {
                    d += itemHeight;
                }
            } else {
                d = deltaY;
            }
            adjustScroller.startScroll(0, 0, 0, d, 800);
            invalidate();
        }
        return moved;
    }

    /**
     * Compares before wrapping or clamping, so only an exact repeat of the stored value is
     * skipped.
     */
    public void changeValue(int value, boolean notifyChange) {
        if (this.value == value) {
            return;
        }
        // Out-of-range values wrap when wrapping is on; otherwise they are clamped, e.g. 40
        // becomes 30 in 0..30.
        int current = wrapSelectorWheel ? wrapValue(value) : Math.min(Math.max(value, minValue), maxValue);
        final int previous = this.value;
        this.value = current;
        updateInputText();
        if (notifyChange) {
            notifyValueChanged(previous, current);
        }
        // Slots are rebuilt from the new value, so the center slot always matches it even after
        // scrollBy's shifts.
        updateSelectorValues();
        invalidate();
    }

    @Override
    public void computeScroll() {
        // flingScroller is advanced here, else adjustScroller; with both finished nothing runs. A
        // lastScrollY of 0 means no base yet, so the start Y is taken instead; for an upward fling
        // that is Integer.MAX_VALUE.
        FlingScroller scroller = flingScroller;
        if (scroller.isFinished()) {
            scroller = adjustScroller;
            if (scroller.isFinished()) {
                return;
            }
        }
        scroller.computeScrollOffset();
        int y = scroller.getCurrY();
        if (lastScrollY == 0) {
            lastScrollY = scroller.getStartY();
        }
        // Applies only the change since the previous frame, since scrollBy is relative.
        scrollBy(0, y - lastScrollY);
        lastScrollY = y;
        // The finish hook runs in the same frame as the last step; otherwise another frame is
        // requested.
        if (scroller.isFinished()) {
            onScrollerFinished(scroller);
        } else {
            invalidate();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        switch (keyCode) {
            // Enter and DPAD center cancel long-press repeats and are then dispatched normally.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                stopScrolling();
                break;
        }
        final boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP: {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        // Down steps the value up by one and Up steps it down, through the
                        // smoothScrollBy direction. Any fling is cut short first so the step
                        // starts from rest.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            requestFocus();
                            pressedKeyCode = keyCode;
                            stopScrolling();
                            if (!flingScroller.isFinished()) {
                                flingScroller.forceFinished(true);
                            }
                            smoothScrollBy(keyCode == KeyEvent.KEYCODE_DPAD_DOWN);
                            handled = true;
                            break;
                        } else {
                            handled = super.dispatchKeyEvent(event);
                            break;
                        }
                    case KeyEvent.ACTION_UP:
                        // Only the release of the key that started the step is consumed.
                        if (pressedKeyCode == keyCode) {
                            pressedKeyCode = -1;
                            handled = true;
                            break;
                        } else {
                            handled = super.dispatchKeyEvent(event);
                            break;
                        }
                    default:
                        handled = super.dispatchKeyEvent(event);
                        break;
                }
                break;
            }

            default: {
                handled = super.dispatchKeyEvent(event);
                break;
            }
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // A lifted or cancelled finger always stops long-press repeats, even when a child handles
        // the event.
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stopScrolling();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Keeps the selector band's pressed and focused look in step with this view.
        selectorDrawable.setState(getDrawableState());
    }

    public String getDisplayValue() {
        // Uses the value itself as the index; setDisplayedValues sets minValue to 0, so the two
        // agree until minValue is changed again.
        return displayedValues[getValue()];
    }

    public String[] getDisplayedValues() {
        return displayedValues;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getValue() {
        // Reading the value also clamps the stored field into range.
        clampValue();
        return value;
    }

    public boolean getWrapSelectorWheel() {
        return wrapSelectorWheel;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops posted repeats so none run after detach.
        stopScrolling();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float x = (getRight() - getLeft()) / 2;
        float y = scrollOffset;

        // draw the selector wheel
        final int[] selectorIndices = this.selectorIndices;

        final Drawable selectorDrawable = this.selectorDrawable;
        if (selectorDrawable != null) {
            int left = getPaddingLeft();
            // The selector band covers slot 6, one itemHeight tall starting 6 items from the top.
            int top = itemHeight * 6;
            int right = getWidth() - getPaddingRight();
            int bottom = itemHeight + top;
            selectorDrawable.setBounds(left, top, right, bottom);
            selectorDrawable.draw(canvas);
        }

        /* draw the selector paints */
        for (int i = 0; i < selectorIndices.length; i++) {
            int selectorIndex = selectorIndices[i];
            String scrollSelectorText = textCache.get(selectorIndex);
            // Slot 6 is drawn 2px larger, and the size is restored so the other rows keep the
            // smaller paint.
            if (i != 6) {
                canvas.drawText(scrollSelectorText, x, y, paint);
            } else if (i == 6) {
                paint.setTextSize(paint.getTextSize() + 2);
                paint.getFontMetrics();
                canvas.drawText(scrollSelectorText, x, y, paint);
                paint.setTextSize(paint.getTextSize() - 2);
            }
            y += itemHeight;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN takes the whole gesture from the children, so the TextView
        // never sees touches and onTouchEvent handles every later event.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();

                // Hides the TextView so only the wheel drawn in onDraw is seen while touching.
                valueText.setVisibility(View.INVISIBLE);

                // save press for later use
                final float initialMotionY = event.getY();
                lastTouchY = initialMotionY;
                initY = initialMotionY;
                ignoreMove = false;
                pendingClick = false;

                // perform the action
                if (initialMotionY < selectorTop) {
                    // Auto-scroll for presses outside the band starts only when the wheel is at
                    // rest: 2 pairs with the decrement paths and 1 with the increment paths, as in
                    // onTouchEvent's taps.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        scrollHelper.pressDelayed(2);
                    }
                } else if (initialMotionY > selectorBottom) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        scrollHelper.pressDelayed(1);
                    }
                }

                // Stops parents such as scrolling containers from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A press on a moving wheel only stops it; it never starts a long press or counts
                // as a click.
                if (!flingScroller.isFinished()) {
                    flingScroller.forceFinished(true);
                    adjustScroller.forceFinished(true);
                    setScrollState(SCROLL_STATE_IDLE);
                } else if (!adjustScroller.isFinished()) {
                    flingScroller.forceFinished(true);
                    adjustScroller.forceFinished(true);
                } else if (initialMotionY < selectorTop) {
                    // Above the band repeats decrements and below it repeats increments, after the
                    // system long-press timeout.
                    startLongPress(false, ViewConfiguration.getLongPressTimeout());
                } else if (initialMotionY > selectorBottom) {
                    startLongPress(true, ViewConfiguration.getLongPressTimeout());
                } else {
                    pendingClick = true;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int msWidth = getMeasuredWidth();
        final int msHeight = getMeasuredHeight();

        final int txtWidth = valueText.getMeasuredWidth();
        final int txtHeight = valueText.getMeasuredHeight();
        // Centers the TextView in the measured area, ignoring this layout's own arrangement of it.
        final int inputLeft = (msWidth - txtWidth) / 2;
        final int inputTop = (msHeight - txtHeight) / 2;

        final int inputRight = inputLeft + txtWidth;
        final int inputBottom = inputTop + txtHeight;

        valueText.layout(inputLeft, inputTop, inputRight, inputBottom);

        // Row geometry and the press band depend on the size, so they are recomputed only when the
        // bounds changed.
        if (changed) {
            // need to do all this when we know our size
            computeItemHeight();
            updateFadingEdge();
            final int viewHeight = getHeight();
            // The band is selectorHeight plus selectorPadding on each side, centered vertically,
            // e.g. height 546, 48 and 2 give 247..299.
            selectorTop = (viewHeight - selectorHeight) / 2 - selectorPadding;
            selectorBottom = selectorTop + selectorPadding * 2 + selectorHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Try greedy measuring first.
        int newWidthMeasureSpec = adjustMeasureSpec(widthMeasureSpec, maxWidth);
        int newHeightMeasureSpec = adjustMeasureSpec(heightMeasureSpec, maxHeight);
        // Measures under the max-capped specs, then enforces the minimums against the original
        // specs.
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
        // Flag if we are measured with width or height
        // less than the respective minimum.
        int widthSize = resolveSizeWithDefault(minWidth, getMeasuredWidth(), widthMeasureSpec);
        int heightSize = resolveSizeWithDefault(minHeight, getMeasuredHeight(), heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // A tracker is kept from ACTION_DOWN to ACTION_UP and released there.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (ignoreMove) {
                    break;
                }
                float currentMoveY = event.getY();
                // The drag only starts once the finger leaves initY by more than the touch slop;
                // that move only switches state and scrolls nothing.
                if (scrollState != SCROLL_STATE_TOUCH) {
                    int deltaMoveY = (int) Math.abs(currentMoveY - initY);
                    if (deltaMoveY > touchSlop) {
                        stopScrolling();
                        setScrollState(SCROLL_STATE_TOUCH);
                    }
                } else {
                    // Scrolls by the movement since the last event; positive deltas move rows down
                    // and lower the value.
                    int deltaMoveY = (int) (currentMoveY - lastTouchY);
                    scrollBy(0, deltaMoveY);
                    invalidate();
                }
                // Updated on every move, so the movement before the drag started is never applied.
                lastTouchY = currentMoveY;
                break;
            case MotionEvent.ACTION_UP:
                cancelLongPressUpdate();
                scrollHelper.cancel();

                VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity in pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000/* v/s */, maxFlingVelocity);
                int initialVelocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(initialVelocity) > minFlingVelocity) {
                    fling(initialVelocity);
                    setScrollState(SCROLL_STATE_FLING);
                } else {
                    int eventY = (int) event.getY();
                    int deltaMoveY = (int) Math.abs(eventY - initY);
                    // Within the slop the release counts as a tap, otherwise a slow drag end,
                    // which snaps to the nearest item.
                    if (deltaMoveY <= touchSlop) {
                        if (pendingClick) {
                            // click - do nothing
                            pendingClick = false;
                        } else {
                            // tap outside the center item: step one item towards it
                            int deltaIndex = eventY / itemHeight - 6;
                            // Picks the direction from the tapped row, e.g. itemHeight 42: eventY
                            // 300 gives 7 - 6 = 1, one step up in value; eventY 200 gives -2,
                            // still a single step down.
                            if (deltaIndex > 0) {
                                smoothScrollBy(true);
                                scrollHelper.tapped(1);

                            } else if (deltaIndex < 0) {
                                smoothScrollBy(false);
                                scrollHelper.tapped(2);
                            }
                        }
                    } else {
                        scrollToNearest();
                    }
                    setScrollState(SCROLL_STATE_IDLE);
                }
                // The tracker goes back to the system pool; the next gesture obtains a new one.
                velocityTracker.recycle();
                this.velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void scrollBy(int x, int y) {
        int[] selectorIndices = this.selectorIndices;
        // Without wrapping the wheel will not move past either end: at minValue a downward move,
        // at maxValue an upward one, only resets the offset to center.
        if (!wrapSelectorWheel && y > 0 && selectorIndices[6 /* mid */] <= minValue) {
            scrollOffset = centerScrollOffset;
            return;
        }
        if (!wrapSelectorWheel && y < 0 && selectorIndices[6 /* mid */] >= maxValue) {
            scrollOffset = centerScrollOffset;
            return;
        }

        // Each time the offset passes itemGap from center, it shifts back by one itemHeight and
        // the value moves by one item. E.g. itemGap 26 and itemHeight 42: center + 30 becomes
        // center - 12 and the value drops by one.
        scrollOffset += y;

        // A loop, so large fling steps can cross several items in one call.
        while (scrollOffset - centerScrollOffset > itemGap) {
            scrollOffset -= itemHeight;
            shiftValuesDown(selectorIndices);
            changeValue(selectorIndices[6 /* mid */], true);
            // Reaching an end without wrapping pins the offset to center, so the remaining loop
            // condition fails.
            if (!wrapSelectorWheel && selectorIndices[6 /* mid */] <= minValue) {
                scrollOffset = centerScrollOffset;
            }
        }
        while (scrollOffset - centerScrollOffset < -itemGap) {
            scrollOffset += itemHeight;
            shiftValuesUp(selectorIndices);
            changeValue(selectorIndices[6 /* mid */], true);
            if (!wrapSelectorWheel && selectorIndices[6 /* mid */] >= maxValue) {
                scrollOffset = centerScrollOffset;
            }
        }
    }

    /**
     * The range becomes 0..length-1, one value per label, and widths and rows are recomputed. A
     * null array throws here.
     */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        minValue = 0;
        maxValue = displayedValues.length - 1;
        clampValue();
        updateSelectorValues();
        computeMaxTextWidth();
        invalidate();
    }

    /**
     * Cached row text depends on the formatter, so a new one rebuilds all rows.
     */
    public void setFormatter(Formatter formatter) {
        if (formatter == this.formatter) return;
        this.formatter = formatter;
        updateSelectorValues();
        updateInputText();
    }

    /**
     * Negative limits are rejected; the value is pulled down into the new range and wrapping is
     * reconsidered.
     */
    public void setMaxValue(int maxValue) {
        if (this.maxValue == maxValue) return;
        if (maxValue < 0) {
            throw new IllegalArgumentException("maxValue must be >= 0");
        }
        this.maxValue = maxValue;
        if (this.maxValue < value) {
            value = this.maxValue;
        }
        // Wrapping is requested only when the range spans more than thirteen steps, e.g. 0..30
        // wraps and 0..10 does not.
        boolean wrapSelectorWheel = this.maxValue - minValue > selectorIndices.length;
        setWrapSelectorWheel(wrapSelectorWheel);

        updateSelectorValues();
        updateInputText();
        computeMaxTextWidth();
        invalidate();
    }

    /**
     * Mirror of setMaxValue for the lower end.
     */
    public void setMinValue(int minValue) {
        if (this.minValue == minValue) return;
        if (minValue < 0) {
            throw new IllegalArgumentException("minValue must be >= 0");
        }
        this.minValue = minValue;
        if (this.minValue > value) {
            value = this.minValue;
        }
        boolean wrapSelectorWheel = this.maxValue - this.minValue > selectorIndices.length;
        setWrapSelectorWheel(wrapSelectorWheel);

        updateSelectorValues();
        updateInputText();
        computeMaxTextWidth();
        invalidate();
    }

    public void setOnLongPressUpdateInterval(long intervalMillis) {
        longPressUpdateInterval = intervalMillis;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        this.valueChangedListener = onValueChangedListener;
    }

    /**
     * Sets the value without notifying the OnValueChangeListener.
     */
    public void setValue(int value) {
        changeValue(value, false);
    }

    /**
     * Enabling is ignored when maxValue - minValue < 13, so with wrapping every one of the
     * thirteen slots shows a distinct value.
     */
    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        final boolean canWrap = maxValue - minValue >= selectorIndices.length;
        if (wrapSelectorWheel && !canWrap) {
            return;
        }
        if (wrapSelectorWheel == this.wrapSelectorWheel) {
            return;
        }
        this.wrapSelectorWheel = wrapSelectorWheel;
    }

    /**
     * False by default, so a new picker clamps at its ends.
     */
    private boolean wrapSelectorWheel;

    /**
     * 自定义EditText，不绘制任何内容
     */
    public static class CustomEditText extends EditText {

        public CustomEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * The empty body skips TextView's text and cursor drawing; View.draw still paints the
         * background.
         */
        @Override
        protected void onDraw(Canvas canvas) {

        }

    }
}
