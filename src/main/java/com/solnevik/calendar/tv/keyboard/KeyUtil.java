/*
 * Connects a KeyBoardView to an EditText: key codes become edits at the cursor, and the cancel
 * code hides the keyboard.
 */
package com.solnevik.calendar.tv.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

public class KeyUtil {


    private Context context;


    private EditText editText;

    private KeyBoardView keyBoardView;

    public KeyUtil(Context context,EditText editText, KeyBoardView keyBoardView) {
        this.context = context;

        this.editText = editText;

        this.keyBoardView = keyBoardView;
        keyBoardView.setEnabled(true);
        // The keyListener field initializer runs before the constructor body, so a non-null
        // listener is registered here.
        keyBoardView.setOnKeyboardActionListener(keyListener);
    }

    private KeyBoardView.OnKeyboardActionListener keyListener = new KeyBoardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode) {
            // -10 is the popup's result for Back, Down or any unmapped key, so nothing changes in
            // the text.
            if (primaryCode == -10) {
                return;
            }
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();
            // Keyboard.KEYCODE_CANCEL (-3) and KEYCODE_DELETE (-5) are the framework keyboard's
            // standard codes.
            if (primaryCode == Keyboard.KEYCODE_CANCEL) {// 收起键盘
                hideKeyboard();
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {// 回退
                if (editable != null && editable.length() > 0) {
                    // Only the character before the cursor is removed. With the cursor at 0
                    // nothing happens.
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == 4896) {// 清空

                // Code 4896 empties the whole field, whatever the cursor position.
                editable.clear();
            } else {// 输入键盘值
                // Any other code is treated as a character and inserted at the cursor position.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

    };

    /**
     * INVISIBLE keeps the keyboard's layout space, so surrounding views do not shift.
     */
    public void hideKeyboard() {
        int visibility = keyBoardView.getVisibility();
        if (visibility == View.VISIBLE) {
            keyBoardView.setVisibility(View.INVISIBLE);
        }
    }
}
