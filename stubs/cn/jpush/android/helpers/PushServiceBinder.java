// Stands in for JPush's binder for PushService.
package cn.jpush.android.helpers;

import cn.jpush.android.PushBinderBase;
import cn.jpush.android.service.PushService;

public final class PushServiceBinder extends PushBinderBase {
    public final PushService service;

    public PushServiceBinder(PushService service) {
        this.service = service;
    }
}
