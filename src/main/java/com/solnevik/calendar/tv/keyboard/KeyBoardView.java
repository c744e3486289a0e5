/*
 * Draws an on-screen keyboard driven by a TV remote's D-pad. Key geometry comes from a Keyboard
 * XML resource, and this view paints every key itself. Arrow keys move a focus index through rows
 * of three keys, and a confirmed key sends its code to an OnKeyboardActionListener. A key with
 * popupCharacters sends nothing directly: it loads a PopViewForKeyboard and shows it in a
 * focusable PopupWindow over that key, and the popup's callback dismisses the window and forwards
 * the chosen code to the same listener. selectedIndex is the shared state: key handling moves it,
 * focus changes reset it, and onDraw reads it to enlarge the focused key.
 */
package com.solnevik.calendar.tv.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.util.SelectDrawUtil;
import com.solnevik.calendar.tv.util.Util;

import java.util.List;

public class KeyBoardView extends View {
    private PopupWindow popupWindow;
    private PopViewForKeyboard popView;
    private Keyboard keyboard = null;
    /**
     * Index into keys of the focused key, or -1 while the view has no focus (see onFocusChanged);
     * onDraw draws no focus frame at -1.
     */
    private int selectedIndex=0;
    private List<Keyboard.Key> keys;
    private OnKeyboardActionListener actionListener = null;
    /**
     * How far the focused key's background grows past its normal bounds on each side.
     */
    private float focusPadding= getResources().getDimension(R.dimen.px10);
    private float labelTextSize = getResources().getDimension(R.dimen.px42);
    private TextPaint labelPaint;
    private Paint borderPaint;
    private Drawable keyBackground;
    private Context context;


    public KeyBoardView(Context context) {
        this(context, null);
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        keyboard = new Keyboard(context, getKeyboardXml());
        keyBackground = getResources().getDrawable(R.drawable.weather_city_item_bg);
        // Starting focus is index 3 when there are more than three keys, but onFocusChanged
        // overwrites it with 0 when focus arrives.
        if (keyboard.getKeys().size()>3){
            selectedIndex=3;
        }
        labelPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(0xFF333333);
        labelPaint.setTypeface(Typeface.DEFAULT);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(0xFFD13B41);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setStyle(Paint.Style.STROKE);

        initPopup(context);
    }

    /**
     * Subclasses can return another layout, but the arrow moves in handleKeyCode are written for
     * indices 0 to 10 in rows of three.
     */
    protected int getKeyboardXml() {
        return R.xml.keyboard;
    }

