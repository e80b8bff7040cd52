// Stand-in for ImageSelector 2 (com.yuyh.library.imgsel), which no registry here serves:
// the options of picking images from the gallery (the look of the picker
// is the platform's in this stand-in).
package com.yuyh.library.imgsel.config;

import java.io.Serializable;

public class ISListConfig implements Serializable {
    /**
     * These options are only stored: the stub's ISListActivity returns one image and reads none of
     * them, while ImageSelector honours selection count and styling.
     */
    public boolean multiSelect = true;
    public boolean rememberSelected = true;
    public int btnBgColor, btnTextColor, statusBarColor, backResId, titleColor, titleBgColor;
    public String title = "图片";
    public boolean needCrop, needCamera = true;
    public int aspectX = 1, aspectY = 1, outputX = 500, outputY = 500;
    public int maxNum = 9;

    public static class Builder {
        private final ISListConfig c = new ISListConfig();

        public Builder multiSelect(boolean v) { c.multiSelect = v; return this; }

        public Builder rememberSelected(boolean v) { c.rememberSelected = v; return this; }

        public Builder btnBgColor(int v) { c.btnBgColor = v; return this; }

        public Builder btnTextColor(int v) { c.btnTextColor = v; return this; }

        public Builder statusBarColor(int v) { c.statusBarColor = v; return this; }

        public Builder backResId(int v) { c.backResId = v; return this; }

        public Builder title(String v) { c.title = v; return this; }

        public Builder titleColor(int v) { c.titleColor = v; return this; }

        public Builder titleBgColor(int v) { c.titleBgColor = v; return this; }

        public Builder needCrop(boolean v) { c.needCrop = v; return this; }

        public Builder needCamera(boolean v) { c.needCamera = v; return this; }

        public Builder maxNum(int v) { c.maxNum = v; return this; }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            c.aspectX = aspectX;
            c.aspectY = aspectY;
            c.outputX = outputX;
            c.outputY = outputY;
            return this;
        }

        public ISListConfig build() {
            return c;
        }
    }
}
