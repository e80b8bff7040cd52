// Stand-in for the Sobot chat SDK (com.sobot, not served): its back-button id is the app's own.
package com.sobot.chat;

public final class R {
    public static final class id {
        public static final int iv_back = cn.ellevel.user.R.id.iv_back;
    }
}