    private void initPopup(Context context) {
        // keys is filled here and is read by onMeasure, onDraw and handleKeyCode, so it must be
        // set before the first measure.
        keys = keyboard.getKeys();
        popView = new PopViewForKeyboard(context, new PopViewForKeyboard.OnKeyBack() {
            @Override
            public void backKey(int key) {
                // The popup is dismissed before the code is forwarded, and nothing is forwarded
                // once the window is already closed.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    if (actionListener!=null){
                        actionListener.onKey(key);
                    }

                }
            }
        });
        popupWindow = new PopupWindow(popView);
        popupWindow.setClippingEnabled(false);
        popupWindow.setAnimationStyle(R.style.popup_window_anim_key);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable window takes the D-pad events, so presses go to PopViewForKeyboard.onKeyDown
        // instead of this view while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is four rows, each sized from the first key plus an 18dp margin. For example,
        // with key height 100 and 18dp = 27px, the result is 127 * 4 = 508 plus vertical padding.
        int viewHeight = (keys!=null && keys.size()>0 ? keys.get(0).height + Util.dp2Px(getResources(),18) :0) * 4;
        viewHeight = viewHeight + getPaddingBottom()+getPaddingTop();
        int viewWidth = (keys!=null && keys.size()>0 ? keys.get(0).width + Util.dp2Px(getResources(),30) :0) * 3;
        // The width is three columns of the first key's width plus 30dp, minus the first key's
        // gap.
        viewWidth += getPaddingRight() + getPaddingLeft() - keys.get(0).gap;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return handleKeyCode(keyCode);
    }

    /**
     * Returns true when the event is consumed and triggers a redraw; returns false for the cases
     * the framework should handle.
     */
    private boolean handleKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (selectedIndex>2){
                    // Index 9 goes up to 7 and index 10 goes up to 8, because the last row only
                    // holds indices 9 and 10.
                    if (selectedIndex>8){
                        selectedIndex = selectedIndex - 2;
                    }else {
                        selectedIndex = selectedIndex - 3;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Indices 0 to 7 move down one row of three (for example, 5 to 8 and 7 to 10), and
                // 8 moves to 10. Indices 9 and 10 stay where they are.
                if (selectedIndex<8){
                    selectedIndex = selectedIndex + 3;
                }else if (selectedIndex==8){
                    selectedIndex = selectedIndex + 2;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (selectedIndex%3!=0){
                    selectedIndex--;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // At the right column, or at index 10 (the end of the short last row), false is
                // returned so focus can leave the view. Left at column 0 is consumed and nothing
                // moves.
                if (selectedIndex%3!=2 && selectedIndex!=10){
                    selectedIndex++;
                }else {
                    return false;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                handleKeyPress(keys.get(selectedIndex));
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back is not consumed, so the surrounding screen can handle it.
                return false;
            default:

                break;
        }
        // Keys that match no case are still consumed and still cause a redraw.
        postInvalidate();
        return true;
    }
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus){
            // Gaining focus always starts at the first key; losing focus sets -1 so that no key is
            // drawn enlarged.
            selectedIndex = 0;
        }else{
            selectedIndex = -1;
        }

        postInvalidate();
    }

    /**
     * Keys without popup characters send their first code straight to the listener.
     */
    private void handleKeyPress(Keyboard.Key key) {
        if (TextUtils.isEmpty(key.popupCharacters)) {
            if (actionListener!=null){
                actionListener.onKey(key.codes[0]);
            }
        } else {
            popView.setKey(key);
            // The popup's measured width (px210 plus its padding). Its height is the same, so this
            // value centres the popup on both axes.
            int expectedWidth = (int)(Util.dimen2Px(getResources(),R.dimen.px210) + popView.getPaddingLeft() + popView.getPaddingRight());
            // showAsDropDown anchors below the view's bottom-left corner. Subtracting getHeight()
            // moves back up to the top, and each axis then shifts by half the size difference. For
            // example, a popup 230 wide over a key 150 wide starts 40px left of the key.
            popupWindow.showAsDropDown(KeyBoardView.this,
                    key.x - key.gap + getPaddingLeft() - (expectedWidth - key.width)/2,
                    key.y - getHeight() - (expectedWidth - key.height)/2 + getPaddingTop());
        }

    }
    @Override
    public void onDraw(Canvas canvas) {
        // Every key is drawn at normal size first.
        for (int i = 0; i < keys.size(); i++) {
            final Keyboard.Key key = keys.get(i);
            if (key != null || selectedIndex!=i){
                drawKey(canvas,false,key);
            }

        }
        // The focused key is drawn last so that its enlarged background sits on top of its
        // neighbours.
        if (selectedIndex!=-1){
            drawKey(canvas,true,keys.get(selectedIndex));
        }
    }

    /**
     * Shifts the canvas to the key's top-left corner, draws there from (0,0), then shifts back.
     * The translations add up, so skipping the reverse shift would misplace every later key.
     */
    private void drawKey(Canvas canvas,boolean isDrawFocus,Keyboard.Key key) {

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int drawLeft = key.x - key.gap;
        int drawTop = key.y;
        int drawWidth = key.width;
        int drawHeight = key.height;
        if (isDrawFocus){
            // The focused key grows by focusPadding on every side. Its top-left corner moves out
            // and its width and height each gain 2 * focusPadding.
            drawLeft -= focusPadding;
            drawTop -= focusPadding;
            drawWidth = (int)(drawWidth+2*focusPadding);
            drawHeight = (int)(drawHeight+2*focusPadding);
        }
        canvas.translate(drawLeft + paddingLeft, drawTop + paddingTop);

        // 画背景
        keyBackground.setBounds(0, 0, drawWidth, drawHeight);
        keyBackground.draw(canvas);
        if (isDrawFocus){
            Rect drawRect = new Rect(0,0,drawWidth,drawHeight);
            SelectDrawUtil.getInstance().draw(canvas,drawRect,null);
        }
        // 画文字
        if (!TextUtils.isEmpty(key.label)) {
            labelPaint.setColor(0xFF333333);
            // The label is split into its leading part and its last character. For example, "ABC"
            // draws "AB" in dark grey at the vertical centre, then "C" in lighter grey one text
            // size lower. A one-character label leaves the first line empty.
            String firstLabel = key.label.subSequence(0,key.label.length()-1).toString();
            String secondLabel = key.label.subSequence(key.label.length()-1,key.label.length()).toString();
            canvas.drawText(firstLabel, (drawWidth - labelPaint.measureText(firstLabel)) / 2, drawHeight / 2, labelPaint);
            labelPaint.setColor(0xFF999999);
            canvas.drawText(secondLabel, (drawWidth - labelPaint.measureText(secondLabel)) / 2, (drawHeight / 2 + labelTextSize), labelPaint);
        } else if (key.icon != null) {
            // 画图标
            int intrinsicWidth = key.icon.getIntrinsicWidth();
            int intrinsicHeight = key.icon.getIntrinsicHeight();
            int dx = (drawWidth - intrinsicWidth) / 2;
            int dy = (drawHeight - intrinsicHeight) / 2;
            // The icon is centred at its intrinsic size and then shifted back, so the final
            // reverse translation still matches.
            canvas.translate(dx, dy);
            key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
            key.icon.draw(canvas);
            canvas.translate(-dx, -dy);
        }

        // 移回位置
        canvas.translate(-drawLeft - paddingLeft, -drawTop - paddingTop);
    }
    /**
     * Receives the code chosen on a key or in the popup.
     */
    public interface OnKeyboardActionListener {
        void onKey(int primaryCode);
    }
    public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
        actionListener = listener;
    }

}
