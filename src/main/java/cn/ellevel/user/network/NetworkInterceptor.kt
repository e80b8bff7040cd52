/*
 * Declares hooks for rewriting an outgoing OkHttp request and its response; the response hook may
 * throw IOException.
 */
package cn.ellevel.user.network

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

interface NetworkInterceptor {

    fun interceptRequest(request: Request, chain: Interceptor.Chain): Request


    @Throws(IOException::class)
    fun interceptResponse(response: Response, chain: Interceptor.Chain): Response
}
