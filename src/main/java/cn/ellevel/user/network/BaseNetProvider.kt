/*
 * Supplies the OkHttp settings behind NetProvider: timeouts in milliseconds derived from shared
 * second values, no extra interceptors, no cookies, logging off, and a HeaderHandler as the
 * request handler. Before each request, HeaderHandler refuses to send when there is no network and
 * adds device and app headers. After each response, it turns error status codes into exceptions.
 * On a 401 it also clears the cached login and, unless the first tracked activity is a loading or
 * guide screen, opens the login page and returns to main when login succeeds.
 */
package cn.ellevel.user.network

import android.app.Activity
import android.content.Context
import android.os.Build
import cn.ellevel.user.GuideActivity
import cn.ellevel.user.LoadingActivity
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.network.error.ApiException
import cn.ellevel.user.network.error.LoginExpiredException
import com.sina.weibo.sdk.utils.LogUtil
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.UUID

class BaseNetProvider(private val mContext: Context) : NetProvider {


    /**
     * Yields a new random UUID string on every read, and nothing is stored.
     */
    private val traceId: String
        get() = UUID.randomUUID().toString()

    inner class HeaderHandler : RequestHandler {

        override fun onBeforeRequest(request: Request, chain: Interceptor.Chain): Request {
            if (!NetworkUtils.isNetworkConnected(ShijiApplication.instance!!)) {
                LogUtil.d("devlog", "网络断开")
                throw ApiException("网络已断开，请稍后再试")
            }
            // User-Agent is removed before it is added again, so only the app's own value is sent;
            // a version code of 12 gives a value starting with shiji/12.
            val build = request.newBuilder()
                .addHeader("Accept-Charset", "UTF-8")
                .addHeader("Content-Type", "application/json")
                .removeHeader("User-Agent")
                .addHeader("device", Build.BRAND)
                .addHeader("system", "android")
                .addHeader("systemVersion", Build.VERSION.RELEASE)
                .addHeader("appVersion", AppPreferences.getVersionCode().toString())
                .addHeader("UUID", Utils.getUUID() ?: "")
                .addHeader("model", Build.MODEL)
                .addHeader("User-Agent", String.format("%s/%s (Linux; Android %s; Build/%s)",
                        "shiji", AppPreferences.getVersionCode().toString(), Build.VERSION.RELEASE, Build.ID))
                .build()
            return build
        }

        @Throws(IOException::class)
        override fun onAfterRequest(response: Response, chain: Interceptor.Chain): Response {
            var e: ApiException? = null
            // The checks run in order, so 401, 403, 404 and 503 are matched before the catch-all
            // for any other code above 400; a code of 400 or below passes through unchanged.
            if (response.code() == 401) {
                e = LoginExpiredException("登录失效")
                LoginInfo.SaveCache(null)
                val activity = ShijiApplication.instance!!.activityList[0]
                // The loading and guide screens do not redirect to the login page
                if (activity is LoadingActivity) {

                } else if (activity is GuideActivity) {

                } else {
                    PageRouter.toLoginPage(activity) { result ->
                        if (result?.get("result") == true) {
                            PageRouter.toMain(activity)
                        }
                    }
                }
            } else if (response.code() == 403) {
                e = ApiException("禁止访问!")
            } else if (response.code() == 404) {
                e = ApiException("链接错误")
            } else if (response.code() == 503) {
                e = ApiException("服务器升级中!")
            } else if (response.code() > 400) {
                val bodyString = response.body()!!.string()
                LogUtil.d("devlog", bodyString)
                e = ApiException("网络异常，请稍后再试")
            }
            // The response is closed before throwing so its body and connection are released,
            // since the caller never receives it.
            if (e != null) {
                response.close()
                throw e
            }
            return response
        }
    }

    override fun getConnectTimeoutMills(): Long {
        // Converts seconds to milliseconds, so the default 20 becomes 20000.
        return connectTimeoutSecs * 1000
    }

    override fun getWriteTimeoutMills(): Long {
        return writeTimeoutSecs * 1000
    }

    override fun getReadTimeoutMills(): Long {
        return readTimeoutSecs * 1000
    }

    override fun isLoggingEnabled(): Boolean {
        return false
    }

    override fun getInterceptors(): Array<Interceptor>? {
        return null
    }

    override fun getHeaderProvider(): RequestHandler {
        return HeaderHandler()
    }

    override fun getCookieJar(): CookieJar? {
        return CookieJar.NO_COOKIES
    }

    override fun configureBuilder(builder: OkHttpClient.Builder) {

    }

    /**
     * Shared defaults in seconds; the setters are private, so only this companion can change them.
     */
    companion object {
        var connectTimeoutSecs = 20L
            private set
        var readTimeoutSecs = 180L
            private set
        var writeTimeoutSecs = 30L
            private set
    }
}
