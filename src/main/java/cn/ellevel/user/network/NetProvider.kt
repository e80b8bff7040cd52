/*
 * Supplies per-base-URL client settings that NetMgr reads once when building; a timeout of 0 means
 * NetMgr's 10-second default.
 */
package cn.ellevel.user.network

import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.OkHttpClient

interface NetProvider {
    fun getHeaderProvider(): RequestHandler

    fun getInterceptors(): Array<Interceptor>?

    fun getCookieJar(): CookieJar?

    fun isLoggingEnabled(): Boolean

    fun getConnectTimeoutMills(): Long

    fun getReadTimeoutMills(): Long

    fun getWriteTimeoutMills(): Long

    fun configureBuilder(builder: OkHttpClient.Builder)
}
