// Stand-in for GSYVideoPlayer 7 (com.shuyu.gsyvideoplayer), which no registry here serves; it plays
// nothing: turns the activity to landscape and back.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

public class OrientationUtils {
    private final Activity activity;
    private int isLand;
    private boolean enable = true;

    /**
     * Ignores the player view and, unlike the library, listens to no orientation sensor, so only
     * resolveByClick and backToProtVideo turn the screen.
     */
    public OrientationUtils(Activity activity, View videoPlayer) {
        this.activity = activity;
    }

    /** 0 portrait, 1 landscape. */
    public int getIsLand() {
        return isLand;
    }

    public void resolveByClick() {
        isLand = isLand == 0 ? 1 : 0;
        activity.setRequestedOrientation(isLand == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public int backToProtVideo() {
        if (isLand > 0) {
            isLand = 0;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return 0;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void releaseListener() {
        enable = false;
    }
}
