/*
 * Collects view helpers, some of which use reflection: one reads a TextView's length limit and one
 * turns off the soft keyboard on focus. getViewRectInParent walks the parent chain to sum offsets.
 * The rest size the screen, make a staggered grid item span all columns and detach a view.
 */
package cn.ellevel.user.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

    /**
     * Compared with getSimpleName in getViewRectInParent; it is not used as a log tag here.
     */
    private static final String TAG = "NoSaveStateFrameLayout";

    /**
     * Reads the private mMax field of each InputFilter.LengthFilter by reflection; when there are
     * several, the last one wins. No such filter, or any reflection failure, gives 0.
     */
    public static int getMaxLength(TextView textview) {
        int length = 0;
        try {
            InputFilter[] filters = textview.getFilters();
            for (InputFilter filter : filters) {
                Class<?> clazz = filter.getClass();
                if (clazz.getName().equals("android.text.InputFilter$LengthFilter")) {
                    for (Field f : clazz.getDeclaredFields()) {
                        if (f.getName().equals("mMax")) {
                            f.setAccessible(true);
                            length = (int) f.get(filter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return length;
    }

    public static void disableSoftInput(EditText editText) {
        // API 10 and below get TYPE_NULL, which also stops text input from the keyboard. Later
        // versions try two method names in turn, each in its own try, so a missing one raises
        // NoSuchMethodException and is skipped without stopping the other.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
                // donothing
            }
            try {
                Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
                // donothing
            }
        }
    }

    public static Point getScreenSize(final Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Pixel size of the default display as the window manager reports it, in the current
        // orientation.
        return new Point(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
    }

    /**
     * 让该项占满所有列
     */
    public static void setFullSpan(StaggeredGridLayoutManager.LayoutParams layoutParams) {
        if (layoutParams != null && !layoutParams.isFullSpan()) {
            layoutParams.setFullSpan(true);
        }
    }

    public static void removeFromParent(View v) {
        if (v == null) {
            return;
        }
        final ViewParent parent = v.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(v);
        }
    }

    /**
     * 用于解决 View.getTop()等方法，不能返回绝大坐标的问题。
     */
    public static Rect getViewRectInParent(View parent, View child) {
        if (child == null || parent == null) {
            throw new IllegalArgumentException("parent and child can not be null .");
        }
        View rootView = null;
        final Context context = child.getContext();
        if (context instanceof Activity) {
            rootView = ((Activity) context).getWindow().getDecorView();
        }
        Rect parentRect = new Rect();
        Rect tmpRect = new Rect();
        if (child == parent) {
            child.getHitRect(parentRect);
            return parentRect;
        }
        View tmpView = child;
        // Adds the left and top of each view's hit rect from the child upward, stopping at parent
        // or the window's decor view, so parent's own offset is not counted. For example, a child
        // at left 10 inside a container at left 30 inside parent yields left 40. Width and height
        // come from measured sizes, so they hold only after measuring.
        while (tmpView != rootView && tmpView != parent) {
            tmpView.getHitRect(tmpRect);
            // NoSaveStateFrameLayout 的偏移不计入
            if (!tmpView.getClass().getSimpleName().equals(TAG)) {
                parentRect.left += tmpRect.left;
                parentRect.top += tmpRect.top;
            }
            tmpView = (View) tmpView.getParent();
        }
        parentRect.right = parentRect.left + child.getMeasuredWidth();
        parentRect.bottom = parentRect.top + child.getMeasuredHeight();
        return parentRect;
    }

}
