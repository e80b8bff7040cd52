// Stands in for JPush's request packet: a request id, the app key and a JSON body.
package cn.jpush.a.a.a;

public final class PushRequest {
    public final long rid;
    public final String appKey;
    public final String body;

    public PushRequest(long rid, String appKey, String body) {
        this.rid = rid;
        this.appKey = appKey;
        this.body = body;
    }
}
