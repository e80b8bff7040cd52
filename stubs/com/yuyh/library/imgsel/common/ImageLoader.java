// Stand-in for ImageSelector 2 (com.yuyh.library.imgsel), which no registry here serves:
// shows a picked image in an ImageView.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
