// Stands in for JPush's app download entry: the package, its file and what to do when done.
package cn.jpush.android.data;

public class i_2 extends c_2 {
    public String a;
    public String E;
    public String G;
    public int H;
    public boolean I;
    public boolean N;
    public boolean O;
    public String P;

    @Override
    public boolean a() {
        return true;
    }
}
