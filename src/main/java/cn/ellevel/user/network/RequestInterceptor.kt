/*
 * Wraps each OkHttp call with an optional RequestHandler, which can rewrite the request before it
 * proceeds and replace the response afterward.
 */
package cn.ellevel.user.network

import cn.ellevel.user.network.error.ApiException
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.SocketTimeoutException

class RequestInterceptor : Interceptor {

    private val handler: RequestHandler?

    constructor(handler: RequestHandler?) {
        this.handler = handler
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // Only a SocketTimeoutException from this block becomes an ApiException; other errors,
        // including those the handler throws, propagate unchanged.
        try {
            if (handler != null) {
                request = handler.onBeforeRequest(request, chain)
            }
            val response = chain.proceed(request)
            if (handler != null) {
                val interceptResponse = handler.onAfterRequest(response, chain)
                // A null result from onAfterRequest falls back to the original response.
                if (interceptResponse != null) {
                    return interceptResponse
                }
            }
            return response
        } catch (e: SocketTimeoutException) {
            throw ApiException("请求超时")
        }

    }
}
