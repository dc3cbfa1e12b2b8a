/*
 * Hides the soft keyboard for an activity's window.
 */
package com.minerex.bosshelper.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class InputMethodUtils {

    private InputMethodUtils() {
    }

    /**
     * 隐藏软键盘
     */
    public static void hide(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view's window token is used, so the keyboard is still
        // hidden for this window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
