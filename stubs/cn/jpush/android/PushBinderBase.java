// Stands in for JPush's service binder base.
package cn.jpush.android;

import android.os.Binder;

public class PushBinderBase extends Binder {
}
