// Stands in for JPush's API facade: clean() drops the push settings.
package cn.jpush.android.api;

import android.content.Context;

public final class PushApiFacade {
    private static final PushApiFacade INSTANCE = new PushApiFacade();

    public static PushApiFacade getInstance() {
        return INSTANCE;
    }

    public void clean(Context context) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
