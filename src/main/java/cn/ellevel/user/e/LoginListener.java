package cn.ellevel.user.e;

/**
 * Told how a login started with a request code ended.
 */
public interface LoginListener {
    void onLoginSuccess(int requestCode);

    void onLoginFail(int requestCode);
}
