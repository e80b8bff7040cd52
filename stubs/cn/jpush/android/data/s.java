// Stands in for JPush's file download entry: the downloaded file.
package cn.jpush.android.data;

public class s extends c_2 {
    public String I;

    @Override
    public boolean b() {
        return true;
    }
}
