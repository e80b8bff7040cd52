// Stand-in for the galberia base library (private, not served): its title-bar ids are the app's own.
package com.galberia.library;

public final class R {
    public static final class id {
        public static final int txtTitle = cn.ellevel.user.R.id.txtTitle;
        public static final int btn_title_right = cn.ellevel.user.R.id.btn_title_right;
    }
}
