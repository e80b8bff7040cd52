/*
 * Shows and hides the soft keyboard through one InputMethodManager, fetched from the application
 * instance when the class loads.
 */
package cn.ellevel.user.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.ellevel.user.ShijiApplication;

public final class KeyboardUtils {

    private static final InputMethodManager imm;

    static {
        imm = (InputMethodManager) ShijiApplication.getCurrentInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(final View view) {
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns true only when the manager reports active input and a hide was requested. The view
     * must be non-null here, unlike in hideKeyboard.
     */
    public static boolean hideKeyboardIfActive(final View view) {
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    public static void showKeyboard(final View view) {
        if (view != null) {
            imm.showSoftInput(view, 0);
        }
    }

}
