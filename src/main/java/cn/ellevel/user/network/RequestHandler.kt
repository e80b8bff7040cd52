package cn.ellevel.user.network

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * The provider's hooks around every request that RequestInterceptor runs.
 */
interface RequestHandler {

    fun onBeforeRequest(request: Request, chain: Interceptor.Chain): Request

    /**
     * A null result keeps the response as it came.
     */
    @Throws(IOException::class)
    fun onAfterRequest(response: Response, chain: Interceptor.Chain): Response?
}
