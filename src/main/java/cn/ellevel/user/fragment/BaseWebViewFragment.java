/*
 * Hosts a web page inside a fragment and links it to native screens, login data and sharing.
 * onCreateView finds the web view, progress bar and action bar, sets up a download listener, a
 * chrome client, a web client and the settings, and then loads url if it is set. Page scripts
 * reach native code through an object registered as "shiji"; most of its methods move onto the UI
 * thread, then change the action bar, open other screens or answer the page by running
 * responseFromApp(...) in the web view. Login results arrive through onLoginSuccess and
 * onLoginFail, which either send h5Param back merged with cached user data or load feedbackUrl. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, calls addChanceForAndroid()
 * in the page after a successful share.
 */
package cn.ellevel.user.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellevel.user.MainActivity;
import cn.ellevel.user.R;
import cn.ellevel.user.common.AccountUtil;
import cn.ellevel.user.common.BaseFragment;
import cn.ellevel.user.common.BaseWebViewClient;
import cn.ellevel.user.common.LogHelper;
import cn.ellevel.user.common.ToastUtil;
import cn.ellevel.user.common.util.JsonUtils;
import cn.ellevel.user.common.util.ShareHelper;
import cn.ellevel.user.e.ActionCallback;
import cn.ellevel.user.e.LoginListener;
import cn.ellevel.user.entity.H5BackData;
import cn.ellevel.user.entity.LoginInfo;
import cn.ellevel.user.module.fragment.dialog.LoginFragment;
import kotlin.Unit;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseWebViewFragment extends BaseFragment implements LoginListener, ActionCallback {
    /**
     * The only request code that onLoginSuccess and onLoginFail act on; any other code falls to an
     * empty default branch.
     */
    private static final int LOGIN_REQUEST_CODE = 0x01;

    /**
     * When true on HONEYCOMB or later, onCreateView sets the web view's layer type to none; it is
     * read only there, so it must be set before the view is created.
     */
    protected boolean hardwareAccelerated;
    /**
     * Passed both to the built-in zoom controls and to zoom support in configureWebSettings, which
     * runs during onCreateView, so later changes have no effect.
     */
    protected boolean zoomEnabled = true;
    protected WebView webView;
    protected ProgressBar progressBar;
    private TextView titleView;
    private TextView actionTextView;
    /**
     * Loaded by onCreateView only when non-empty, reused by loadCurrentUrl, and compared in
     * onReceivedTitle so that a title equal to the address is not shown.
     */
    public String url = null;
    /**
     * Shown by initActionBar when non-empty, then replaced by each usable title the page reports.
     */
    public String title = null;
    /**
     * Set by onReceivedError and cleared at every onPageStarted; while it is set, a progress
     * report of 100 takes the else branch and only sets the bar's progress.
     */
    protected boolean hasError = false;
    private RelativeLayout actionBarLayout;
    private RelativeLayout bottomLayout;
    private ImageView leftActionButton;
    private ImageView rightActionButton;
    private ImageView closeButton;
    /**
     * JSON text received from the page through GetUserInfo; sendUserInfoToH5 clears it after a
     * successful send, and whether it is null decides what onLoginSuccess does.
     */
    public String h5Param;
    private String pendingUrl;
    /**
     * Loaded by onLoginSuccess when no h5Param is waiting to be sent.
     */
    private String feedbackUrl;

    public String extraParam;
    /**
     * When non-null, loadCurrentUrl and loadUrl pass these headers to AccountUtil.loadUrl with
     * every load.
     */
    protected Map<String, String> headerMap;
    /**
     * Compared as a case-insensitive prefix in onPageStarted; a matching URL stops the load and
     * goes to callBackListener instead of being shown.
     */
    protected String callBackUrlPrefix;
    /**
     * Tells the home button whether to walk web history and the fragment back stack first or
     * simply finish the activity.
     */
    protected boolean canGoBack;
    /**
     * Checked before canGoBack; when set, the home button opens MainActivity and finishes this
     * one.
     */
    protected boolean finishToMain;
    /**
     * May be null, in which case matched callback URLs and GoTopay results are dropped.
     */
    protected OnCallBackListener callBackListener;
    /**
     * Cached in onCreate and used by every later callback, so all handlers assume onCreate has
     * already run.
     */
    protected Activity activity;
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before registerShareReceiver, which registers the receiver on this
        // activity.
        activity = getActivity();
        registerShareReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity that onCreate registered on, so the receiver lives
        // exactly as long as the fragment.
        activity.unregisterReceiver(shareSuccessReceiver);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; every findViewById below assumes it contains the web
        // view, progress bar and action bar ids.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        webView = (WebView) rootView.findViewById(R.id.webview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.horizontal_progress_native);
        // Advances the bar by one step so it shows some fill before the first progress report
        // arrives.
        progressBar.setProgress(progressBar.getProgress() + 1);

        // Needs rootView to be assigned, because it looks up the action bar views from it.
        initActionBar();

        if (hardwareAccelerated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                // Does nothing while the activity is finishing; otherwise the download URL goes to
                // any app that handles ACTION_VIEW instead of being fetched here.
                if (!activity.isFinishing()) {
                    Uri downloadUri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, downloadUri);
                    startActivity(intent);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For reports of 30, 70 and then 100 with no error, the bar shows 30, then 70,
                // then resets to 0 and hides; after an error, 100 is only set as the progress.
                if (newProgress == 100 && !hasError) {
                    LogHelper.debugTagged("wx", ">>onProgressChanged>>100>>");
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    super.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogHelper.debugTagged("wx", ">>onReceivedTitle>>" + title);
                // Skips empty titles, titles equal to url and titles starting with "http:", so a
                // bare address never replaces the current heading.
                if (!TextUtils.isEmpty(title) && !title.equals(BaseWebViewFragment.this.url) && !title.startsWith("http:")) {
                    titleView.setText(title);
                }
            }



            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to every origin that asks, with retain set to false so the
                // grant is not remembered.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        });

        // Settings and the web client are applied before the first load, so the user agent,
        // JavaScript and the "shiji" bridge are in place when the page starts.
        configureWebSettings(webView);
        setupWebClient(webView);
        if (!TextUtils.isEmpty(url)) {
            loadCurrentUrl();
        }

        return rootView;
    }

    /**
     * Despite its name, the argument is HTML content, which loadData shows as UTF-8 text; if the
     * encoding is unsupported, the exception is only printed and the string is loaded as given.
     */
    public void loadHtmlData(String url){
        try {
            url = new String(url.getBytes("GB2312"),"GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.loadData(url, "text/html; charset=UTF-8" ,null);
    }

    /**
     * Loads the url field, adding headerMap when it is set; onCreateView calls this only for a
     * non-empty url.
     */
    public void loadCurrentUrl() {
        if (headerMap != null) {
            AccountUtil.loadUrl(webView, url, headerMap);
        } else {
            AccountUtil.loadUrl(webView, url);
        }
    }

    /**
     * Works like loadCurrentUrl for any address, and also logs the MemberID header when headers
     * are present.
     */
    public void loadUrl(String url) {
        if (headerMap != null) {
            LogHelper.debugTagged("wx", ">>(hearderMap != null)>>,>>MemberID>>" + headerMap.get("MemberID"));
            AccountUtil.loadUrl(webView, url, headerMap);
        } else {
            AccountUtil.loadUrl(webView, url);
        }
    }

    protected void configureWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // The user agent comes from AccountUtil, which lets pages loaded here identify the app.
        String userAgent = AccountUtil.getUserAgent(activity);
        settings.setUserAgentString(userAgent);

        settings.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        settings.setBuiltInZoomControls(zoomEnabled);
        settings.setSupportZoom(zoomEnabled);
        // Together with the wide viewport below, this makes a page laid out for a wide screen open
        // zoomed out to fit the view's width.
        settings.setLoadWithOverviewMode(true);

        // 扩大比例的缩放
        settings.setUseWideViewPort(true);

        settings.setDomStorageEnabled(true);

        settings.setAppCacheEnabled(true);
        // A single private "cache" directory holds both the app cache and the geolocation
        // database.
        String appCachePath = activity.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 8 * 1024 * 1024 = 8,388,608 bytes, which caps the app cache at 8 MB.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);

        // 设置可以访问文件
        settings.setAllowFileAccess(true);

        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(appCachePath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, compatibility mode lets secure pages load some insecure
            // sub-resources instead of blocking all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    protected void setupWebClient(WebView webView) {
        // Each fragment gets its own client, because the client reads this fragment's progress
        // bar, flags and listener.
        webView.setWebViewClient(new MyWebViewClient(activity));
        JavaScriptInterface jsi = new JavaScriptInterface();
        // Registered as "shiji", the name that page scripts call as window.shiji and that
        // onPageFinished's script uses to reach showSource.
        this.webView.addJavascriptInterface(jsi, "shiji");
    }

    /**
     * Adds error, callback-URL and page-finished handling on top of BaseWebViewClient and shares
     * state with the chrome client through hasError and progressBar.
     */
    protected class MyWebViewClient extends BaseWebViewClient {
        private long lastLoadTime;

        public MyWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Stops the failed load and hides the bar; setting hasError keeps a later report of
            // 100 from being treated as a finished page.
            view.stopLoading();
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
            hasError = true;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            hasError = false;
            LogHelper.debugTagged("wx", ">>onPageStarted>>Url>>" + url);
            // The match ignores case, so a prefix and a URL that differ only in letter case still
            // match; the base onPageStarted is skipped, and the listener gets the URL in its
            // original case.
            if (callBackUrlPrefix == null || !url.toLowerCase().startsWith(callBackUrlPrefix.toLowerCase())) {
                super.onPageStarted(view, url, favicon);
            } else {
                view.stopLoading();
                if (callBackListener != null) {
                    callBackListener.onCallBack(url);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Sends the page's html innerHTML, wrapped in head tags, to the bridge's showSource,
            // which writes it to the log.
            view.loadUrl("javascript:window.shiji.showSource('<head>'+"
                    + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            LogHelper.debugTagged("wx", ">>onPageFinished>>");
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void initActionBar() {
        actionBarLayout = (RelativeLayout) rootView.findViewById(R.id.layoutActionBar);
        titleView = (TextView) rootView.findViewById(R.id.txtTitle);
        actionTextView = (TextView) rootView.findViewById(R.id.txtAction);
        leftActionButton = (ImageView) rootView.findViewById(R.id.btnActionLeft);

        closeButton = (ImageView) rootView.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes the activity at once, whatever the web history or the back stack holds.
                activity.finish();
            }
        });
        rightActionButton = (ImageView) rootView.findViewById(R.id.btnActionRight);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // The checks run in order: finishToMain, then canGoBack with web history, then the
        // fragment back stack, and only then finishing the activity.
        rootView.findViewById(R.id.btnHome_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.debugTagged("wx", ">>btnHome_lay>>" + "isCanGoBack" + ">>" + canGoBack);
                if(finishToMain){
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                }else{
                    if(canGoBack){
                        LogHelper.debugTagged("wx", ">>btnHome_lay>>" + "did" + "  isCanGoBack" + ">>");
                        if(webView.canGoBack()){
                            webView.goBack();
                        } else {
                            // With at least one back stack entry, a synthetic back key-down goes
                            // to onKeyDown so the fragment is popped instead of the whole activity
                            // being closed.
                            if (1 <= getFragmentManager().getBackStackEntryCount()) {
                                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, -1);
                                onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
                            } else {
                                activity.finish();
                            }
                        }
                    }else {
                        LogHelper.debugTagged("wx", ">>btnHome_lay>>" + "did" + "  activity.finish()" + ">>");
                        activity.finish();
                    }
                }
            }
        });

        rightActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is shown again because onPageFinished hid it; showAndDoRightTipsAction
                // later replaces this reload listener.
                progressBar.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
    }

    protected void showLoginDialog(int requestCode) {
        // The Kotlin callback must return Unit.INSTANCE; it passes the login request code on to
        // onLoginSuccess.
        LoginFragment loginDialog = LoginFragment.Companion.newInstance(requestCode, code -> {
            onLoginSuccess(code);
            return Unit.INSTANCE;
        }, null);
        loginDialog.show(getFragmentManager(), null);
    }

    /**
     * 页面调用的 JS 接口（window.shiji）
     **/
    private class JavaScriptInterface {
        private String placeholder = null;

        JavaScriptInterface() {
            placeholder = "";
        }

        /**
         * 立即投资
         **/
        @JavascriptInterface
        public void GoTopay(String result) {
            // Bridge methods are called on a WebView background thread, and this one calls the
            // listener directly without moving to the UI thread.
            if (!TextUtils.isEmpty(result)) {
                if (callBackListener != null) {
                    callBackListener.onCallBack(result);
                }
            }
        }
        /**
         * 去注册
         **/
        @JavascriptInterface
        public void GoToRegister(String cleintID, String mobileNo) {
            LogHelper.debugTagged("dev", "GoToRegister " + mobileNo);
            if (!TextUtils.isEmpty(cleintID)) {
            }
        }

        /**
         * 关闭
         **/
        @JavascriptInterface
        public void FinishClick(String clientID) {
            if (!TextUtils.isEmpty(clientID)) {
                // Moves to the UI thread because fragment back stack and activity calls must run
                // there, not on the bridge thread.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(1 <= getFragmentManager().getBackStackEntryCount()){
                            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, -1);
                            onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
                        }else {
                            activity.finish();
                            activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void LoginClick(String clientID, String clientParam, String callbackClientID) {
            if (!TextUtils.isEmpty(clientID)) {
                if (TextUtils.isEmpty(clientParam)) {
                }
            }

        }

        /**
         * 基金详情页
         **/
        @JavascriptInterface
        public void GoFundDetail(final String fundCode, final String fundType) {
            LogHelper.debugTagged("wx", ">>>FundCode>>" + fundCode + ">>fundType>>" + fundType);
            // An empty fund code only shows a toast; otherwise the detail screen opens on the UI
            // thread with the type as given.
            if (TextUtils.isEmpty(fundCode)) {
                ToastUtil.showToast(activity, "基金信息为空");
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AccountUtil.openFundDetail(fundCode, fundType,activity);
                    }
                });
            }
        }

        /**
         * 分享
         **/
        @JavascriptInterface
        public void ShareAction(final String shareContent, final String shareTitle, final String shareUrl, final String shareImgUrl, final String sharePYQContent) {
            LogHelper.debugTagged("wx", ">>shareContent>" + shareContent + ">shareTitle>>" + shareTitle + ">shareUrl>>" + shareUrl
                    + ">shareImgUrl>>" + shareImgUrl + ">>sharePYQContent>>" + sharePYQContent);
            // Only shareContent is checked; the title, link, image and second text are passed on
            // as given, and ShareParams gets null as its third argument.
            if (!TextUtils.isEmpty(shareContent)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareHelper.ShareParams params = new ShareHelper.ShareParams(shareTitle, shareContent, null, shareImgUrl, shareUrl,sharePYQContent);
                        ShareHelper helper = ShareHelper.share(activity, params);
                        helper.show(webView);
                    }
                });
            }
        }

        /**
         * 右上角是否有按钮
         **/
        @JavascriptInterface
        public void HiddenRightBtn(String isHidden) {
            LogHelper.debugTagged("wx", ">>HiddenRightBtn>>" + isHidden);
            if (!TextUtils.isEmpty(isHidden)) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Any non-empty value hides leftActionButton; the value itself is not
                        // inspected.
                        leftActionButton.setVisibility(View.GONE);
                    }
                });

            }
        }

        @JavascriptInterface
        public void GoGMList(String code) {
            if (TextUtils.isEmpty(code)) {
            } else {
            }
        }

        @JavascriptInterface
        public void GoOpenAccout(String Msg) {

        }

        /**
         * getUserInfo
         **/
        @JavascriptInterface
        public void GetUserInfo(final String userInfo) {
            LogHelper.debugTagged("wx", ">>GetUserInfo>>" + userInfo);
            if (!TextUtils.isEmpty(userInfo)) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        h5Param = userInfo;
                        sendUserInfoToH5();
                    }
                });
            }
        }

        /**
         * 风险评测
         **/
        @JavascriptInterface
        public void upDateUserRiskLevel(final String riskLevel) {
            LogHelper.debugTagged("wx", ">>UserRiskLevel>>" + riskLevel);
            if (!TextUtils.isEmpty(riskLevel)) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        saveRiskLevel(riskLevel);
                    }
                });
            }
        }

        /**
         * 右上角按钮显示
         **/
        @JavascriptInterface
        public void RightBtnAction(final String display, final String callbackParam) {
            // A non-empty display text replaces both image buttons with a text button that sends
            // callbackParam back through responseFromApp; an empty one just hides the text button.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(display)) {
                        actionTextView.setVisibility(View.GONE);
                    } else {
                        actionTextView.setVisibility(View.VISIBLE);
                        leftActionButton.setVisibility(View.GONE);
                        rightActionButton.setVisibility(View.GONE);
                        actionTextView.setText(display);
                        actionTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogHelper.debugTagged("wx", ">>param1>>>" + callbackParam);
                                webView.loadUrl("javascript:responseFromApp('" + callbackParam + "');");
                            }
                        });
                    }
                }
            });
        }

        /**
         * 右上角按钮显示,并执行
         **/
        @JavascriptInterface
        public void showAndDoRightTipsAction(final String callbackParam) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(callbackParam)) {
                        rightActionButton.setVisibility(View.GONE);
                    } else {
                        rightActionButton.setVisibility(View.VISIBLE);
                        // This replaces the reload listener set in initActionBar, so from here on
                        // the right button sends callbackParam instead of reloading.
                        rightActionButton.setImageDrawable(activity.getResources().getDrawable(R.mipmap.icon_bang));
                        actionTextView.setVisibility(View.GONE);
                        rightActionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogHelper.debugTagged("wx", ">>param1>>>" + callbackParam);
                                webView.loadUrl("javascript:responseFromApp('" + callbackParam + "');");
                            }
                        });
                    }
                }
            });
        }


        /**
         * 外部浏览器
         **/
        @JavascriptInterface
        public void GoBrowser(final String url) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogHelper.debugTagged("wx", ">>GoUrl>>" + url);

                    // Hands the page-supplied address to any app that handles ACTION_VIEW, with
                    // the usual slide-in animation.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            });
        }

        /**
         * 复制文字
         **/
        @JavascriptInterface
        public void copyText(String text) {
            // Called straight from the bridge thread, without moving to the UI thread.
            AccountUtil.copyToClipboard(text);
        }

        /**
         * 粘帖文字
         **/
        @JavascriptInterface
        public void pasteText() {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The text is quoted as JSON, then escaped for the script's single-quoted string.
                    String response = "{\"ResponseTag\":\"pasteText\",\"copiedString\":" + JSONObject.quote(AccountUtil.getClipboardText()) + "}";
                    // For clipboard text It's, quote gives "It's", and the replacements turn it
                    // into It\'s so the single-quoted script string stays closed; backslashes are
                    // doubled first so the ones added for quotes are not doubled again.
                    webView.loadUrl("javascript:responseFromApp('" + response.replace("\\", "\\\\").replace("'", "\\'") + "');");
                }
            });
        }

        @JavascriptInterface
        public void GoNativeAssets() {
        }

        @JavascriptInterface
        public void GoModifyPayPasswordActivity() {
        }

        /**
         * 隐藏标题栏
         **/
        @JavascriptInterface
        public void ChangeActionBar(final boolean isHidden) {
            // true hides the whole action bar layout, and false shows it again.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isHidden) {
                        actionBarLayout.setVisibility(View.GONE);
                    } else {
                        actionBarLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        /**
         * 打电话
         **/
        @JavascriptInterface
        public void DoPhoneCall(final String tel) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread with the number exactly as the page sent it.
                    AccountUtil.callPhone(activity,tel);
                }
            });
        }

        @JavascriptInterface
        public void showSource(String html) {
            // Receives the whole page markup from onPageFinished's script and writes it to the
            // "html" log tag.
            LogHelper.infoTagged("html", html);
        }

    }

    @Override
    public void onLoginSuccess(int requestCode) {
        Intent intent = new Intent();

        switch (requestCode) {
            case LOGIN_REQUEST_CODE:
                LogHelper.debugTagged("wx", ">>LoginClick>>OnSuccess>>FeedbackURL>>" + feedbackUrl + ",>H5param1>>" + h5Param);
                // A waiting h5Param means the page asked for user data through GetUserInfo, so it
                // is answered; otherwise feedbackUrl is loaded.
                if (h5Param != null) {
                    sendUserInfoToH5();
                } else {
                    loadUrl(feedbackUrl);
                }
                break;

            default:
                break;
        }
    }

    public void sendUserInfoToH5() {
        try {
            // Any failure in parsing, merging or sending is caught, and h5Param is then left set,
            // so a later login success tries to send it again.
            H5BackData userInfo = JsonUtils.fromJson(h5Param, H5BackData.class);
            LoginInfo userCache = LoginInfo.getInstance();
            // With no cached login, the mobile, original mobile and token fields are sent as empty
            // strings instead of keeping the page's values.
            if (userCache == null) {
                userInfo.mobile = "";
                userInfo.originalMobile = "";
                userInfo.token = "";
            } else {
                userInfo.mobile = userCache.mobile;
                // originalMobile gets the same cached mobile value as mobile.
                userInfo.originalMobile = userCache.mobile;
                userInfo.token = userCache.token;
            }
            String H5Data = JsonUtils.toJson(userInfo);
            // The payload carries the login token, so it is not logged.
            LogHelper.debugTagged("wx", ">>H5JSONData>>");
            webView.loadUrl("javascript:responseFromApp('" + H5Data + "')");
            // Cleared only after a successful send, so a later onLoginSuccess loads feedbackUrl
            // instead of resending.
            h5Param = null;
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.debugTagged("wx", "JSON解析异常");
        }
    }

    private void saveRiskLevel(String riskLevel) {
        LoginInfo userCache = LoginInfo.getInstance();
        // Without a cached user, the risk level from the page is dropped.
        if (userCache == null) {
            return;
        }
        userCache.customRiskLevel = riskLevel;
        // LoginInfo keeps the bare user JSON, not the response envelope.
        String newUserJson = JsonUtils.toJson(userCache);
        // The cached user JSON carries the login token, so it is not logged.
        LogHelper.debugTagged("wx", ">>RefreshClientId>>");
        // Saves the re-serialized user, now holding the new customRiskLevel, as the cached login
        // data.
        LoginInfo.SaveCache(newUserJson);
    }

    @Override
    public void onLoginFail(int requestCode) {
        switch (requestCode) {
            case LOGIN_REQUEST_CODE:
                LogHelper.debugTagged("wx", ">>LoginClick>>OnFail>>FeedbackURL>>" + feedbackUrl + ",>H5param1>>" + h5Param);
                // A failure is reported only while the page is waiting for user data;
                // onLoginFailed does nothing in this class unless it is overridden.
                if (h5Param != null) {
                    onLoginFailed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adds only logging on top of the base handling.
        LogHelper.debugTagged("wx", ">>BaseWebViewFragment>>onActivityResult>>requestCode>>" + requestCode + "," + "resultCode>>" + resultCode);
    }

    public interface CallBackURLMatcherRule {
        public boolean onMatcher(String uri, String url);
    }

    /**
     * Receives both URLs matched in onPageStarted and GoTopay results, so the string is not always
     * a URL.
     */
    public interface OnCallBackListener {
        public void onCallBack(String url);
    }

    public void registerShareReceiver(){
        IntentFilter intFilter = new IntentFilter();
        // The sender must use this exact action, and onReceive reads the same name as a boolean
        // extra.
        intFilter.addAction("BroadCastH5ShareSuccess");
        activity.registerReceiver(shareSuccessReceiver,intFilter);
    }


    /**
     * A field initializer, so the receiver already exists when onCreate calls
     * registerShareReceiver.
     */
    private BroadcastReceiver shareSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Needs both the matching action and the extra set to true before the page's
            // addChanceForAndroid() is run.
            if(intent.getAction().equals("BroadCastH5ShareSuccess") && intent.getBooleanExtra("BroadCastH5ShareSuccess", false)){
                webView.loadUrl("javascript:addChanceForAndroid();");
            }
        }
    };

    public void onLoginFailed(){

    }
}
