// Stand-in for the galberia base library (private, not served): toasts on the application context.
package com.galberia.library.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galberia.library.abs.AbsApplication;

public class ToastUtil {

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        // Callers may be on a worker thread (cache clean-up, crash handler).
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AbsApplication.getInstance(), text, duration).show();
            }
        });
    }
}
