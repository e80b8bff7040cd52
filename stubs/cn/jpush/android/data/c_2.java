// Stands in for JPush's download entry: the message id, title, url and its flags.
package cn.jpush.android.data;

import java.io.Serializable;

public class c_2 implements Serializable {
    public String c;
    public String s_2;
    public String t;
    public String url;
    public int z;
    // waiting for the network
    public boolean w;
    // cancelled
    public boolean x;
    // report the start
    public boolean v;
    public boolean silent;

    // an app package
    public boolean a() {
        return false;
    }

    // a plain file
    public boolean b() {
        return false;
    }

    // a notification when done
    public boolean c() {
        return !silent;
    }

    public boolean e() {
        return silent;
    }
}
