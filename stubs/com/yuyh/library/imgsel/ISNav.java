// Stand-in for ImageSelector 2 (com.yuyh.library.imgsel), which no registry here serves:
// keeps the image loader and opens the picker or the camera for a result.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISCameraActivity;
import com.yuyh.library.imgsel.ui.ISListActivity;

public class ISNav {
    private static final ISNav instance = new ISNav();
    private ImageLoader loader;

    public static ISNav getInstance() {
        return instance;
    }

    public void init(ImageLoader loader) {
        // Only stored: the stub's screens never draw with it, whereas ImageSelector shows its
        // images through this loader.
        this.loader = loader;
    }

    public ImageLoader getImageLoader() {
        return loader;
    }

    public void toListActivity(Object source, ISListConfig config, int requestCode) {
        start(source, ISListActivity.class, "config", config, requestCode);
    }

    public void toCameraActivity(Object source, ISCameraConfig config, int requestCode) {
        start(source, ISCameraActivity.class, "config", config, requestCode);
    }

    private void start(Object source, Class<?> screen, String key, java.io.Serializable config, int requestCode) {
        if (source instanceof Activity) {
            Activity activity = (Activity) source;
            activity.startActivityForResult(new Intent(activity, screen).putExtra(key, config), requestCode);
        } else if (source instanceof Fragment) {
            Fragment fragment = (Fragment) source;
            fragment.startActivityForResult(new Intent(fragment.getContext(), screen).putExtra(key, config), requestCode);
        }
    }
}
