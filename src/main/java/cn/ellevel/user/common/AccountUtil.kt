package cn.ellevel.user.common

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import cn.ellevel.user.common.util.CallUtils
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils

/**
 * The account-side helpers the H5 pages call, on the app's current routes and utilities.
 */
object AccountUtil {

    @JvmStatic
    fun loadUrl(webView: WebView, url: String?) = Utils.withDefaultHeaderLoadUrl(webView, url)

    @JvmStatic
    fun loadUrl(webView: WebView, url: String?, headerMap: Map<String, String>?) =
            Utils.withHeaderLoadUrl(webView, url, headerMap)

    @JvmStatic
    fun getUserAgent(context: Context?): String = Utils.getWebViewDefUserAgent(context)

    @JvmStatic
    fun openFundDetail(fundCode: String?, fundType: String?, activity: Activity) =
            PageRouter.toFundDetail(activity, fundCode, fundType)

    @JvmStatic
    fun copyToClipboard(text: String?) = Utils.copyText(text)

    @JvmStatic
    fun getClipboardText(): String = Utils.pasteText()

    // The dialer opens from the application context, so the activity is not needed.
    @JvmStatic
    fun callPhone(activity: Activity, tel: String?) = CallUtils.callPhone(tel)
}
