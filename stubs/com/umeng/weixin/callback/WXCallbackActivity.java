// Stand-in for the Umeng share SDK (com.umeng.umsdk, not served): the WeChat callback screen, which has
// nothing to hand on here and closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
