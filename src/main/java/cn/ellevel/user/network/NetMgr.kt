/*
 * Builds and caches one OkHttpClient and one Retrofit per base URL, configured by a NetProvider.
 * Lookups go from get or getWithProxy to getRetrofit, then to getClient, and each step returns the
 * cached instance when one exists. The provider comes from the call first, then from a per-URL
 * registration, then from the common one. So registerProvider must run before the first lookup, or
 * checkProvider throws. clearCache drops clients and Retrofits but keeps providers, so the next
 * lookup rebuilds with the current registrations.
 */
package cn.ellevel.user.network

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.module.common.PageRouter
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

object NetMgr {
    /**
     * Providers keyed by base URL; filled by registerProvider and by each build, and kept across
     * clearCache.
     */
    private val providerMap = HashMap<String, NetProvider>()
    private val retrofitMap = HashMap<String, Retrofit>()
    private val clientMap = HashMap<String, OkHttpClient>()
    var commonProvider: NetProvider? = null
        private set

    /**
     * Defaults applied when a provider reports 0: a connect timeout of 0 becomes 10 000 ms.
     */
    val connectTimeoutMills: Long = 10 * 1000
    val readTimeoutMills: Long = 10 * 1000


    private fun empty(v: String?) = v == null || v.isEmpty()
    private fun checkProvider(provider: NetProvider?) {
        if (provider == null) {
            throw IllegalStateException("must register provider first")
        }
    }

    private fun empty(interceptors: Array<Interceptor>?) = interceptors == null || interceptors.isEmpty()


    private fun getClient(baseUrl: String, provider: NetProvider): OkHttpClient {
        if (empty(baseUrl)) {
            throw IllegalStateException("baseUrl can not be null")
        }

        // A cached client is returned without reading the provider, so a different provider for
        // the same URL takes effect only after clearCache.
        if (clientMap[baseUrl] != null) {
            return clientMap[baseUrl]!!
        }

        checkProvider(provider)

        // The write timeout also falls back to readTimeoutMills.
        val builder = OkHttpClient.Builder()
                .connectTimeout(if (provider.getConnectTimeoutMills() == 0L) connectTimeoutMills else provider.getConnectTimeoutMills(), TimeUnit.MILLISECONDS)
                .readTimeout(if (provider.getReadTimeoutMills() == 0L) readTimeoutMills else provider.getReadTimeoutMills(), TimeUnit.MILLISECONDS)
                .writeTimeout(if (provider.getWriteTimeoutMills() == 0L) readTimeoutMills else provider.getWriteTimeoutMills(), TimeUnit.MILLISECONDS)

        val cookieJar = provider.getCookieJar()
        if (cookieJar != null) {
            builder.cookieJar(cookieJar)
        }

        // Runs after the timeouts and cookie jar are set, so the provider can override them.
        provider.configureBuilder(builder)

        // Interceptors run in the order added: headers first, then provider interceptors, then
        // logging, so the log shows the request with every earlier change.
        val interceptor = provider.getHeaderProvider()
        if (interceptor != null) {
            builder.addInterceptor(RequestInterceptor(interceptor))
        }

        val interceptors = provider.getInterceptors()

        if (!empty(interceptors)) {
            interceptors!!.forEach {
                builder.addInterceptor(it)
            }
        }

        if (provider.isLoggingEnabled()) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(loggingInterceptor)
        }

        val client = builder.build()
        clientMap[baseUrl] = client

        providerMap[baseUrl] = provider

        return client
    }

    @JvmOverloads
    fun getRetrofit(baseUrl: String, provider: NetProvider? = null): Retrofit {

        if (empty(baseUrl)) {
            throw IllegalStateException("baseUrl can not be null")
        }

        // When a Retrofit is cached, the provider argument is ignored.
        if (retrofitMap[baseUrl] != null) {
            return retrofitMap[baseUrl]!!
        }

        var useProvider = provider;

        if (useProvider == null) {
            useProvider = providerMap[baseUrl]

            if (useProvider == null) {
                useProvider = commonProvider
            }
        }

        checkProvider(useProvider)

        // Unknown JSON fields are skipped, an empty string reads as a null object, and beans
        // without properties serialize instead of failing.
        val mapper = ObjectMapper()
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT,true)
        mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)

        // ellevel.server points every service at one stand-in backend (tests); unset, the code's URLs stay.
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("ellevel.server") ?: baseUrl)
            .client(getClient(baseUrl, useProvider!!))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(mapper))
            .build()

        retrofitMap[baseUrl] = retrofit

        providerMap[baseUrl] = useProvider

        return retrofit
    }

    val globalManager by lazy {
        object : IGlobalManager {
            override fun exitLogin() {
                // Needs commonProvider, else the !! throws; cancels queued and running calls only
                // on the default URL's client.
                NetMgr.getClient("https://api.service.example/", NetMgr.commonProvider!!)
                        .dispatcher()
                        .cancelAll()

                // Posted to the main looper so the navigation and Toast run on the UI thread
                // whatever thread calls exitLogin.
                Handler(Looper.getMainLooper()).post {
                    PageRouter.toMain(ShijiApplication.getInstance())
                    Toast.makeText(ShijiApplication.getInstance(), "Token is not existed!!", Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    fun <T> getWithProxy(tClass: Class<T>, baseUrl: String = "https://api.service.example/"): T {
        val originApi = get<T>(tClass, baseUrl)

        // Each call on the returned proxy goes through ProxyHandler with the real service and
        // globalManager.
        return Proxy.newProxyInstance(tClass.classLoader, arrayOf(tClass), ProxyHandler(originApi, globalManager)) as T
    }


    fun registerProvider(provider: NetProvider) {
        // Only sets the fallback; already cached Retrofits keep their provider until clearCache.
        commonProvider = provider
    }

    fun registerProvider(baseUrl: String, provider: NetProvider) {
        providerMap[baseUrl] = provider
    }


    fun <S> get(service: Class<S>, baseUrl: String = "https://api.service.example/"): S {
        return getRetrofit(baseUrl).create(service)
    }

    fun clearCache() {
        retrofitMap.clear()
        clientMap.clear()
    }


}
