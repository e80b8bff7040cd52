// Stands in for JPush's received message.
package cn.jpush.android.data;

public class a_2 {
    public String msgId;
    public String content;
    public boolean h;
}
