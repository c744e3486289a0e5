/*
 * Dialog base class that only forwards its context; the date dialogs extend it.
 */
package com.solnevik.calendar.tv.base;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }
}
